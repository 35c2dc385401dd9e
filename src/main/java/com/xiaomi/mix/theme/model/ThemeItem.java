/*
 * Theme entry whose constructor sets only name, leaving id at 0 and image and pkg null.
 */
package com.xiaomi.mix.theme.model;

public class ThemeItem {

    public int id;
    public String name;
    public String image;
    public String pkg;

    public ThemeItem(String name) {
        this.name = name;
    }
}
