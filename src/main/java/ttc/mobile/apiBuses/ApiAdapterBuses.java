/*
 * Hands out one shared Retrofit service for the buses web API, with Gson turning the JSON
 * responses into objects. The base URL comes from the ttc.apibuses.url system property or a
 * built-in default. The cached service is rebuilt whenever that property no longer matches the URL
 * it was built with.
 */
package ttc.mobile.apiBuses;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiAdapterBuses {
    private static ApiServiceBuses API_SERVICE_BUSES;
    private static String baseUrl;
    /**
     * API_SERVICE_BUSES is built on the first call and reused after that, until the ttc.apibuses.url
     * setting changes.
     */
    public static ApiServiceBuses getApiServiceBuses() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String url = System.getProperty("ttc.apibuses.url", "https://app.transit.example/");

        if(API_SERVICE_BUSES == null || !url.equals(baseUrl)) {
            final Retrofit RETROFIT = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            API_SERVICE_BUSES = RETROFIT.
                    create(ApiServiceBuses.class);
            // Storing the URL is what lets later calls with the same setting skip the rebuild.
            baseUrl = url;
        }

        return API_SERVICE_BUSES;
    }
}
