/*
 * Retrofit endpoints relative to ApiClient.BASE_URL: the master category list, and one category's
 * stickers, where catId 7 requests meta/7.json.
 */
package com.evnonex.global.stickers.api;

import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("meta/master.json")
    Call<MasterJson> getMasterJson();

    @GET("meta/{cat_id}.json")
    Call<StickerMain> getStickerMain(@Path("cat_id") int catId);
}
