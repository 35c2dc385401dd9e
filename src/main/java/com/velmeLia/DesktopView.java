/*
 * Renders and runs a launcher home screen. Icons, folders and empty slots are painted straight
 * onto this view's canvas, and app widgets are hosted as child views, all from one list of
 * DesktopItem records. onTouch stores the down, move and up points, and click, long-click and drop
 * handling all hit-test against those stored points. A long press enters drag mode, flags the item
 * under the finger and opens the menu for its type. Lifting the finger runs swapIcons, which swaps
 * two cells, files an app into a folder, or removes a widget, and persists the result through
 * DesktopItemRecord. refreshAppGrid reloads the list from DesktopDataManager and rebuilds every
 * bitmap. Each item keeps separate portrait (xP, yP) and landscape (xL, yL) coordinates, and the
 * orientation field picks which pair is used.
 */
package com.velmeLia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.jalleren.ItemClickListener;
import com.nortarel.AppItemMenu;
import com.nortarel.DesktopMenu;
import com.nortarel.WallpaperMenu;
import com.nortarel.EmptyItemMenu;
import com.nortarel.FolderItemMenu;
import com.nortarel.FolderMenu;
import com.nortarel.ItemMenu;
import com.brinovex.DesktopDataManager;
import com.brinovex.IconRecreator;
import com.brinovex.ShadowHelper;
import com.elmeto.AppFolderWindow;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Item kinds are told apart only by their type string: "AppWidget", "AppIcon", "AppAdIcon",
 * "SystemIcon", "FileFolderIcon", "AppFolderIcon" and "AppEmpty". Non-widget items are hit-tested
 * as mViewSize squares at their stored coordinates, while widgets use their child view's size.
 */
public class DesktopView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{

    /**
     * Holds icon cells and widgets together. refreshAppGrid replaces the whole list, so indexes
     * such as currentIndex are only valid until the next refresh. The first layout in each
     * orientation moves all widgets to the end of the list.
     */
    private ArrayList<DesktopItem> mViews = new ArrayList<>();
    private Context mContext;
    /**
     * Receives every touch event at the end of onTouch, including events that also hide menus.
     */
    private GestureDetector mGesture;

    /**
     * mNotiPaint has its colour reset from each item before a badge is drawn. shadowPaint draws
     * the labels, mTextPaint only measures them, and mShadowPaint paints the drag preview bitmap.
     */
    Paint mGridPaint,mNotiPaint, mShadowPaint, mTextPaint, shadowPaint;
    private Paint mRemovePaint;

    /**
     * Points in view pixels stored as [x, y] and written by onTouch. The down point is used for
     * widget long-press hits. The move point, which starts at the down point, is used for icon
     * hits, drag placement and drop targets. The up point is used for click hits.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];

    /**
     * The item flagged isDragging by the most recent successful long press. swapIcons compares
     * against it by identity to decide whether a widget is the one being removed.
     */
    private DesktopItem currentView;
    /**
     * While this is non-null, long presses are ignored and the drag preview is skipped. drawIcons
     * moves this view every frame so that it sits horizontally centred on the finger with its top
     * 30 dp above it.
     */
    public View currentWindow ;

    private boolean enableShadow = true;
    /**
     * Side of a square cell. setViewParams sets it from a dp preset and converts it to pixels, and
     * hit rectangles, icon placement and menu offsets all derive from it.
     */
    public int mViewSize = 75;
    private int mViewPadding = 30;
    /**
     * Pixel side that icons are scaled to. refreshAppGrid sets it to mViewSize - mViewPadding.
     */
    int iconScaledSize = 45;
    int textSize = 12;
    int maxTextLength = 12;
    /**
     * Distance of the label baseline above the bottom edge of its cell, 8 dp.
     */
    int textYOffset;
    /**
     * Extra 4 dp shift up and to the left applied to the dragged icon, so it sits slightly ahead
     * of the finger.
     */
    int rectOffset;
    /**
     * Copied from the configuration in refreshAppGrid. Until then it is 0 (ORIENTATION_UNDEFINED),
     * so every portrait check fails and the landscape coordinates are used.
     */
    int orientation = 0;
    /**
     * Written by getGridSize each time it runs. calculateGridPositions walks totalGridSize cells
     * of totalRows each.
     */
    int totalRows = 0;
    int totalCol = 0;
    public int totalGridSize = 0;
    /**
     * Pixel gaps between cells, set in refreshAppGrid to 14 dp vertically and 5 dp horizontally.
     * They stay 0 before the first refresh.
     */
    int ySpacing = 0;
    int xSpacing = 0;

    /**
     * iconBg is the backdrop for masked icons: it is set through setIconBg and rescaled in
     * refreshAppGrid. tempShadowBitmap is built on each long press of an icon, drawn by
     * previewSwap, and handed to recycleShadowBitmap on every ACTION_UP.
     */
    private Bitmap iconBg, tempShadowBitmap;
    /**
     * Set by every long press and cleared on every ACTION_DOWN and ACTION_UP.
     */
    boolean isInDragMode = false;
    /**
     * -1 means no icon is being dragged. Only a long press that lands on an icon type sets it, and
     * swapIcons resets it.
     */
    private int currentIndex = -1;

    /**
     * Set by each create*Menu and window method. hideMenu and playSwap clear it, and so does a
     * click that arrives while it is set.
     */
    boolean isMenuVisible = false;
    private DesktopMenu desktopMenu;
    public WallpaperMenu wallpaperMenu;
    private AppFolderWindow appFolderWindow;
    public AppItemMenu contextMenu;
    EmptyItemMenu adAppContextMenu;
    /**
     * When set before refreshAppGrid, becomes the icon of every AppAdIcon item. Otherwise those
     * items keep whatever icon they already had.
     */
    public Bitmap adsBitmap;
    FolderItemMenu fileFolderContextMenu;
    FolderMenu folderContextMenu;
    private ItemMenu systemMenu;

