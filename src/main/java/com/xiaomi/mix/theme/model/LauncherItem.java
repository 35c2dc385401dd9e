/*
 * Plain mutable record for one launcher entry, built through six overloaded constructors that each
 * fill a different subset of fields. Any field a constructor does not take keeps its Java default
 * of false, 0 or null. The constructors fall into three families: one takes an int imageid, one
 * takes a String infoName, and one takes icon and time strings.
 */
package com.xiaomi.mix.theme.model;

public class LauncherItem {
    public boolean isHidden;
    public boolean isApp;
    public int noti_count;
    public String name;
    public int imageid;
    public String pkg;
    public String icon;
    public String time;
    public String infoName;
    public int folderIconIndex;

    /**
     * Sets only name, imageid and pkg, so isApp and isHidden stay false and noti_count stays 0.
     */
    public LauncherItem(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }

    public LauncherItem(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
    }

    public LauncherItem(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    /**
     * The only constructor that sets folderIconIndex; every other constructor leaves it at 0.
     */
    public LauncherItem(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count, int folderIconIndex) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndex;
    }

    /**
     * Takes infoName in place of an int imageid, so imageid stays 0.
     */
    public LauncherItem(String name, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    public LauncherItem(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    /**
     * The only constructor that sets icon and time; isHidden stays false and noti_count stays 0.
     */
    public LauncherItem(String name, boolean isApp, String pkg, String icon, String time) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.icon = icon;
        this.time = time;
    }

}
