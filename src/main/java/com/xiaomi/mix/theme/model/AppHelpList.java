/*
 * Holds one public list of AppIconItem entries, which stays null until assigned.
 */
package com.xiaomi.mix.theme.model;

import java.util.ArrayList;

public class AppHelpList {


    public ArrayList<AppIconItem> AppHelp;

}
