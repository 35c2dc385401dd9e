/*
 * Converts launcher items between the DesktopItem objects that views use and the stored
 * DesktopItemRecord rows, and builds widget views and icon bitmaps for those items. The read
 * methods copy record fields into new DesktopItem objects, and "Desktop" pages also get the
 * "Widgets" rows appended. The write methods copy item fields back and call save(), either into
 * empty slot records, into fresh records, or into existing records found by id, label, type or ad
 * lookup. Folder contents and setDefaultPositions set xP, yP, xL and yL to -1 instead of giving a
 * grid cell. saveSingleItem keeps the id returned by save() in mID, and saveData uses that id to
 * choose between insert and update.
 */
package com.brinovex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeLia.DesktopView;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.tallevex.BatteryWidget;
import com.tallevex.RamWidget;
import com.tallevex.SearchWidget;
import com.tallevex.ShareWidget;
import com.tallevex.StorageWidget;
import com.tallevex.WeatherWidget;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

public class DesktopDataManager {

	/**
	 * getWidget compares a non-system item's widgetId against these ids, and any id not listed
	 * here gets the last fallback branch.
	 */
	public static final int BATTERY_WIDGET_ID = 10002;
	public static final int CLOCK_WIDGET_ID = 10001;
	public static final int RAM_WIDGET_ID = 10005;
	public static final int SEARCH_WIDGET_ID = 10006;
	public static final int STORAGE_WIDGET_ID = 10003;
	public static final int WEATHER_WIDGET_ID = 10004;

