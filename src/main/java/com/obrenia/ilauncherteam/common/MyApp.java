/*
 * Holds the promoted app's listing as Gson fills it from JSON. There are no setters, so the values
 * come only from deserialization.
 */
package com.obrenia.ilauncherteam.common;

/**
 * The promoted app, read from the raw resource "myapp" (JSON with these field names).
 */
public class MyApp {
    /**
     * Gson matches these field names to JSON keys. A key missing from the JSON leaves its field
     * null.
     */
    private String pkg_name;
    private String app_name;
    private String short_des;
    private String rating;
    private String download;
    private String size;
    private String url_icon;
    private String url_cover;

    public String getPkg_name() {
        return pkg_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getShort_des() {
        return short_des;
    }

    public String getRating() {
        return rating;
    }

    public String getDownload() {
        return download;
    }

    public String getSize() {
        return size;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public String getUrl_cover() {
        return url_cover;
    }
}
