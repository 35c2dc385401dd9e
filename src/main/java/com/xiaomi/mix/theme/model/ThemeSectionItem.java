/*
 * Record for an item tagged with a sectionName, with two constructors for two kinds of image
 * source.
 */
package com.xiaomi.mix.theme.model;

public class ThemeSectionItem {

    public String name;
    public String pkg;
    public String infoName;
    public int image;
    public String imageUrl;
    public String color;
    public String sectionName;

    /**
     * URL form: sets imageUrl and leaves image at 0 and infoName and color null.
     */
    public ThemeSectionItem(String name, String pkg,String imageUrl, String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }

    /**
     * Resource form: sets an int image, infoName and color, and leaves imageUrl null.
     */
    public ThemeSectionItem(String name, String pkg, String infoName,int image, String color,String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.image = image;
        this.color = color;
        this.sectionName = sectionName;
    }

}
