package com.evnonex.instapicframe.appsandgamelist;

/**
 * One entry of "appAndGames": the package of an app shown in the apps and games row.
 */
public class AppAndGame {

    public String app_package;

    public String getApp_package() {
        return app_package;
    }
}