	public static boolean addItems(ArrayList<DesktopItem> theItems,
			String pageType) {
		// The empty slots are records that already exist, so each one keeps its own stored
		// coordinates and id. The coordinates of the incoming items are never copied.
		List<DesktopItemRecord> emptySlot = DesktopItemRecord
				.getEmptySlots(pageType );
		// This is the only case that returns false. If there are fewer slots than items, the
		// result is still true and the extra items are not stored.
		if (emptySlot.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < emptySlot.size(); i++) {
				// Slots and items are paired by index. For example, 3 slots and 5 items fill the
				// slots with items 0 to 2, and items 3 and 4 are dropped. With 5 slots and 2
				// items, slots 2 to 4 stay untouched.
				if (i < theItems.size()) {
					emptySlot.get(i).pkg = theItems.get(i).pkg;
					emptySlot.get(i).label = theItems.get(i).label;
					emptySlot.get(i).type = theItems.get(i).type;
					emptySlot.get(i).useMask = theItems.get(i).useMask;
					emptySlot.get(i).widgetId = theItems.get(i).widgetId;
					emptySlot.get(i).parentFolder = theItems.get(i).parentFolder;
					emptySlot.get(i).useTheme = theItems.get(i).useTheme;
					emptySlot.get(i).themePackage = theItems.get(i).themePackage;
					emptySlot.get(i).themeResIdName = theItems.get(i).themeResIdName;
					emptySlot.get(i).url = theItems.get(i).url;
					emptySlot.get(i).resIdName = theItems.get(i).resIdName;
					emptySlot.get(i).time = theItems.get(i).time;
					emptySlot.get(i).infoName = theItems.get(i).infoName;
					emptySlot.get(i).noti_count = theItems.get(i).noti_count;
					emptySlot.get(i).folderIconIndex = theItems.get(i).folderIconIndex;
					emptySlot.get(i).isHidden = theItems.get(i).isHidden;
					emptySlot.get(i).isSystemWidget = theItems.get(i).isSystemWidget;
					emptySlot.get(i).save();
				}
			}

			return true;
		}

	}

	/**
	 * Each item becomes a new record with no grid position, so it only shows up through its
	 * parentFolder value. The method never fails on its own and always returns true.
	 */
	public static boolean addItemsToFolder(ArrayList<DesktopItem> theItems) {

		for (int i = 0; i < theItems.size(); i++) {
			DesktopItemRecord dr = new DesktopItemRecord();
			dr.pkg = theItems.get(i).pkg;
			dr.label = theItems.get(i).label;
			dr.type = theItems.get(i).type;
			dr.useMask = theItems.get(i).useMask;
			dr.widgetId = theItems.get(i).widgetId;
			dr.parentFolder = theItems.get(i).parentFolder;
			dr.useTheme = theItems.get(i).useTheme;
			dr.themePackage = theItems.get(i).themePackage;
			dr.themeResIdName = theItems.get(i).themeResIdName;
			dr.url = theItems.get(i).url;
			dr.resIdName = theItems.get(i).resIdName;
			dr.time = theItems.get(i).time;
			dr.infoName = theItems.get(i).infoName;
			dr.noti_count = theItems.get(i).noti_count;
			dr.folderIconIndex = theItems.get(i).folderIconIndex;
			dr.isHidden = theItems.get(i).isHidden;
			dr.isSystemWidget = theItems.get(i).isSystemWidget;
			dr.xP = -1;
			dr.xL = -1;
			dr.yP = -1;
			dr.yL = -1;
			dr.save();
		}

		return true;

	}

	/**
	 * Works like addItemsToFolder for one item, except that the folder comes from folderName and
	 * replaces whatever parentFolder the item held.
	 */
	public static void addToFolder(String folderName, DesktopItem theItem) {
		DesktopItemRecord dr = new DesktopItemRecord();
		dr.xP = -1;
		dr.yP = -1;
		dr.xL = -1;
		dr.yL = -1;
		dr.pkg = theItem.pkg;
		dr.label = theItem.label;
		dr.type = theItem.type;
		dr.useMask = theItem.useMask;
		dr.widgetId = theItem.widgetId;
		dr.parentFolder = folderName;
		dr.useTheme = theItem.useTheme;
		dr.themePackage = theItem.themePackage;
		dr.themeResIdName = theItem.themeResIdName;
		dr.url = theItem.url;
		dr.resIdName = theItem.resIdName;
		dr.time = theItem.time;
		dr.infoName = theItem.infoName;
		dr.noti_count = theItem.noti_count;
		dr.folderIconIndex = theItem.folderIconIndex;
		dr.isHidden = theItem.isHidden;
		dr.isSystemWidget = theItem.isSystemWidget;

		dr.save();

	}

	/**
	 * Picks a widget implementation by widgetId and wraps it with addWidgetToView at a fixed size
	 * in dp. Most widgets are 130 dp wide and 50 to 80 dp tall, and RamWidget also gets the item
	 * and desktopView. Items flagged isSystemWidget get a plain placeholder TextView instead.
	 */
	public static View getWidget(Activity context, DesktopItem theItem,
			DesktopView desktopView) {
		if (!theItem.isSystemWidget) {
			if (theItem.widgetId == DesktopDataManager.CLOCK_WIDGET_ID) {
				return addWidgetToView(context,
						new ShareWidget(context).getViewContainer(), 130, 70);
			} else if (theItem.widgetId == DesktopDataManager.STORAGE_WIDGET_ID) {
				return addWidgetToView(context,
						new StorageWidget(context).getViewContainer(), 130, 50);
			} else if (theItem.widgetId == DesktopDataManager.BATTERY_WIDGET_ID) {
				return addWidgetToView(context,
						new BatteryWidget(context).getViewContainer(), 130, 70);

			} else if (theItem.widgetId == DesktopDataManager.WEATHER_WIDGET_ID) {
				return addWidgetToView(context,
						new WeatherWidget(context).getViewContainer(), 130, 70);
			} else if (theItem.widgetId == DesktopDataManager.RAM_WIDGET_ID) {
				return addWidgetToView(context, new RamWidget(context, theItem,
						desktopView).getViewContainer(), 130, 70);

			} else if (theItem.widgetId == DesktopDataManager.SEARCH_WIDGET_ID) {
                // The width is the pixel width of desktopView less 40dp, passed through
                // FileUtils.convertPixelsToDp. addWidgetToView then treats the result as dp.
                // desktopView has to be laid out before this call, because getWidth() is 0 until
                // then.
                return addWidgetToView(
                        context,
                        new SearchWidget(
                                context
                        ).getViewContainer(),
                        (int) FileUtils.convertPixelsToDp(
                                (desktopView.getWidth() - convertDpToPixel(
                                        context,
                                        40)),
                                context
                        ),
                        35);

            } else {
				return addWidgetToView(context,
						new ShareWidget(context).getViewContainer(), 130, 80);
			}

		} else {

			TextView userData = new TextView(context);
			// These 300x100 raw-pixel params are replaced inside addWidgetToView by the 100x50 dp
			// size.
			userData.setLayoutParams(new LinearLayout.LayoutParams(300, 100));
			userData.setText("Not Implemented Yet ");
			userData.setBackgroundColor(Color.parseColor("#ff00ff00"));
			return addWidgetToView(context, userData, 100, 50);

		}

	}

	/**
	 * The container and the child get the same converted size, so the child fills the wrapper. For
	 * example, 130x70 dp at densityDpi 480 becomes 390x210 px for both.
	 */
	private static View addWidgetToView(Context context, View v, int w, int h) {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(
				context, w), convertDpToPixel(context, h)));
		v.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(
				context, w), convertDpToPixel(context, h)));
		ll.addView(v);
		return ll;
	}

	/**
	 * Scales by densityDpi / 160 (DENSITY_DEFAULT) and truncates toward zero. For example, 35 dp
	 * at 420 dpi gives 35 * 2.625 = 91.875, which returns 91 px.
	 */
	public static int convertDpToPixel(Context c, float dp) {
		Resources resources = c.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return (int) px;
	}

	/**
	 * pagePos is passed straight through to DesktopItemRecord.getAll. getWidgetsData passes "ASC"
	 * in this position, so pagePos acts as the sort order.
	 */
	public static ArrayList<DesktopItem> getData(String pageType, String pagePos) {
		List<DesktopItemRecord> dbData = DesktopItemRecord.getAll(pageType,
				pagePos);

		// "Desktop" results have the widget rows appended after the page's own rows. This means
		// callers get icons first and widgets last, in a single list.
		if (pageType.equals("Desktop")) {
			List<DesktopItemRecord> dbData2 = DesktopItemRecord.getAll(
					"Widgets", pagePos);
			dbData.addAll(dbData2);
		}

		ArrayList<DesktopItem> theItems = new ArrayList<DesktopItem>();
		for (int i = 0; i < dbData.size(); i++) {
			DesktopItem di = new DesktopItem();
			// mID carries the record id. saveData later relies on it to update this row instead of
			// inserting a new one.
			di.mID = dbData.get(i).getId();
			di.xL = dbData.get(i).xL;
			di.yL = dbData.get(i).yL;
			di.xP = dbData.get(i).xP;
			di.yP = dbData.get(i).yP;
			di.pkg = dbData.get(i).pkg;
			di.label = dbData.get(i).label;
			di.type = dbData.get(i).type;
			di.useMask = dbData.get(i).useMask;
			di.widgetId = dbData.get(i).widgetId;
			di.parentFolder = dbData.get(i).parentFolder;
			di.useTheme = dbData.get(i).useTheme;
			di.themePackage = dbData.get(i).themePackage;
			di.themeResIdName = dbData.get(i).themeResIdName;
			di.url = dbData.get(i).url;
			di.resIdName = dbData.get(i).resIdName;
			di.time = dbData.get(i).time;
			di.infoName = dbData.get(i).infoName;
			di.noti_count = dbData.get(i).noti_count;
			di.folderIconIndex = dbData.get(i).folderIconIndex;
			di.isHidden = dbData.get(i).isHidden;
			di.isSystemWidget = dbData.get(i).isSystemWidget;
            di.notiColor=dbData.get(i).notiColor;
			theItems.add(di);
		}
		return theItems;
	}
    /**
     * Same copy as getData, but the page's own rows come from DesktopItemRecord.getGridData
     * filtered by page. The appended "Widgets" rows come from getAll and are not filtered by page,
     * so every page gets all of them.
     */
    public static ArrayList<DesktopItem> getGridData(String pageType, String pagePos,int page) {
        List<DesktopItemRecord> dbData = DesktopItemRecord.getGridData(pageType,
                pagePos ,page);

        if (pageType.equals("Desktop")) {
            List<DesktopItemRecord> dbData2 = DesktopItemRecord.getAll(
                    "Widgets", pagePos);
            dbData.addAll(dbData2);
        }

        ArrayList<DesktopItem> theItems = new ArrayList<DesktopItem>();
        for (int i = 0; i < dbData.size(); i++) {
            DesktopItem di = new DesktopItem();
            di.mID = dbData.get(i).getId();
            di.xL = dbData.get(i).xL;
            di.yL = dbData.get(i).yL;
            di.xP = dbData.get(i).xP;
            di.yP = dbData.get(i).yP;
            di.pkg = dbData.get(i).pkg;
            di.label = dbData.get(i).label;
            di.type = dbData.get(i).type;
            di.useMask = dbData.get(i).useMask;
            di.widgetId = dbData.get(i).widgetId;
            di.parentFolder = dbData.get(i).parentFolder;
            di.useTheme = dbData.get(i).useTheme;
            di.themePackage = dbData.get(i).themePackage;
            di.themeResIdName = dbData.get(i).themeResIdName;
            di.url = dbData.get(i).url;
            di.resIdName = dbData.get(i).resIdName;
            di.time = dbData.get(i).time;
            di.infoName = dbData.get(i).infoName;
            di.noti_count = dbData.get(i).noti_count;
            di.folderIconIndex = dbData.get(i).folderIconIndex;
            di.isHidden = dbData.get(i).isHidden;
            di.isSystemWidget = dbData.get(i).isSystemWidget;
            di.notiColor=dbData.get(i).notiColor;
            theItems.add(di);
        }
        return theItems;
    }

	/**
	 * Unlike getData and getGridData, this copy does not set notiColor.
	 */
	public static ArrayList<DesktopItem> getWidgetsData() {
		List<DesktopItemRecord> dbData = DesktopItemRecord.getAll(
				"Widgets", "ASC");// force always asc in
									// widgets

		ArrayList<DesktopItem> theItems = new ArrayList<DesktopItem>();
		for (int i = 0; i < dbData.size(); i++) {
			DesktopItem di = new DesktopItem();
			di.mID = dbData.get(i).getId();
			di.xL = dbData.get(i).xL;
			di.yL = dbData.get(i).yL;
			di.xP = dbData.get(i).xP;
			di.yP = dbData.get(i).yP;
			di.pkg = dbData.get(i).pkg;
			di.label = dbData.get(i).label;
			di.type = dbData.get(i).type;
			di.useMask = dbData.get(i).useMask;
			di.widgetId = dbData.get(i).widgetId;
			di.parentFolder = dbData.get(i).parentFolder;
			di.useTheme = dbData.get(i).useTheme;
			di.themePackage = dbData.get(i).themePackage;
			di.themeResIdName = dbData.get(i).themeResIdName;
			di.url = dbData.get(i).url;
			di.resIdName = dbData.get(i).resIdName;
			di.time = dbData.get(i).time;
			di.infoName = dbData.get(i).infoName;
			di.noti_count = dbData.get(i).noti_count;
			di.folderIconIndex = dbData.get(i).folderIconIndex;
			di.isHidden = dbData.get(i).isHidden;
			di.isSystemWidget = dbData.get(i).isSystemWidget;
			theItems.add(di);
		}
		return theItems;
	}

	public static void saveData(ArrayList<DesktopItem> theItems,
			boolean isInPortrait, int pageNum  ) {

		// This lookup only checks whether page pageNum already has any "Desktop" rows, and its
		// contents are never read.
		List<DesktopItemRecord> dbData = DesktopItemRecord.getGridData("Desktop",
				"ASC" , pageNum);

		if (dbData.size() == 0) {
			// first save
			for (int i = 0; i < theItems.size(); i++) {
				saveSingleItem(theItems.get(i));
			}
		} else {

			// Once rows exist, each stored item keeps its record (matched by its id, since after a
			// grid size change every coordinate is -1) and only the other orientation's
			// coordinates are written. A cell the grid gained has no record yet and is inserted.
			for (int i = 0; i < theItems.size(); i++) {

				// A null mID means the item never went through saveSingleItem, for example a cell
				// the grid just gained.
				if (theItems.get(i).mID == null) {
					saveSingleItem(theItems.get(i));
				} else if (isInPortrait) {
					DesktopItemRecord.updateItemLandscape(theItems.get(i));
				} else {
					DesktopItemRecord.updateItemPortrait(theItems.get(i));
				}

			}
		}
	}

    /**
     * Always creates a new record. Writing the returned id into theItem.mID makes the next
     * saveData call update this row instead of inserting it again.
     */
    private static void saveSingleItem(DesktopItem theItem) {
        DesktopItemRecord dr = new DesktopItemRecord();
        dr.xL = theItem.xL;
        dr.yL = theItem.yL;
        dr.xP = theItem.xP;
        dr.yP = theItem.yP;
        dr.pkg = theItem.pkg;
        dr.label = theItem.label;
        dr.type = theItem.type;
        dr.useMask = theItem.useMask;
        dr.widgetId = theItem.widgetId;
        dr.parentFolder = theItem.parentFolder;
        dr.useTheme = theItem.useTheme;
        dr.themePackage = theItem.themePackage;
        dr.themeResIdName = theItem.themeResIdName;
        dr.url = theItem.url;
        dr.resIdName = theItem.resIdName;
        dr.time = theItem.time;
        dr.infoName = theItem.infoName;
        dr.noti_count = theItem.noti_count;
        dr.folderIconIndex = theItem.folderIconIndex;
        dr.isHidden = theItem.isHidden;
        dr.isSystemWidget = theItem.isSystemWidget;
        theItem.mID = dr.save();
    }

	/**
	 * Returns a square ARGB_4444 bitmap with the drawable stretched over its whole area. A null
	 * drawable returns null.
	 */
	public static Bitmap drawableToBitmap(Context c, Drawable drawable,
			boolean useGridLayout) {
		if (drawable == null) {
			return null;
		}
        // 35 dp is the size when useGridLayout is false.
        int size=35;

        if(useGridLayout){
            int gridLayout=ThemeSettings.getGridPos(c);
            // ThemeSettings.getGridPos picks the icon size: 1 gives 40 dp, 2 gives 35 dp, and any
            // other value gives 45 dp. For example, grid position 1 at 320 dpi yields an 80x80 px
            // bitmap.
            switch (gridLayout){
                case 1:
                    size= 40;
                    break;
                case 2:
                    size= 35;
                    break;
                default:
                    size= 45;
                    break;
            }
        }

		Bitmap bitmap = null;
 
			int s = convertDpToPixel(c, size);
			// A drawable with no intrinsic size, such as a ColorDrawable, which reports -1, is
			// drawn onto a 1x1 bitmap instead of an s x s one.
			if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444); // Single color bitmap will be created of 1x1 pixel
			} else {
				bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_4444);
			}		
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Loads a drawable by resource id from another installed package's resources. It returns null
	 * if that package cannot be resolved or the resource lookup throws. Only the inner failure
	 * prints a stack trace.
	 */
	public static Drawable getBitmapFromPKG(Context context, String pkg,
			int resId) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Resources resources = packageManager
					.getResourcesForApplication(pkg);
			Drawable drawable = null;
			if (resources != null) {
				try {
					drawable = resources.getDrawable(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return drawable;

		} catch (Exception e) {
		}
		return null;

	}


	public static boolean reNameFolder(String newName) {
		return false;
	}

	public static void updateFolderIcon(String pkg, String resID, String title) {
		// The title argument is passed to getItemsByType, and every matching record gets the theme
		// icon and useTheme set.
		List<DesktopItemRecord> dbData = DesktopItemRecord.getItemsByType(title);
		if (dbData.size() > 0) {
			for (int i = 0; i < dbData.size(); i++) {
				dbData.get(i).themePackage = pkg;
				dbData.get(i).themeResIdName = resID;
				dbData.get(i).useTheme = true;
				dbData.get(i).save();
			}
		}
	}

	/**
	 * Only the first record returned for the label on pageType is themed, and any other matches
	 * are left unchanged.
	 */
	public static void updateItem(String pkgName, String resID, String pageType ,String title  ) {
		//collect item by its title
		List<DesktopItemRecord> folderByLabel = DesktopItemRecord.getFolderByLabel(pageType, title);
		if (folderByLabel.size() > 0) {

				folderByLabel.get(0).themePackage = pkgName;
				folderByLabel.get(0).themeResIdName = resID;
				folderByLabel.get(0).useTheme = true;
				// A null resID still sets useTheme and themePackage, and it also turns useMask on
				// for that record.
				if ( resID==null ) {
					folderByLabel.get(0).useMask = true;
				}
				folderByLabel.get(0).save();

		}
	}

	/**
	 * Keeps at most one ad record per page type. An existing one is overwritten in place and keeps
	 * its position and id. Otherwise the first empty slot is used, and if there is no slot the
	 * item is not stored and nothing reports it.
	 */
	public static void addUpdateAdItem(DesktopItem theItem, String pageType) {
		// check old ads item
		List<DesktopItemRecord> adsItem = DesktopItemRecord.getAdsItem(pageType);
		if(adsItem.size()>0){
			// update
			adsItem.get(0).pkg =theItem.pkg;
			adsItem.get(0).label =theItem.label;
			adsItem.get(0).type =theItem.type;
			adsItem.get(0).useMask =theItem.useMask;
			adsItem.get(0).widgetId =theItem.widgetId;
			adsItem.get(0).parentFolder =theItem.parentFolder;
			adsItem.get(0).useTheme =theItem.useTheme;
			adsItem.get(0).themePackage =theItem.themePackage;
			adsItem.get(0).themeResIdName =theItem.themeResIdName;
			adsItem.get(0).url =theItem.url;
			adsItem.get(0).resIdName =theItem.resIdName;
			adsItem.get(0).time =theItem.time;
			adsItem.get(0).infoName =theItem.infoName;
			adsItem.get(0).noti_count =theItem.noti_count;
			adsItem.get(0).folderIconIndex =theItem.folderIconIndex;
			adsItem.get(0).isHidden =theItem.isHidden;
			adsItem.get(0).isSystemWidget =theItem.isSystemWidget;
			adsItem.get(0).save();

		}else {
			// add new
			List<DesktopItemRecord> emptySlot = DesktopItemRecord
					.getEmptySlots(pageType);
			if (emptySlot.size() > 0) {
				emptySlot.get(0).pkg = theItem.pkg;
				emptySlot.get(0).label = theItem.label;
				emptySlot.get(0).type = theItem.type;
				emptySlot.get(0).useMask = theItem.useMask;
				emptySlot.get(0).widgetId = theItem.widgetId;
				emptySlot.get(0).parentFolder = theItem.parentFolder;
				emptySlot.get(0).useTheme = theItem.useTheme;
				emptySlot.get(0).themePackage = theItem.themePackage;
				emptySlot.get(0).themeResIdName = theItem.themeResIdName;
				emptySlot.get(0).url = theItem.url;
				emptySlot.get(0).resIdName = theItem.resIdName;
				emptySlot.get(0).time = theItem.time;
				emptySlot.get(0).infoName = theItem.infoName;
				emptySlot.get(0).noti_count = theItem.noti_count;
				emptySlot.get(0).folderIconIndex = theItem.folderIconIndex;
				emptySlot.get(0).isHidden = theItem.isHidden;
				emptySlot.get(0).isSystemWidget = theItem.isSystemWidget;
				emptySlot.get(0).save();
			}
		}

	}

	/**
	 * Clears both orientations' coordinates on every record of pageType and saves each one. The
	 * returned list is a new one, and nothing is added to it.
	 */
	public static ArrayList<DesktopItem> setDefaultPositions(String pageType,
			String sort) {
		List<DesktopItemRecord> dbData = DesktopItemRecord.getAll(pageType, sort);
		ArrayList<DesktopItem> theItems = new ArrayList<DesktopItem>();

		for (int i = 0; i < dbData.size(); i++) {
			dbData.get(i).xL = -1;
			dbData.get(i).yL = -1;
			dbData.get(i).xP = -1;
			dbData.get(i).yP = -1;
			dbData.get(i).save();
		}
		return theItems;
	}

	/**
	 * Each widget is inserted as a new record through saveSingleItem, even when its mID is already
	 * set. The mID is then replaced with the new record's id.
	 */
	public static void saveWidgets(ArrayList<DesktopItem> theItems) {
		for (int i = 0; i < theItems.size(); i++) {
			saveSingleItem(theItems.get(i));
		}
	}

}