    /**
     * Every constructor stores the context and runs initView. The context is later cast to
     * MainActivity, and a failed cast is caught only in onClick and ACTION_DOWN.
     */
    public DesktopView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Builds the paints from dp sizes and wires this view as its own listener. On a first run it
     * also schedules the initial grid load. The retry re-enters this method, so each retry
     * recreates the paints and the gesture detector.
     */
    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // onTouch returns false, so View's own click and long-click detection still run after the
        // listener has stored the coordinates.
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        mGesture = new GestureDetector(mContext, new GestureListener(mContext));
        rectOffset = DesktopDataManager.convertDpToPixel(mContext, 4);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(DesktopDataManager.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The label size is read from textSize only here. Later changes that setViewParams makes
        // to textSize do not reach this paint or shadowPaint.
        mTextPaint.setTextSize(DesktopDataManager.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
        textYOffset = DesktopDataManager.convertDpToPixel(mContext, 8);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The flag lives in the default shared preferences. Once it is true, initView no longer
        // calls refreshAppGrid itself.
        if(!prefs.getBoolean("isInitialized", false)) {
            // retry until the view has been laid out and the grid size is known
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Before the first refresh, mViewSize is still the raw 75 and both spacings
                    // are 0, so this becomes positive once the view is at least 75 px in each
                    // direction. Until then the check repeats every 10 ms.
                    if(getGridSize() > 0) {
                        prefs.edit().putBoolean("isInitialized", true).apply();
                        refreshAppGrid();
                        Log.d("hhhh", "refreshAppGrid");
                    }else {
                        initView();
                    }
                }
            }, 10);
        }
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DesktopDataManager.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Labels are drawn in white with a black shadow of 2 dp radius, offset 2 dp right and 2 dp
        // down.
        shadowPaint.setShadowLayer(DesktopDataManager.convertDpToPixel(mContext, 2), DesktopDataManager.convertDpToPixel(mContext, 2), DesktopDataManager.convertDpToPixel(mContext, 2), Color.BLACK);

        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(DesktopDataManager.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(DesktopDataManager.convertDpToPixel(mContext, 2), DesktopDataManager.convertDpToPixel(mContext, 2), DesktopDataManager.convertDpToPixel(mContext, 2), Color.BLACK);
        // Measured once. It is used to centre "X Remove" and, in swapIcons, to build the matching
        // drop rectangle.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drag preview is drawn before the icons so they cover it, and it is skipped while a
        // floating window is being moved.
        if(mViews != null) {
            if(isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Detaches the view of every menu created so far. Only wallpaperMenu is nulled; the other
     * fields keep their last instance until the next create call replaces it. Runs on every
     * ACTION_DOWN, on large moves while a menu is up, and at the end of most clicks.
     */
    public void hideMenu() {
        if(contextMenu != null) {
            removeView(contextMenu.getMenu());
        }
        if(desktopMenu != null) {
            removeView(desktopMenu.getMenu());
        }
        if(systemMenu != null) {
            removeView(systemMenu.getMenu());
        }
        if(appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
        }
        if(folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
        }
        if(adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
        }
        if(fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
        }
        if(wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }
        isMenuVisible = false;
    }

    @Override
    public void onClick(View v) {
        // Cleared only when a folder window opens, so that the window survives the hideMenu call
        // at the end.
        boolean shouldHideMenu = true;

        try {
            for (int i = 0; i < mViews.size(); i++) {
                if(isMenuVisible) {
                    isMenuVisible = false;
                    break;
                }
                // A widget's hit box takes its left and top from the child view's current getX and
                // getY, and its right and bottom from the view size plus the stored coordinate for
                // this orientation.
                if(mViews.get(i).type.equals("AppWidget")) {
                    Rect r = new Rect();

                    int x1 = 0, y1, x2, y2;
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        x1 = (int)mViews.get(i).view.getX();
                        y1 = (int)mViews.get(i).view.getY();
                        x2 = mViews.get(i).view.getWidth() + mViews.get(i).xP;
                        y2 = mViews.get(i).view.getHeight() + mViews.get(i).yP;
                    }else {
                        x1 = (int)mViews.get(i).view.getX();
                        y1 = (int)mViews.get(i).view.getY();
                        x2 = mViews.get(i).view.getWidth() + mViews.get(i).xL;
                        y2 = mViews.get(i).view.getHeight() + mViews.get(i).yL;
                    }

                    r.set(x1, y1, x2, y2);

                    // Widgets react only outside drag mode. The clock widget opens the system date
                    // settings, the search widget opens its search, and any other widget does
                    // nothing.
                    if(r.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if (!isInDragMode) {
                            if (mViews.get(i).widgetId == DesktopDataManager.CLOCK_WIDGET_ID) {
                                mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            } else if (mViews.get(i).widgetId == DesktopDataManager.SEARCH_WIDGET_ID) {
                                ((MainActivity) mContext).searchWidget.openSearch(mContext);
                            }
                        }
                    }
                } else {
                    Rect r = new Rect();

                    int x1 = 0, y1, x2, y2;
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        x1 = mViews.get(i).xP;
                        y1 = mViews.get(i).yP;
                        x2 = mViews.get(i).xP + mViewSize;
                        y2 = mViews.get(i).yP + mViewSize;
                    }else {
                        x1 = mViews.get(i).xL;
                        y1 = mViews.get(i).yL;
                        x2 = mViews.get(i).xL + mViewSize;
                        y2 = mViews.get(i).yL + mViewSize;
                    }

                    r.set(x1, y1, x2, y2);

                    // An icon's hit box is the mViewSize square at its stored position, for
                    // example 197 px from (0, 37) to (197, 234).
                    if(r.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if(!isInDragMode) {

                            // Each type hands a LauncherItem to MainActivity. Ad icons also pass
                            // their url and time. The loop does not stop after a hit, so every
                            // item whose box contains the point is handled.
                            switch (mViews.get(i).type) {
                                case "AppIcon":
                                    ((MainActivity) mContext).onItemClickListener(
                                            new LauncherItem(mViews.get(i).label, true,
                                                    mViews.get(i).pkg, mViews.get(i).infoName, false),
                                            "");
                                    break;
                                case "AppAdIcon":
                                    ((MainActivity) mContext).onItemClickListener(
                                            new LauncherItem(mViews.get(i).label, true,
                                                    mViews.get(i).pkg, mViews.get(i).url, mViews.get(i).time),
                                            mViews.get(i).time);
                                    break;
                                case "SystemIcon":
                                    ((MainActivity) mContext).onItemClickListener(
                                            new LauncherItem(mViews.get(i).label, false,
                                                    R.drawable.transparent, mViews.get(i).pkg, false),
                                            "");
                                    break;
                                case "FileFolderIcon":
                                    ((MainActivity) mContext).onItemClickListener(
                                            new LauncherItem(mViews.get(i).label, false,
                                                    R.drawable.folder_icon, mViews.get(i).pkg, false),
                                            "");
                                    break;
                                case "AppFolderIcon":
                                    createFolderWindow(mViews.get(i).label);
                                    // keep the folder window that was just opened
                                    shouldHideMenu = false;
                                    // Inside the switch this moves on to the next item, the same
                                    // effect as break here.
                                    continue;
                            }
                        }
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (shouldHideMenu) {
            hideMenu();
        }
    }

    /**
     * Returning true consumes the long press, so no click follows on release. Widgets are
     * hit-tested against the touch-down point and icons against the latest move point. The first
     * item hit is flagged isDragging and becomes currentView; for icons it also sets currentIndex
     * and opens the menu for its type. If nothing is hit, including AppEmpty cells, the desktop
     * menu is shown.
     */
    @Override
    public boolean onLongClick(View v) {

        // A floating window is being moved, so the long press is consumed without starting a drag
        // or opening a menu.
        if(currentWindow != null) {
            return true;
        }

        // Set before any hit test, so even a press on empty space enters drag mode. With no item
        // flagged, drawIcons still draws everything in place.
        isInDragMode = true;
        boolean canShowDesktopMenu = true;
        int x = 0, y = 0;

        for (int i = 0; i < mViews.size(); i++) {
            if(mViews.get(i).type.equals("AppWidget")) {
                Rect r = new Rect();
                int x1 = 0, y1, x2, y2;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    x1 = (int) mViews.get(i).view.getX();
                    y1 = (int) mViews.get(i).view.getY();
                    x2 = mViews.get(i).view.getWidth() + mViews.get(i).xP;
                    y2 = mViews.get(i).view.getHeight() + mViews.get(i).yP;
                } else {
                    x1 = (int) mViews.get(i).view.getX();
                    y1 = (int) mViews.get(i).view.getY();
                    x2 = mViews.get(i).view.getWidth() + mViews.get(i).xL;
                    y2 = mViews.get(i).view.getHeight() + mViews.get(i).yL;
                }

                r.set(x1, y1, x2, y2);
                // Widgets are tested against the down point, not the move point.
                if (r.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                    canShowDesktopMenu = false;
                    mViews.get(i).isDragging = true;
                    currentView = mViews.get(i);
                    break;
                }
            }else if((mViews.get(i).type.equals("AppIcon")) ||
                    mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppAdIcon") ||
                    mViews.get(i).type.equals("FileFolderIcon") || (mViews.get(i).type.equals("AppFolderIcon"))) {
                Rect r = new Rect();

                int x1 = 0, y1, x2, y2;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    x1 = mViews.get(i).xP;
                    y1 = mViews.get(i).yP;
                    x2 = mViews.get(i).xP + mViewSize;
                    y2 = mViews.get(i).yP + mViewSize;
                } else {
                    x1 = mViews.get(i).xL;
                    y1 = mViews.get(i).yL;
                    x2 = mViews.get(i).xL + mViewSize;
                    y2 = mViews.get(i).yL + mViewSize;
                }

                r.set(x1, y1, x2, y2);

                // Icons are tested against the move point. ACTION_DOWN seeds it with the down
                // point, so a press without movement tests where the finger landed.
                if (r.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    canShowDesktopMenu = false;
                    mViews.get(i).isDragging = true;
                    currentView = mViews.get(i);

                    currentIndex = i;

                    // isInDragMode was set above and currentIndex was just assigned, so this
                    // branch runs on every icon hit and the break below stops the scan at the
                    // first one.
                    if (isInDragMode && currentIndex != -1) {
                        if (mViews.get(i).type.equals("AppIcon")) {
                            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                                x = mViews.get(currentIndex).xP;
                                y = mViews.get(currentIndex).yP;
                            } else {
                                x = mViews.get(currentIndex).xL;
                                y = mViews.get(currentIndex).yL;
                            }
                            createAppMenu(currentIndex, x, y);
                        } else if (mViews.get(i).type.equals("AppAdIcon")) {
                            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                                x = mViews.get(currentIndex).xP;
                                y = mViews.get(currentIndex).yP;
                            } else {
                                x = mViews.get(currentIndex).xL;
                                y = mViews.get(currentIndex).yL;
                            }
                            createAdAppMenu(currentIndex, x, y);
                        } else if(mViews.get(i).type.equals("SystemIcon")) {
                            createSystemMenu(mViews.get(i));
                        } else if(mViews.get(i).type.equals("FileFolderIcon")) {
                            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                                x = mViews.get(currentIndex).xP;
                                y = mViews.get(currentIndex).yP;
                            } else {
                                x = mViews.get(currentIndex).xL;
                                y = mViews.get(currentIndex).yL;
                            }
                            createFileFolderMenu(currentIndex, x, y);
                        } else if(mViews.get(i).type.equals("AppFolderIcon")) {
                            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                                x = mViews.get(currentIndex).xP;
                                y = mViews.get(currentIndex).yP;
                            } else {
                                x = mViews.get(currentIndex).xL;
                                y = mViews.get(currentIndex).yL;
                            }
                            createFolderMenu(currentIndex, x, y);
                        }

                        // The pressed icon's shadow is built once per long press. previewSwap then
                        // draws it under whichever cell the finger is over.
                        tempShadowBitmap = ShadowHelper.getInstance(this.mContext).createMediumDropShadow(mViews.get(i).icon);
                        if (tempShadowBitmap != null) {
                            Canvas shadowCanvas = new Canvas(tempShadowBitmap);
                            ShadowHelper.getInstance(this.mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, shadowCanvas);
                        }
                        break;
                    }
                }
            }
        }

        // nothing was pressed: show the desktop menu
        if(canShowDesktopMenu) {
            createDesktopMenu();
        }

        // Redraws so the flagged item leaves its cell and follows the finger.
        invalidate();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction also carries pointer-index bits, so secondary-pointer events fall to default
        // and only cause a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Runs on every new gesture. A non-MainActivity context is logged, and the touch
                // is still processed.
                try {
                    ((MainActivity) mContext).setFlags();
                }catch (ClassCastException e) {
                    e.printStackTrace();
                }
                // Each gesture starts outside drag mode with no icon selected. A previous drop has
                // already been handled on ACTION_UP.
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();

                // Seeding the move point with the down point lets a long press without movement
                // hit-test at the spot that was pressed.
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();

                hideMenu();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ends the drag. The dragged item stops being skipped in drawIcons, and swapIcons
                // resolves the drop at the last move point.
                if (currentView != null) {
                    if (isInDragMode) {
                        isInDragMode = false;
                        currentView.isDragging = false;
                        swapIcons();
                    }
                }
                // Stored before View's own click handling runs, which happens after this listener
                // returns false, so onClick sees this point.
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // Called on every ACTION_UP, whether or not a drag took place.
                ShadowHelper.getInstance(this.mContext).recycleShadowBitmap(tempShadowBitmap);

                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While a menu is shown, a jump of more than 10 px on either axis since the
                // previous move event closes it. For example, x going from 100 to 112 closes it,
                // while 100 to 108 does not. Slow movement in small steps keeps it open.
                if(isMenuVisible) {
                    if ((Math.abs(lastTouchMoveXY[0] - event.getX()) > 10) ||
                            (Math.abs(lastTouchMoveXY[1] - event.getY()) > 10) ) {
                        hideMenu();
                    }
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                invalidate();
                break;
            }
            default:{
                invalidate();
            }
        }
        // Returning false keeps the view's default touch handling, which is what produces onClick
        // and onLongClick.
        mGesture.onTouchEvent(event);
        return false;
    }

    private void createFolderMenu(int index, int x, int y) {
        // The menu view is attached to this layout before it is filled and positioned.
        folderContextMenu = new FolderMenu(mContext, mViews.get(index), this);
        addView(folderContextMenu.getMenu());
        folderContextMenu.createMenu();

        // The placement treats the menu as 170 dp wide. At 2.625 px per dp that is about 446 px,
        // with a 197 px cell on a 1080 px wide view. Icon x = 800 overflows (800 + 446 > 1080), so
        // the menu is right-aligned with the icon at 551. Icon x = 600 fits but is right of
        // centre, so the menu ends at the icon's left edge, at 154. Icons left of centre keep
        // their x.
        if ((x + DesktopDataManager.convertDpToPixel(mContext, 170)) > getWidth()) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170) + mViewSize;
        } else if(x > getWidth()/2) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            // In the lower half the menu is raised above the icon by 110 dp plus a quarter cell.
            // Otherwise it opens just below the cell.
            y = y - (DesktopDataManager.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y += mViewSize;
        }

        folderContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createFileFolderMenu(int index, int x, int y) {
        fileFolderContextMenu = new FolderItemMenu(mContext);
        addView(fileFolderContextMenu.getMenu());
        // Uses the same 170 dp width and 110 dp height offsets as the folder menu.
        fileFolderContextMenu.createMenu(mViews.get(index));

        if ((x + DesktopDataManager.convertDpToPixel(mContext, 170)) > getWidth()) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170) + mViewSize;
        } else if(x > getWidth()/2) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            y = y - (DesktopDataManager.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y += mViewSize;
        }

        fileFolderContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    /**
     * Unlike the other item menus, this one reads the item's position for the current orientation
     * itself.
     */
    private void createSystemMenu(DesktopItem item) {
        systemMenu = new ItemMenu(mContext, this);
        addView(systemMenu.getMenu());
        systemMenu.createMenu(item);

        int x = 0, y = 0;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            x = item.xP;
            y = item.yP;
        } else {
            x = item.xL;
            y = item.yL;
        }

        if ((x + DesktopDataManager.convertDpToPixel(mContext, 170)) > getWidth()) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170) + mViewSize;
        } else if(x > getWidth()/2) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            // The item labelled "Recycle Bin" is raised by 190 dp, and other system items by 140
            // dp, before adding the quarter cell.
            y = y - ((item.label.equals("Recycle Bin") ? DesktopDataManager.convertDpToPixel(mContext, 190) : DesktopDataManager.convertDpToPixel(mContext, 140)) + mViewSize / 4);
        } else {
            y += mViewSize;
        }

        systemMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createAdAppMenu(int index, int x, int y) {
        adAppContextMenu = new EmptyItemMenu(mContext);
        addView(adAppContextMenu.getMenu());
        // The ad menu is placed by the same rules as the folder menus.
        adAppContextMenu.createMenu(mViews.get(index));

        if ((x + DesktopDataManager.convertDpToPixel(mContext, 170)) > getWidth()) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170) + mViewSize;
        } else if(x > getWidth()/2) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            y = y - (DesktopDataManager.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y += mViewSize;
        }

        adAppContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createAppMenu(int index, int x, int y) {
        // The menu's item callback only triggers a redraw, so any change it makes to the items
        // becomes visible.
        contextMenu = new AppItemMenu(mContext, new ItemClickListener() {
            @Override
            public void onItemClick(int position, int index) {
                invalidate();
            }
        });
        addView(contextMenu.getMenu());

        contextMenu.createMenu(mViews.get(index));

        if ((x + DesktopDataManager.convertDpToPixel(mContext, 170)) > getWidth()) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170) + mViewSize;
        } else if(x > getWidth()/2) {
            x = x - DesktopDataManager.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            // The app menu is raised 190 dp in the lower half, more than the 110 dp used by the
            // folder and ad menus.
            y = y - (DesktopDataManager.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            y += mViewSize;
        }
        contextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    /**
     * Loads the folder's items by label in ascending order and shows them in a window at (0, 0).
     */
    public void createFolderWindow(String folderLabel) {
        ArrayList<DesktopItem> appFolderViews;
        appFolderViews = DesktopDataManager.getData(folderLabel, "ASC");
        // An empty folder only produces a toast. No window is attached and isMenuVisible is left
        // unchanged.
        if(appFolderViews.size() == 0 ) {
            Toast.makeText(mContext, folderLabel + " is Empty", Toast.LENGTH_LONG).show();
        } else {
            appFolderWindow = new AppFolderWindow(mContext, appFolderViews, folderLabel, this);
            addView(appFolderWindow.getMenu());

            appFolderWindow.showMenu(0, 0);

            // A click on any item inside the window detaches it. The appFolderWindow reference
            // stays, so hideMenu also detaches it later.
            appFolderWindow.setOnViewClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, int index) {
                    removeView(appFolderWindow.getMenu());
                }
            });
            // With the flag set, the next ACTION_DOWN hides the window through hideMenu.
            isMenuVisible = true;
        }
    }

    public void createWallpaperMenu() {
        wallpaperMenu = new WallpaperMenu(mContext, this);
        addView(wallpaperMenu.getMenu());
        wallpaperMenu.createMenu();

        // Passes the horizontal centre and a point 140 dp above the vertical centre to showMenu.
        wallpaperMenu.showMenu(getWidth()/2, (int)(getHeight()/2 - FileUtils.convertDpToPixel(140, mContext)));

        isMenuVisible = true;
    }

    private void createDesktopMenu() {
        desktopMenu = new DesktopMenu(mContext, this);
        addView(desktopMenu.getMenu());
        desktopMenu.createMenu();

        // Anchored 130 dp left of the horizontal centre and 140 dp above the vertical centre.
        desktopMenu.showMenu((int)(getWidth()/2 - FileUtils.convertDpToPixel(130, mContext)), (int)(getHeight()/2 - FileUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    /**
     * removeTextHeight stays 0 until drawRemove has measured the text.
     */
    int removeTextWidth, removeTextHeight;
    private void drawRemove(Canvas canvas) {
        // The baseline sits a raw 50 px above the bottom, not 50 dp. swapIcons builds its remove
        // rectangle around the same 50 px line.
        canvas.drawText("X Remove", getWidth()/2 - removeTextWidth/2, getHeight() - 50, mRemovePaint);
        Rect rRemove = new Rect();
        String text = "X Remove";
        mRemovePaint.getTextBounds(text, 0, text.length(), rRemove);
        removeTextHeight = rRemove.height();
    }

    private void drawDesktopIconTop(Canvas canvas, int index, int x1, int y1) {
        // Guards against a currentIndex of -1 or an index left over from a list that has since
        // been replaced with a shorter one.
        if(index != -1) {
            if(mViews.size() > index) {
                if(mViews.get(index).icon != null &&
                        !mViews.get(index).icon.isRecycled()) {
                    canvas.drawBitmap(mViews.get(index).icon, x1, y1, null);
                }
            }
        }
    }

    private void drawDesktopIcon(Canvas canvas, int index) {
        // Nothing is drawn for a missing or recycled bitmap. That covers AppEmpty slots and icons
        // that refreshAppGrid has already recycled.
        if(mViews.get(index).icon != null &&
                !mViews.get(index).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
                drawText(canvas, index, mViews.get(index).xP, mViews.get(index).yP);
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    // The badge only marks presence and shows no count. It is a 6 dp radius dot
                    // centred 55 dp right of and 7 dp below the cell corner, in the item's own
                    // colour.
                    canvas.drawCircle(mViews.get(index).xP + DesktopDataManager.convertDpToPixel(mContext, 55), mViews.get(index).yP + DesktopDataManager.convertDpToPixel(mContext, 7), DesktopDataManager.convertDpToPixel(mContext, 6), mNotiPaint);

                }
            } else {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xL, mViews.get(index).yL, null);
                drawText(canvas, index, mViews.get(index).xL, mViews.get(index).yL);
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    canvas.drawCircle(mViews.get(index).xL + DesktopDataManager.convertDpToPixel(mContext, 55), mViews.get(index).yL + DesktopDataManager.convertDpToPixel(mContext, 7), DesktopDataManager.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }
        }
    }

    private void drawIcons(Canvas canvas) {

        if(currentWindow != null) {
            // The window is moved during drawing, so it follows the finger only as fast as onTouch
            // invalidates.
            currentWindow.setX(lastTouchMoveXY[0] - currentWindow.getWidth() / 2);
            currentWindow.setY(lastTouchMoveXY[1] - DesktopDataManager.convertDpToPixel(mContext, 30));
        }

        boolean doesHaveTopItem = false;
        for (int i = 0; i < mViews.size(); i++) {
            // widgets are child views, only their position is updated here
            if(mViews.get(i).type.equals("AppWidget")) {
                if (isInDragMode) {
                    if(mViews.get(i).isDragging) {
                        LayoutParams layoutParams = (LayoutParams) mViews.get(i).view.getLayoutParams();
                        // Centres the widget on the finger and clamps it inside the view. With a
                        // 1080 px view and a 900 px wide widget, a finger at 100 gives -350,
                        // clamped to 0, and a finger at 1000 gives 550, clamped to 180.
                        layoutParams.leftMargin = (lastTouchMoveXY[0] - mViews.get(i).view.getWidth() / 2);
                        layoutParams.leftMargin = ensureRange(layoutParams.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                        layoutParams.topMargin = (lastTouchMoveXY[1] - mViews.get(i).view.getHeight() / 2);
                        layoutParams.topMargin = ensureRange(layoutParams.topMargin, getHeight() - mViews.get(i).view.getHeight());
                        // Only the current orientation's coordinates follow the drag. swapIcons
                        // persists them on release if the finger is still over the widget.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mViews.get(i).xP = layoutParams.leftMargin;
                            mViews.get(i).yP = layoutParams.topMargin;
                        } else {
                            mViews.get(i).xL = layoutParams.leftMargin;
                            mViews.get(i).yL = layoutParams.topMargin;
                        }
                        mViews.get(i).view.setLayoutParams(layoutParams);
                        // The "X Remove" target is shown only while a widget is being dragged.
                        drawRemove(canvas);
                    }
                } else {
                    // Outside drag mode the margins are reapplied from the stored position on
                    // every frame.
                    LayoutParams layoutParams = (LayoutParams) mViews.get(i).view.getLayoutParams();
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams.leftMargin = mViews.get(i).xP;
                        layoutParams.topMargin = mViews.get(i).yP;
                    }else {
                        layoutParams.leftMargin = mViews.get(i).xL;
                        layoutParams.topMargin = mViews.get(i).yL;
                    }
                    mViews.get(i).view.setLayoutParams(layoutParams);
                }
            }else if ((mViews.get(i).type.equals("AppIcon")) ||
                    mViews.get(i).type.equals("AppFolderIcon") ||
                    mViews.get(i).type.equals("FileFolderIcon") ||
                    mViews.get(i).type.equals("AppAdIcon") ||
                    mViews.get(i).type.equals("SystemIcon") ||
                    mViews.get(i).type.equals("AppEmpty")) {
                // The dragged icon is skipped here and drawn after the loop.
                if(isInDragMode && mViews.get(i).isDragging) {
                    doesHaveTopItem = true;
                } else {
                    drawDesktopIcon(canvas, i);
                }
            }
        }

        // the dragged icon is drawn last so it stays on top
        if(doesHaveTopItem) {
            // Example: finger x 50, cell 197, offset 10 gives 50 - 98 - 10 = -58, clamped to 0.
            // The right edge clamps to getWidth() - mViewSize.
            int x1 = ensureRange(lastTouchMoveXY[0] - mViewSize/2 - rectOffset, getWidth() - mViewSize);
            int y1 = ensureRange(lastTouchMoveXY[1] - mViewSize/2 - rectOffset, getHeight() - mViewSize);
            drawDesktopIconTop(canvas, currentIndex , x1, y1);
        }
    }

    /**
     * The label of the icon being dragged is hidden. A label of maxTextLength characters or more
     * is cut to maxTextLength-2 characters, trimmed, and given "..". With 12, "Calculator Pro"
     * becomes "Calculator..". The label is centred across the cell with its baseline textYOffset
     * above the cell bottom.
     */
    private void drawText(Canvas canvas, int index, int x, int y) {
        if (!isInDragMode || index != currentIndex) {
            String label = mViews.get(index).label;
            if (label.length() >= maxTextLength) {
                label = label.substring(0, maxTextLength - 2).trim() + "..";
            }

            // The width is measured with mTextPaint but the text is drawn with shadowPaint;
            // initView gave both the same text size. Example: a 197 px cell and 120 px text start
            // at x + 38.
            int textWidth = (int) mTextPaint.measureText(label);
            canvas.drawText(label, x + (mViewSize - textWidth) / 2, y + mViewSize - textYOffset, shadowPaint);
        }
    }

    /**
     * Math.min is applied last, so a negative max wins. For example, ensureRange(10, -5) returns
     * -5 when the item is larger than the view.
     */
    private int ensureRange(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    public int getGridSize() {
        int size = 0;
        // Integer division happens before Math.ceil, so a partial row or column is dropped. A
        // height of 1000 with 197 + 37 = 234 px per row gives 4 rows, not 5. Also stores
        // totalRows, totalCol and totalGridSize as side effects.
        totalRows = (int) Math.ceil(getHeight() / (mViewSize + ySpacing));
        totalCol = (int) Math.ceil(getWidth() / (mViewSize + xSpacing));
        size = totalRows * totalCol;
        totalGridSize = size;
        return size;
    }

    public Bitmap getIconBg() {
        return iconBg;
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    /**
     * Rebuilds the whole screen. setViewParams must come first, because the cell size feeds the
     * icon size, the grid size and every bitmap built below.
     */
    public void refreshAppGrid() {

        setViewParams();

        // Widgets from the old list are detached as children and old icon bitmaps are recycled
        // before the list is replaced. A widget entry without a view goes through the recycle
        // branch.
        if(mViews != null) {
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                } else {
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;
                    }
                }
            }
        }

        orientation = getResources().getConfiguration().orientation;
        iconScaledSize = mViewSize - mViewPadding;
        // The spacings must be set before getGridSize, which divides by cell size plus spacing.
        ySpacing = (int)FileUtils.convertDpToPixel(14, mContext);
        xSpacing = (int) FileUtils.convertDpToPixel(5, mContext);

        totalGridSize = getGridSize();
        // Loads the "Desktop" items in ascending order, bounded by the number of cells that fit.
        mViews = DesktopDataManager.getGridData("Desktop", "ASC", totalGridSize);

        for (int i = 0; i < mViews.size(); i++) {

            if(!mViews.get(i).type.equals("AppWidget")) {
                // setBitmapAndText updates the item in place and returns that same item.
                mViews.get(i).icon = setBitmapAndText(mViews.get(i)).icon;
            }else {

                if(mViews.get(i).type.equals("AppWidget") && (mViews.get(i).view == null)) {

                    // A widget view is created and attached only for an entry that has none. This
                    // cast to MainActivity is not guarded.
                    mViews.get(i).view = DesktopDataManager.getWidget((MainActivity) mContext, mViews.get(i), this);
                    addView(mViews.get(i).view);

                    LayoutParams layoutParams = (LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Stored coordinates are applied only when both are positive. An unplaced
                        // widget (-1) or one at 0 on either axis keeps the layout params that
                        // getWidget gave it.
                        if(mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                            layoutParams.leftMargin = mViews.get(i).xP;
                            layoutParams.topMargin = mViews.get(i).yP;
                            mViews.get(i).view.setLayoutParams(layoutParams);
                        }
                    }else {
                        if(mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                            layoutParams.leftMargin = mViews.get(i).xL;
                            layoutParams.topMargin = mViews.get(i).yL;
                            mViews.get(i).view.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }

        // Scales the backdrop to the icon size. If iconScaledSize is not positive, it falls back
        // to 45 dp and keeps that value.
        if(iconBg != null) {
            if(iconBg.getHeight() > 0) {
                if(iconBg.getWidth() > 0) {
                    if (iconScaledSize > 0) {
                        iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
                    } else {
                        iconScaledSize = (int) FileUtils.convertDpToPixel(45, mContext);
                        iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
                    }
                }
            }
        }
        final Paint widgetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        widgetPaint.setColor(Color.BLUE);

        // The grid layout and the widget move run once per orientation and are then switched off
        // by clearing the flag. The search widget's default position is checked on every refresh.
        boolean isAppIconsFirstTime = ThemeSettings.getPortFirstTime(mContext);
        boolean isAppIconsLandFirstTime = ThemeSettings.getLandFirstTime(mContext);

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isAppIconsFirstTime) {
                calculateGridPositions();
                addWidgetsAtEnd(false);
                ThemeSettings.setPortFirstTime(mContext, false);
            }
            setSearchWidgetPos(false);
        }else {
            if(isAppIconsLandFirstTime) {
                calculateGridPositions();
                addWidgetsAtEnd(true);
                ThemeSettings.setLandFirstTime(mContext, false);
            }
            setSearchWidgetPos(true);
        }

        invalidate();
    }

    /**
     * Places the search widget only while its stored coordinates for the given orientation are
     * both -1. It puts it 20 dp from the left and 75 dp above the bottom, saves the record, and
     * copies the values to every matching widget in the list. The position depends on getHeight,
     * so the view must already be laid out.
     */
    private void setSearchWidgetPos(boolean isLand) {

        List<DesktopItemRecord> searchWidgetList = DesktopItemRecord.getSearchWidget("Widgets", DesktopDataManager.SEARCH_WIDGET_ID, "ASC");

        if (searchWidgetList != null) {
            if(searchWidgetList.size() > 0) {
                if (isLand) {
                    if (searchWidgetList.get(0).xL == -1 && searchWidgetList.get(0).yL == -1) {
                        searchWidgetList.get(0).xL = DesktopDataManager.convertDpToPixel(mContext, 20); // left
                        searchWidgetList.get(0).yL = (int) (getHeight() - FileUtils.convertDpToPixel(75, mContext));  //top
                        searchWidgetList.get(0).save();
                        for (int i = 0; i < mViews.size(); i++) {
                            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).widgetId == DesktopDataManager.SEARCH_WIDGET_ID) {
                                mViews.get(i).xL = DesktopDataManager.convertDpToPixel(mContext, 20); // left
                                mViews.get(i).yL = (int) (getHeight() - FileUtils.convertDpToPixel(75, mContext));  //top
                            }
                        }
                    }
                } else {
                    if (searchWidgetList.get(0).xP == -1 && searchWidgetList.get(0).yP == -1) {
                        searchWidgetList.get(0).xP = DesktopDataManager.convertDpToPixel(mContext, 20); // left
                        searchWidgetList.get(0).yP = (int) (getHeight() - FileUtils.convertDpToPixel(75, mContext));  //top
                        searchWidgetList.get(0).save();
                        for (int i = 0; i < mViews.size(); i++) {
                            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).widgetId == DesktopDataManager.SEARCH_WIDGET_ID) {
                                mViews.get(i).xP = DesktopDataManager.convertDpToPixel(mContext, 20); // left
                                mViews.get(i).yP = (int) (getHeight() - FileUtils.convertDpToPixel(75, mContext));  //top
                            }
                        }
                    }
                }
            }
        }
    }

    private void calculateGridPositions() {
        int row = 0;
        int yPos = ySpacing;
        int xPos = 0;

        // fills the grid column by column; missing cells become empty items
        for (int i = 0; i < totalGridSize; i++) {
            // Requires totalRows > 0, because the modulo below throws ArithmeticException on zero.
            // With 3 rows: i = 0, 1, 2 step y down one cell each in column 0; i = 3 resets row and
            // y and moves x one cell plus xSpacing right.
            if (row == totalRows) {
                xPos += xSpacing + mViewSize;
                yPos = ySpacing;
                row = 0;
            }
            row++;

            if (i % totalRows != 0) {
                yPos += ySpacing + mViewSize;
            }

            // An item that already has a position keeps it but still occupies this index's cell.
            // Only items at (-1, -1) receive the computed slot.
            if (i < mViews.size()) {
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if((mViews.get(i).xP == -1 && mViews.get(i).yP == -1)) {
                        mViews.get(i).xP = xPos;
                        mViews.get(i).yP = yPos;
                    }
                }else {
                    if((mViews.get(i).xL == -1 && mViews.get(i).yL == -1)) {
                        mViews.get(i).xL = xPos;
                        mViews.get(i).yL = yPos;
                    }
                }
            } else {
                // Pads the list with empty slots up to totalGridSize. A slot takes the coordinates
                // only if its initial values are both -1.
                DesktopItem record = new DesktopItem();
                record.type = "AppEmpty";
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if((record.xP == -1 && record.yP == -1)) {
                        record.xP = xPos;
                        record.yP = yPos;
                    }
                }else {
                    if((record.xL == -1 && record.yL == -1)) {
                        record.xL = xPos;
                        record.yL = yPos;
                    }
                }
                mViews.add(record);
            }
        }
    }

    private void addWidgetsAtEnd(boolean isLand) {
        // Pulls the widgets out, saves the remaining cells with the grid size, then appends the
        // widgets at the end of the list.
        ArrayList<DesktopItem> tempViews = new ArrayList<>();
        int widgetSize = DesktopItemRecord.getAll("Widgets", "ASC").size();
        // remove(j) shifts the next element into index j, and the loop then skips it. Repeating
        // the scan once per stored widget picks up widgets that sat next to each other; for
        // example, two adjacent widgets need two passes.
        for(int i = 0; i < widgetSize; i++) {
            for(int j = 0; j < mViews.size(); j++) {
                if(mViews.get(j).type.equals("AppWidget")) {
                    tempViews.add(mViews.get(j));
                    mViews.remove(j);
                }
            }
        }
        DesktopDataManager.saveData(mViews, isLand, totalGridSize);
        mViews.addAll(tempViews);
    }

    private void swapIcons() {

        // Runs on ACTION_UP. Every cell under the last move point swaps with the dragged icon, and
        // every widget under it has its position persisted.
        for (int i = 0; i < mViews.size(); i++) {

            if(!mViews.get(i).type.equals("AppWidget")) {
                Rect r = new Rect();

                int x1 = 0, y1, x2, y2;
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    x1 = mViews.get(i).xP;
                    y1 = mViews.get(i).yP;
                    x2 = mViews.get(i).xP + mViewSize;
                    y2 = mViews.get(i).yP + mViewSize;
                }else {
                    x1 = mViews.get(i).xL;
                    y1 = mViews.get(i).yL;
                    x2 = mViews.get(i).xL + mViewSize;
                    y2 = mViews.get(i).yL + mViewSize;
                }
                r.set(x1, y1, x2, y2);

                // Dropping an icon back onto its own cell calls playSwap with the same index
                // twice, which rewrites its own coordinates.
                if (r.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if ((currentIndex != -1)) {
                        playSwap(currentIndex, i);
                    }
                }
            } else {
                Rect r = new Rect();
                int x1 = 0, y1, x2, y2;
                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    x1 = mViews.get(i).xP;
                    y1 = mViews.get(i).yP;
                    // The widget branch reads the view's size, so it depends on every widget item
                    // having a view.
                    x2 = (mViews.get(i).view.getWidth()) + mViews.get(i).xP;
                    y2 = (mViews.get(i).view.getHeight()) + mViews.get(i).yP;
                }else {
                    x1 = mViews.get(i).xL;
                    y1 = mViews.get(i).yL;
                    x2 = (mViews.get(i).view.getWidth()) + mViews.get(i).xL;
                    y2 = (mViews.get(i).view.getHeight()) + mViews.get(i).yL;
                }
                r.set(x1, y1, x2, y2);
                if (r.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Persists the coordinates that drawIcons wrote during the drag, for any
                        // widget under the finger.
                        DesktopItemRecord.updateItemPortrait(mViews.get(i));
                    }else {
                        DesktopItemRecord.updateItemLandscape(mViews.get(i));
                    }
                }
                // widget dropped over the "X Remove" label
                Rect removeRect = new Rect();
                removeRect.set(getWidth() / 2 - removeTextWidth / 2, getHeight() - 50 - removeTextHeight / 2, getWidth() / 2 + removeTextWidth / 2, getHeight() - 50 + removeTextHeight / 2);
                // Only the dragged widget is removed, and only when its whole rectangle encloses
                // the "X Remove" label's rectangle. removeTextHeight stays 0 until drawRemove has
                // run at least once.
                if (mViews.get(i) == currentView && r.contains(removeRect)) {
                    DesktopItemRecord.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    // The decrement keeps i on the element that has shifted into the removed slot.
                    mViews.remove(i--);
                }
            }
        }
        // Cleared so that drawIcons and previewSwap stop treating any icon as dragged.
        currentIndex = -1;
    }

    private void playSwap(int current, int swap) {
        // dropping an app onto a folder moves it into the folder
        if (mViews.get(swap).type.equals("AppFolderIcon") && !mViews.get(current).type.equals("AppFolderIcon") && !mViews.get(current).type.equals("FileFolderIcon") && !mViews.get(current).type.equals("AppAdIcon") && !mViews.get(current).type.equals("SystemIcon")) {

            // The label pair is checked against the stored records. A duplicate only shows a toast
            // and leaves both cells untouched.
            if (DesktopItemRecord.getItemByLabel(mViews.get(current).label, mViews.get(swap).label).size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                return;
            }
            DesktopDataManager.addToFolder(mViews.get(swap).label, mViews.get(current));

            // The cell keeps its position as an empty slot in memory, while its stored record is
            // deleted.
            mViews.get(current).type = "AppEmpty";
            mViews.get(current).icon = null;

            DesktopItemRecord.deleteItem(mViews.get(current));

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);

        } else {
            int currentX, currentY, currentXL, currentYL;

            // Both coordinate pairs are saved before anything is overwritten, but only the current
            // orientation's pair is exchanged and persisted. Example: current (0, 37) and target
            // (202, 37) become (202, 37) and (0, 37).
            currentX = mViews.get(current).xP;
            currentY = mViews.get(current).yP;
            currentXL = mViews.get(current).xL;
            currentYL = mViews.get(current).yL;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(current).xP = mViews.get(swap).xP;
                mViews.get(current).yP = mViews.get(swap).yP;
                DesktopItemRecord.updateItemPortrait(mViews.get(current));
            } else {
                mViews.get(current).xL = mViews.get(swap).xL;
                mViews.get(current).yL = mViews.get(swap).yL;
                DesktopItemRecord.updateItemLandscape(mViews.get(current));
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(swap).xP = currentX;
                mViews.get(swap).yP = currentY;
                DesktopItemRecord.updateItemPortrait(mViews.get(swap));
            } else {
                mViews.get(swap).xL = currentXL;
                mViews.get(swap).yL = currentYL;
                DesktopItemRecord.updateItemLandscape(mViews.get(swap));
            }

            // Redraws now and again 100 ms later.
            invalidate();
            isMenuVisible = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);
        }
    }

    private void previewSwap(Canvas canvas) {
        // Every item, widgets included, is tested as an mViewSize square at its stored position.
        // The shadow is drawn at the corner of each matching cell, not at the finger.
        for (int i = 0; i < mViews.size(); i++) {
            Rect r = new Rect();
            int x1, y1, x2, y2;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                x1 = mViews.get(i).xP;
                y1 = mViews.get(i).yP;
                x2 = mViews.get(i).xP + mViewSize;
                y2 = mViews.get(i).yP + mViewSize;
            } else {
                x1 = mViews.get(i).xL;
                y1 = mViews.get(i).yL;
                x2 = mViews.get(i).xL + mViewSize;
                y2 = mViews.get(i).yL + mViewSize;
            }
            r.set(x1, y1, x2, y2);

            if ((r.contains(lastTouchMoveXY[0], lastTouchMoveXY[1]))) {
                if (currentIndex != -1 && tempShadowBitmap != null) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    } else {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                    }
                }
            }
        }
    }

    public void setViewParams() {
        // Reads a preset index from ThemeSettings. Values 0, 1 and 2 give progressively smaller
        // cells, paddings and label limits in dp, and any other value leaves the fields as they
        // were. The iconScaledSize set here is replaced in refreshAppGrid by mViewSize -
        // mViewPadding.
        int gridSize = ThemeSettings.getGridPos(mContext);
        switch (gridSize) {
            case 0:
                mViewSize = 75;
                mViewPadding = 30;

                iconScaledSize = 45;

                maxTextLength = 12;
                textSize = 12;
                break;
            case 1:
                mViewSize = 65;
                mViewPadding = 25;

                iconScaledSize = 40;

                maxTextLength = 11;
                textSize = 11;
                break;
            case 2:
                mViewSize = 60;
                mViewPadding = 25;

                iconScaledSize = 35;

                maxTextLength = 10;
                textSize = 10;
                break;
            default:
                break;
        }
        // Converts to pixels. For example, 75 dp at 2.625 px per dp is about 197 px, and 30 dp is
        // about 79 px.
        mViewSize = DesktopDataManager.convertDpToPixel(mContext, mViewSize);
        mViewPadding = DesktopDataManager.convertDpToPixel(mContext, mViewPadding);
    }

    /**
     * Fills item.icon for every non-widget type and returns the same item. Each icon is then
     * composed into a cell-sized bitmap: masked or scaled, then shifted right by half the padding.
     */
    private DesktopItem setBitmapAndText(DesktopItem item) {

        int id;

        switch (item.type) {
            case "AppIcon":
                if (!item.useTheme) {
                    // When theming is off, three specific labels use bundled drawables and every
                    // other app uses FileUtils.getAppsBitmap.
                    if (item.label.equals("WhatsApp") || item.label.equals("YouTube") || item.label.equals("Google")) {
                        switch (item.label) {
                            case "YouTube":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.youtube_icon);
                                break;
                            case "WhatsApp":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.whatsapps);
                                break;
                            case "Google":
                                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.google_icon);
                                break;
                        }
                    } else {
                        item.icon = FileUtils.getAppsBitmap(mContext, item);
                    }
                } else {
                    if (item.themeResIdName != null && item.themePackage != null && !item.themePackage.equals("")) {

                        try {
                            // The theme drawable's name is resolved to an id in the resources of
                            // the package named by FileUtils.getPkgName. That id is then loaded
                            // from themePackage through getBitmapFromPKG.
                            Resources res = mContext.getPackageManager().getResourcesForApplication(FileUtils.getPkgName(mContext));
                            int resId = res.getIdentifier(item.themeResIdName, "drawable", FileUtils.getPkgName(mContext));
                            if (resId > 0) {
                                Drawable drawable = DesktopDataManager.getBitmapFromPKG(mContext, item.themePackage, resId);
                                item.icon = DesktopDataManager.drawableToBitmap(mContext, drawable,true);
                            } else {
                                item.icon = FileUtils.getAppsBitmap(mContext, item);

                                // If there is no themed drawable, the plain app icon is used and
                                // flagged so that it is composited onto iconBg.
                                item.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = FileUtils.getAppsBitmap(mContext, item);

                            item.useMask = true;
                        }
                    } else {
                        item.icon = FileUtils.getAppsBitmap(mContext, item);

                        item.useMask = true;
                    }
                }
                break;
            case "AppAdIcon":
                // Without adsBitmap, an ad item keeps the icon it already had.
                if (adsBitmap != null) {
                    item.icon = adsBitmap;
                }

                break;
            case "SystemIcon":
            case "FileFolderIcon":
            case "AppFolderIcon":
                // getIdentifier returns 0 when no drawable has that name.
                id = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                if(item.useTheme && item.themeResIdName != null && item.themePackage != null && !item.themePackage.equals("")) {
                    try {
                        Resources res = mContext.getPackageManager().getResourcesForApplication(FileUtils.getPkgName(mContext));
                        int resId = res.getIdentifier(item.themeResIdName, "drawable", FileUtils.getPkgName(mContext));
                        if(resId > 0) {
                            Drawable drawable = DesktopDataManager.getBitmapFromPKG(mContext, item.themePackage, resId);
                            item.icon = DesktopDataManager.drawableToBitmap(mContext, drawable,true);
                        }else {
                            item.icon = BitmapFactory.decodeResource(getResources(), id);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        item.icon = BitmapFactory.decodeResource(getResources(), id);
                    }
                } else {
                    item.icon = BitmapFactory.decodeResource(getResources(), id);
                }
                break;
            case "AppEmpty":
                break;
        }

        // Example with a 197 px cell and 79 px padding: a 118 px icon is drawn at (39, 0), leaving
        // the bottom 79 px for the label.
        Bitmap bitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        if (item.icon != null) {
            // Masking needs both a backdrop and the useMask flag. Otherwise the icon is only
            // scaled to iconScaledSize.
            if ((iconBg != null) && item.useMask) {
                item.icon = getMask(item.icon, iconBg);
            } else {
                item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize,
                        iconScaledSize, true);
            }

            canvas.drawBitmap(item.icon, mViewPadding / 2, 0, null);

            // With enableShadow on, item.icon becomes the recreated full cell bitmap. With it off,
            // item.icon stays the bare scaled icon and the cell bitmap is not kept.
            if(enableShadow) {
                item.icon = IconRecreator.getInstance(mContext).recreateIcon(bitmap);
            }
        }

        return item;
    }

    /**
     * Shrinks the icon by 18 dp and centres it on the backdrop. The result is as large as the
     * backdrop. Example: iconScaledSize 118 with 18 dp ≈ 47 px gives a 71 px icon inset by 23 px.
     * A non-positive newSize makes createScaledBitmap throw IllegalArgumentException.
     */
    public Bitmap getMask(Bitmap icon, Bitmap background) {

        int padding = DesktopDataManager.convertDpToPixel(mContext, 18);
        int newSize = iconScaledSize - padding;

        int innerGap = padding / 2;
        Bitmap bitmap = Bitmap.createScaledBitmap(icon,
                newSize,
                newSize, true);

        Bitmap resultBitmap = Bitmap
                .createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // background first, then the shrunken icon centred on it
        mCanvas.drawBitmap(background, 0, 0, mPaint);
        mCanvas.drawBitmap(bitmap, innerGap, innerGap, null);

        return resultBitmap;
    }

    /**
     * Uses the same shrink and inset as getMask. The backdrop is then drawn over the icon with
     * DST_ATOP, so the result takes the backdrop's shape: icon pixels show where the icon is
     * opaque and the backdrop shows everywhere else.
     */
    public Bitmap getMaskOld(Bitmap icon, Bitmap background) {

        int newSizeDp = 18;
        int newSize = iconScaledSize - DesktopDataManager.convertDpToPixel(mContext, newSizeDp);
        int innerGap = DesktopDataManager.convertDpToPixel(mContext, newSizeDp) / 2;

        Bitmap bitmap = Bitmap.createScaledBitmap(icon,
                newSize,
                newSize, true);

        Bitmap resultBitmap = Bitmap
                .createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        mCanvas.drawBitmap(bitmap, innerGap,
                innerGap, null);
        mCanvas.drawBitmap(background, 0, 0, mPaint);

        return resultBitmap;
    }
}
