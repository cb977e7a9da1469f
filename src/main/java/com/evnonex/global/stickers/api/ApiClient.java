package com.evnonex.global.stickers.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL = "http://stickers.example/mobilestores/stickers/";
    public static Retrofit retrofit = null;

    /**
     * Callbacks run on the main thread, as the screens expect. Retrofit does so by itself only where it recognises
     * the Android runtime, which a JVM host is not.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
