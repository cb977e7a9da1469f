package com.evnonex.global.stickers.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL = "http://stickers.example/mobilestores/stickers/";
    public static Retrofit retrofit = null;

    /**
     * Built once, like the app's other Retrofit clients; later calls return the cached one.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
