/*
 * Fetches app_and_games.json relative to the creating Retrofit's base URL, as an AppAndGameModel.
 */
package com.evnonex.instapicframe.appsandgamelist;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppAndGamesInterface {

    @GET("app_and_games.json")
    Call<AppAndGameModel> getAppAndGamesListResponse();
}
