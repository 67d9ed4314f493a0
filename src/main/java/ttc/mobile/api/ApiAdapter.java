/*
 * Builds the Retrofit ApiService with Gson JSON conversion over OkHttp and hands callers one
 * shared instance.
 */
package ttc.mobile.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiAdapter {
    private static ApiService API_SERVICE;
    private static String baseUrl;
    /**
     * API_SERVICE is built on the first call and reused after that, until the ttc.api.url setting
     * changes.
     */
    public static ApiService getApiService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read on each call, falling back to the default when the system property is unset;
        // Retrofit rejects a base URL it cannot parse with IllegalArgumentException.
        String url = System.getProperty("ttc.api.url", "https://app.transit.example");

        if(API_SERVICE == null || !url.equals(baseUrl)) {
            final Retrofit RETROFIT = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            API_SERVICE = RETROFIT.
                    create(ApiService.class);
            baseUrl = url;
        }

        return API_SERVICE;
    }
}
