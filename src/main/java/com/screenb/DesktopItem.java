package com.screenb;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One desktop cell in memory, copied to and from DesktopItemRecord by DesktopDataManager. A new
 * item is an empty cell of the "Desktop" page that is not placed yet (-1 on all four coordinates).
 */
public class DesktopItem {
    public Long mID;
    public int xP = -1;
    public int yP = -1;
    public int xL = -1;
    public int yL = -1;
    public String pkg;
    public String label;
    public String type = "AppEmpty";
    public boolean useMask;
    public int widgetId;
    public String parentFolder = "Desktop";
    public boolean useTheme;
    public String themePackage;
    public String themeResIdName;
    public String url;
    public String resIdName;
    public String time;
    public String infoName;
    public int noti_count;
    public int folderIconIndex;
    public boolean isHidden;
    public boolean isSystemWidget;
    public int notiColor;
    public Bitmap icon;
    public View view;
    public boolean isDragging;

    public DesktopItem() {
    }

    public DesktopItem(String label, String type, String resIdName, String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    public DesktopItem(String label, String type, String resIdName, String pkg, boolean useTheme,
            boolean useMask, String themePackage, String themeResIdName) {
        this(label, type, resIdName, pkg);
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }
}
