/*
 * Pairs a name string with an int resource id, both set by the constructor.
 */
package com.xiaomi.mix.theme.model;

public class ThemeResId {
    public int resId;
    public String themResIdName;

    public ThemeResId(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
}
