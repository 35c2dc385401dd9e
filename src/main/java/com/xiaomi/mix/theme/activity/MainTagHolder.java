/*
 * Pairs a MainActivity with a tag string in two final fields set by the constructor.
 */
package com.xiaomi.mix.theme.activity;

class MainTagHolder {
    final MainActivity mainActivity;
    final String tag;

    MainTagHolder(MainActivity mainActivity, String tag) {
        this.mainActivity = mainActivity;
        this.tag = tag;
    }
}
