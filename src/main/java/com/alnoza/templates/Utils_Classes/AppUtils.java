/*
 * Holds the ad identifiers and the master JSON URLs for the templates, greetings and invitations
 * sections as static fields, which are not final.
 */
package com.alnoza.templates.Utils_Classes;

public class AppUtils {

    public static String APP_ID = "YOUR_ADMOB_APP_ID";
    public static String FULL_SCREEN_AD_ID = "YOUR_FULL_SCREEN_AD_UNIT_ID";

    public static String TEMPLATES_MASTER_JSON_URL = "http://templates.example/templates/master.json";
    public static String GREETINGS_MASTER_JSON_URL = "http://templates.example/greetings/master.json";
    public static String INVITATIONS_MASTER_JSON_URL = "http://templates.example/invitations/master.json";
}
