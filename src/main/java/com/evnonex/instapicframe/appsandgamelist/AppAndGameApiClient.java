/*
 * Lazily builds one shared Retrofit client for the app catalog base URL, with a Gson converter.
 * The adapter reuses the image-folder URL to build icon addresses.
 */
package com.evnonex.instapicframe.appsandgamelist;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppAndGameApiClient {
    public static final String BASE_URL =  "https://www.appcatalog.example/media/mobile-apps/android-apps/";
    public static final String BASE_URL_WITH_IMAGE_FOLDER =  "https://www.appcatalog.example/media/mobile-apps/android-apps/moreappsandgames/";
    public static Retrofit retrofit = null;

    /**
     * Synchronized so two first callers cannot both build a client; while the field is non-null,
     * the cached instance is returned.
     */
    public static synchronized Retrofit getAppAndGameClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
