package ttc.mobile.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {
    private static ApiService API_SERVICE;
    /**
     * API_SERVICE is built on the first call and reused after that. Later calls return the same
     * instance.
     */
    public static ApiService getApiService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if(API_SERVICE == null) {
            // Relative @Url values resolve against this host. Gson maps JSON keys through
            // @SerializedName.
            final Retrofit RETROFIT = new Retrofit.Builder()
                    .baseUrl("https://app.transit.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            API_SERVICE = RETROFIT.
                    create(ApiService.class);
        }

        return API_SERVICE;
    }
}
