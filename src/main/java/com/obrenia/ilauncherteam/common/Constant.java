/*
 * Holds app-wide settings as mutable public static fields: ad and analytics identifiers, a log
 * tag, the feedback address and counters that drive how often prompts appear.
 */
package com.obrenia.ilauncherteam.common;

public class Constant {
    public static String Admob_App_ID = "YOUR_ADMOB_APP_ID";
    public static String Admob_Inter_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String  id_inter_open = "YOUR_ADMOB_OPEN_INTERSTITIAL_ID";
    public static String Admob_Banner_ID = "YOUR_ADMOB_BANNER_ID";
    public static String Admob_Native_ID = "YOUR_ADMOB_NATIVE_ID";
    public static String Flurry_ID = "YOUR_FLURRY_API_KEY";
    public static String StartApp_ID = "YOUR_STARTAPP_APP_ID";
    public static String Pao_Admob_Inter_ID = "ca-app-pub-3940256099942544/1033173712";

    public static String TAG = "TAG:: ";
    public static String MAIL = "feedback@mail.example";

    public static int TypeAds = 1;
    public static int count_showads_onresume = 6;
    /**
     * Fallback limit for MyStore.showMoreAppLate when UtilmShared has no count_showMoreApp value;
     * its counter resets on reaching it.
     */
    public static int count_showMoreApp = 10;
}
