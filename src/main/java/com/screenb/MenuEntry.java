package com.screenb;

/**
 * One row of a desktop popup menu: its text and its drawable resource id.
 */
public class MenuEntry {
    public String label;
    public int icon;
}
