/*
 * Hands out one shared Retrofit service for the urban buses web API, with Gson turning the JSON
 * responses into objects. The base URL comes from the ttc.apiurbanos.url system property or a
 * built-in default. The cached service is rebuilt whenever that property no longer matches the URL
 * it was built with.
 */
package ttc.mobile.apiUrbanos;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiAdapterUrbanos {
    private static ApiServiceUrbanos API_SERVICE_URBANOS;
    private static String baseUrl;
    /**
     * API_SERVICE_URBANOS is built on the first call and reused after that, until the ttc.apiurbanos.url
     * setting changes.
     */
    public static ApiServiceUrbanos getApiServiceUrbanos() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String url = System.getProperty("ttc.apiurbanos.url", "https://app.transit.example/");

        if(API_SERVICE_URBANOS == null || !url.equals(baseUrl)) {
            final Retrofit RETROFIT = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            API_SERVICE_URBANOS = RETROFIT.
                    create(ApiServiceUrbanos.class);
            // Storing the URL is what lets later calls with the same setting skip the rebuild.
            baseUrl = url;
        }

        return API_SERVICE_URBANOS;
    }
}
