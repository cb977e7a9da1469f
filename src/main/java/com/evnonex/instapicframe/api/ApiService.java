/*
 * Declares two Retrofit GET calls, each returning a Call whose cross-promotion JSON file is
 * fetched relative to the Retrofit base URL and converted into its model class.
 */
package com.evnonex.instapicframe.api;

import com.evnonex.instapicframe.crosspromotion.CrossPromotionList;
import com.evnonex.instapicframe.crosspromotion.CrossPromotionListHealthApp;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("mobilestores/https/cross_promo_photoapps/cross_promo_photo_apps.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_fitness/cross_promo_health_fitness_firstscreen.json")
    Call<CrossPromotionListHealthApp> getMyJSONHealthApp();
}
