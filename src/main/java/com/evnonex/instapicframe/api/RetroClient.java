package com.evnonex.instapicframe.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    //ROOT is the root URL
    public final static String ROOT_URL = "https://crosspromo.example/";

    /**
     * Get Retrofit Instance
     */
    public static Retrofit getRetrofitInstance() {
        // Builds a new instance on every call; nothing is cached here, unlike AppAndGameApiClient.
        return new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create()) //Here we are using the GsonConverterFactory to directly convert json data to object
                .build();
    }

    /**
     * Get API Service
     *
     * @return API Service
     */
    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
