/*
 * Holds one public list of ThemeItem entries, which stays null until assigned.
 */
package com.xiaomi.mix.theme.model;

import java.util.ArrayList;

public class CsAppsList {

    public ArrayList<ThemeItem> AppsCSApps;

}
