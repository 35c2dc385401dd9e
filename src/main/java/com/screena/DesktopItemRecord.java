/*
 * Stores the desktop layout in an ActiveAndroid table, one row per cell. Queries filter by page
 * (parentFolder), type, label or widget id and sort by row Id, which follows saving order. Updates
 * find the row through a DesktopItem's mID and save only that orientation's coordinates. Deletes
 * either blank a Desktop cell in place with clear or remove the row.
 */
package com.screena;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.screenb.DesktopItem;

import java.util.List;

/**
 * One stored desktop cell. parentFolder is the page it lies on: "Desktop", "Widgets" or the label
 * of the app folder holding it. A new record is not placed yet: -1 on all four coordinates.
 */
@Table(name = "DesktopItemRecord")
public class DesktopItemRecord extends Model {
    /**
     * xP and yP are the portrait position and xL and yL the landscape one. Each pair is written by
     * its own update method, so a move in one orientation leaves the other unchanged.
     */
    @Column(name = "xP")
    public int xP = -1;
    @Column(name = "yP")
    public int yP = -1;
    @Column(name = "xL")
    public int xL = -1;
    @Column(name = "yL")
    public int yL = -1;
    @Column(name = "pkg")
    public String pkg;
    @Column(name = "label")
    public String label;
    @Column(name = "type")
    public String type;
    /**
     * FolderView draws the icon through the desktop's mask only when this is true.
     */
    @Column(name = "useMask")
    public boolean useMask;
    @Column(name = "widgetId")
    public int widgetId;
    @Column(name = "parentFolder")
    public String parentFolder;
    @Column(name = "useTheme")
    public boolean useTheme;
    @Column(name = "themePackage")
    public String themePackage;
    @Column(name = "themeResIdName")
    public String themeResIdName;
    @Column(name = "url")
    public String url;
    @Column(name = "resIdName")
    public String resIdName;
    @Column(name = "time")
    public String time;
    @Column(name = "infoName")
    public String infoName;
    @Column(name = "noti_count")
    public int noti_count;
    @Column(name = "folderIconIndex")
    public int folderIconIndex;
    @Column(name = "isHidden")
    public boolean isHidden;
    @Column(name = "isSystemWidget")
    public boolean isSystemWidget;
    @Column(name = "notiColor")
    public int notiColor;

    public DesktopItemRecord() {
        super();
    }

    /**
     * Every record of the page, in saving order ("ASC") or the reverse ("DESC").
     */
    public static List<DesktopItemRecord> getAll(String pageType, String sort) {
        // sort is pasted into the ORDER BY text as is, while pageType is bound as a parameter.
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ?", pageType).orderBy("Id " + sort).execute();
    }

    /**
     * Like getAll, but no more records than the grid has cells (all of them while the grid has no
     * size yet).
     */
    public static List<DesktopItemRecord> getGridData(String pageType, String sort, int gridSize) {
        From from = new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ?", pageType).orderBy("Id " + sort);
        // A gridSize of 0 or less adds no LIMIT. For example, a gridSize of 20 returns only the
        // first 20 rows in the chosen order.
        if (gridSize > 0) {
            from.limit(gridSize);
        }
        return from.execute();
    }

    /**
     * Empty cells come back oldest row first.
     */
    public static List<DesktopItemRecord> getEmptySlots(String pageType) {
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ? AND type = ?", pageType, "AppEmpty").orderBy("Id ASC").execute();
    }

    /**
     * Any type on the page with this widgetId matches, not only search widgets.
     */
    public static List<DesktopItemRecord> getSearchWidget(String pageType, int widgetId, String sort) {
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ? AND widgetId = ?", pageType, widgetId).orderBy("Id " + sort).execute();
    }

    public static List<DesktopItemRecord> getAdsItem(String pageType) {
        return new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ? AND type = ?", pageType, "AppAdIcon").orderBy("Id ASC").execute();
    }

    /**
     * The records with this label in the given page or folder.
     */
    public static List<DesktopItemRecord> getItemByLabel(String label, String parentFolder) {
        return new Select().from(DesktopItemRecord.class)
                .where("label = ? AND parentFolder = ?", label, parentFolder).orderBy("Id ASC").execute();
    }

    /**
     * No page filter: a label and type are matched across the Desktop, Widgets and every folder.
     */
    public static List<DesktopItemRecord> getFolderByLabel(String label, String type) {
        return new Select().from(DesktopItemRecord.class)
                .where("label = ? AND type = ?", label, type).orderBy("Id ASC").execute();
    }

    public static List<DesktopItemRecord> getItemsByType(String type) {
        return new Select().from(DesktopItemRecord.class)
                .where("type = ?", type).orderBy("Id ASC").execute();
    }

    /**
     * A null id, from an item never saved, returns null without a query. Since Id is the key, the
     * list holds at most one row.
     */
    private static DesktopItemRecord getById(Long id) {
        if (id == null) {
            return null;
        }
        List<DesktopItemRecord> list = new Select().from(DesktopItemRecord.class).where("Id = ?", id).execute();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * If no row is found, nothing changes. Only the portrait pair is copied.
     */
    public static void updateItemPortrait(DesktopItem item) {
        DesktopItemRecord dr = getById(item.mID);
        if (dr != null) {
            dr.xP = item.xP;
            dr.yP = item.yP;
            dr.save();
        }
    }

    public static void updateItemLandscape(DesktopItem item) {
        DesktopItemRecord dr = getById(item.mID);
        if (dr != null) {
            dr.xL = item.xL;
            dr.yL = item.yL;
            dr.save();
        }
    }

    /**
     * Only rows on the "Widgets" page are removed. The same widgetId on another page stays.
     */
    public static void removeWidget(int widgetId) {
        new Delete().from(DesktopItemRecord.class)
                .where("parentFolder = ? AND widgetId = ?", "Widgets", widgetId).execute();
    }

    /**
     * A desktop cell stays where it is as an empty cell ("AppEmpty") that new items can fill;
     * a record in a folder is deleted.
     */
    public static void deleteItem(DesktopItem item) {
        DesktopItemRecord dr = getById(item.mID);
        if (dr != null) {
            // A null parentFolder fails this test, so such a row is deleted rather than blanked.
            if ("Desktop".equals(dr.parentFolder)) {
                dr.clear();
            } else {
                dr.delete();
            }
        }
    }

    /**
     * The folder's desktop cell becomes empty and the records filed in the folder are deleted.
     */
    public static void deleteAppFolder(String label) {
        // Both steps match by label alone. If two Desktop folders share a label, both icons are
        // blanked and the records of both folders are deleted together.
        List<DesktopItemRecord> folders = new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ? AND label = ? AND type = ?", "Desktop", label, "AppFolderIcon").execute();
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).clear();
        }
        // This deletes the folder's records, not its desktop cell, which was blanked above.
        new Delete().from(DesktopItemRecord.class).where("parentFolder = ?", label).execute();
    }

    /**
     * Id, parentFolder and the four coordinates are kept, so the cell stays in place as an
     * AppEmpty slot. Every other column is reset and the row is saved.
     */
    private void clear() {
        type = "AppEmpty";
        pkg = null;
        label = null;
        useMask = false;
        widgetId = 0;
        useTheme = false;
        themePackage = null;
        themeResIdName = null;
        url = null;
        resIdName = null;
        time = null;
        infoName = null;
        noti_count = 0;
        folderIconIndex = 0;
        isHidden = false;
        isSystemWidget = false;
        notiColor = 0;
        save();
    }
}
