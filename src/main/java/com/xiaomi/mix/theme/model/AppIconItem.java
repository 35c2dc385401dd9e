package com.xiaomi.mix.theme.model;

/**
 * Public-field record for one icon entry, with id defaulting to 0.
 */
public class AppIconItem {

    public int id;
    public String title;
    public String time;
    public String pkg;
    public String icon;
    public String name;

}
