/*
 * Holds the catalog entries, which Gson fills from the JSON key matching the field name
 * appAndGames.
 */
package com.evnonex.instapicframe.appsandgamelist;

public class AppAndGameModel {

    public AppAndGame[] appAndGames;

    public AppAndGame[] getAppAndGamesList() {
        return appAndGames;
    }

    public void setAppAndGamesList(AppAndGame[] appAndGames) {
        this.appAndGames = appAndGames;
    }
}
