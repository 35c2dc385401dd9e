/*
 * The home screen activity. It loads the theme icon tables, waits for the desktop view to be laid
 * out before drawing or re-laying its grid, and reacts to preference changes that ask for a grid
 * refresh, a new theme count or the end of first start. Clicks on desktop items, folders and start
 * menu rows all go through onItemClickListener. That method starts an app, opens the store page of
 * an ad app, opens the themes screen or opens a FileBrowser fragment. Weather and the promoted app
 * come through the shared Volley queue. Permission answers and activity results loop back into the
 * same methods, with flags that keep them from asking twice. The three registrations made in
 * onCreate are undone in onDestroy.
 */
package com.xiaomi.mix.theme.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.brinovex.DesktopDataManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.obrenia.ilauncherteam.common.Utility;
import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.tallevex.BatteryWidget;
import com.tallevex.RamWidget;
import com.tallevex.SearchWidget;
import com.tallevex.StorageWidget;
import com.tallevex.WeatherWidget;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.FileExplorerApp;
import com.xiaomi.mix.theme.adapter.AppsListAdapter;
import com.xiaomi.mix.theme.adapter.FolderImagesAdapter;
import com.xiaomi.mix.theme.dao.FolderAppInfoDao;
import com.xiaomi.mix.theme.dao.HiddenAppInfo;
import com.xiaomi.mix.theme.dao.HiddenAppInfoDao;
import com.xiaomi.mix.theme.dao.ThemeAppIconsDao;
import com.xiaomi.mix.theme.dao.ThemeAppIconsInfo;
import com.xiaomi.mix.theme.dao.ThemeInfo;
import com.xiaomi.mix.theme.dao.ThemeInfoDao;
import com.xiaomi.mix.theme.dialog.ConfirmDialog;
import com.xiaomi.mix.theme.model.AppIconItem;
import com.xiaomi.mix.theme.model.AppIconsList;
import com.xiaomi.mix.theme.model.AppInfo;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.model.WeatherData;
import com.xiaomi.mix.theme.model.weather.WeatherResponse;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.ThemeSettings;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home screen: the desktop (DesktopView), the widgets it hosts, the start menu list of
 * launcher apps (AppsListAdapter) and the file browser shown over the desktop.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static and set on each onCreate from the billing state, so buying no_ads hides the banner
     * and interstitial from the next creation on.
     */
    public static boolean isAdRemoved;

    public SharedPreferences sharedPreferences;
    /**
     * One editor is kept for the activity's life, and each write through it is applied right away.
     */
    public SharedPreferences.Editor editor;
    /**
     * Read once from adCount. listClickListener shows an interstitial when it is a positive
     * multiple of 5, for example 5 or 10, and never at 0.
     */
    public int count;
    public DesktopView desktopView;
    public RelativeLayout grid_layout;
    /**
     * Both theme tables are read in onCreate, and again by reloadTheme after applyTheme has
     * rewritten them.
     */
    public List<ThemeInfo> themeInfo = new ArrayList<>();
    public List<ThemeAppIconsInfo> themeAppIcons = new ArrayList<>();
    /**
     * Starts as the sticky battery broadcast returned by registerReceiver, then follows every
     * change the receiver gets.
     */
    public Intent batteryIntent;
    public BatteryWidget batteryWidget;
    public RamWidget ramWidget;
    public StorageWidget storageWidget;
    public WeatherWidget weatherWidget;
    public SearchWidget searchWidget;
    /**
     * Set just before uninstalling from the start menu; onActivityResult reads it and clears it
     * after a successful uninstall.
     */
    public String appToBeDeletedPkg;
    /**
     * Read as the uri of the camera picture when request 100 returns.
     */
    public Uri imageUri;

    /**
     * The other request codes are literals: 20 for the themes screen, 100 for the camera and 200
     * for a picked image.
     */
    private static final int UNINSTALL_REQ_CODE = 1;
    private static final int CAMERA_PERMISSION_REQ_CODE = 300;

    /**
     * Stays null when ads are off, and listClickListener checks for that before showing an ad.
     */
    private InterstitialAd mInterstitialAd;
    private GsmSignalListener gsmSignalListener;
    private TelephonyManager telephonyManager;
    private RecyclerView appsListView;
    /**
     * Rebuilt each time the start menu opens. listClickListener indexes it by adapter position, so
     * it must stay the list the adapter was given.
     */
    private ArrayList<AppInfo> appsList = new ArrayList<>();

    /**
     * Kept in a field: the preferences hold their listeners weakly. It follows the first layout of
     * the desktop and the grid refresh asked for by ConfirmDialog.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Only a flag turned true acts here, so clearing it inside refreshGrid does
                    // not start another refresh.
                    if ("isRefreshGrid".equals(key) && ThemeSettings.getRefreshGrid(MainActivity.this)) {
                        // posted: ConfirmDialog removes the widgets after asking for the refresh
                        grid_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshGrid();
                            }
                        });
                    } else if ("themeCount".equals(key) && desktopView.getHeight() > 0) {
                        showThemeCount();
                        desktopView.refreshAppGrid();
                    } else if ("isInitialized".equals(key) && prefs.getBoolean(key, false)) {
                        grid_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                addFirstStartItems();
                            }
                        });
                    }
                }
            };

    private static final int LOCATION_PERMISSION_REQ_CODE = 400;

    /**
     * Keeps the last battery state for a battery widget made later and passes every change to
     * the one on the desktop.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
            if (batteryWidget != null) {
                batteryWidget.batteryInfo(intent);
            }
        }
    };

    /**
     * The weather refresh: with the location permission the weather of the last known location
     * is fetched; without it the permission is asked for when askPermission is set, otherwise
     * (a refusal) the weather widget shows its error.
     */
    public void getLocationPermission(boolean askPermission) {
        // onRequestPermissionsResult calls back with askPermission false, so a refusal shows the
        // error once instead of asking again.
        if (FileUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getWeather();
        } else if (askPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQ_CODE);
        } else if (weatherWidget != null) {
            weatherWidget.updateWeather(null, this);
        }
    }

    /**
     * Fetches the current weather (temperatures in kelvin) for the last known location, stores it
     * and shows it; no location or a failed fetch shows the widget's error.
     */
    @SuppressWarnings("MissingPermission")
    private void getWeather() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The network provider's last location is tried first, then GPS; both can be null when
        // neither has one stored.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // With no location at all, the widget shows its error and no request is sent.
        if (location == null) {
            if (weatherWidget != null) {
                weatherWidget.updateWeather(null, this);
            }
            return;
        }
        // ThemeSettings can replace the base URL. Coordinates are appended the way Java prints
        // doubles; for example, 48.85 and 2.35 give lat=48.85&lon=2.35.
        String url = ThemeSettings.getServerUrl(this, "https://api.openweathermap.org/data/2.5")
                + "/weather?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        WeatherData data = new WeatherData();
                        try {
                            // A missing field or an empty weather list throws inside this block,
                            // and the catch turns the result into the widget's error.
                            WeatherResponse weather = new Gson().fromJson(response, WeatherResponse.class);
                            data.setLocation(weather.getName());
                            data.setTemprature(weather.getMain().getTemp());
                            // Only the first weather condition is shown.
                            data.setWeatherConditiongString(weather.getWeather().get(0).getMain());
                            data.setWeatherIcon(weather.getWeather().get(0).getIcon());
                            // Stored before the widget is told, and only when every field was
                            // read.
                            FileUtils.SaveWeather(MainActivity.this, data);
                        } catch (Exception e) {
                            data = null;
                        }
                        if (weatherWidget != null) {
                            weatherWidget.updateWeather(data, MainActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request also shows the widget's error.
                        if (weatherWidget != null) {
                            weatherWidget.updateWeather(null, MainActivity.this);
                        }
                    }
                }));
    }

    /**
     * The promoted app: the first served app that is neither installed nor the one removed from
     * the desktop (promotionAppPkg) takes the ad cell, then its served icon is drawn. No list: nothing.
     */
    private void getPromotionApp() {
        // Icon images are fetched under this same URL: it is followed by /images/, the icon name
        // and .png, so icon abc ends in /images/abc.png.
        final String url = ThemeSettings.getServerUrl(this, "http://themes.example/api") + "/AppIcons";
        FileExplorerApp.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse failures, a missing list among them, are only printed, and the
                            // desktop is left as it was.
                            for (AppIconItem app : new Gson().fromJson(response, AppIconsList.class).AppIcons) {
                                if (!Utility.isInstalled(app.pkg, MainActivity.this)
                                        && !app.pkg.equals(sharedPreferences.getString("promotionAppPkg", ""))) {
                                    DesktopItem item = new DesktopItem(app.name, "AppAdIcon", null, app.pkg);
                                    item.url = app.icon;
                                    item.time = app.time;
                                    // The ad item is stored before its image arrives.
                                    DesktopDataManager.addUpdateAdItem(item, "Desktop");
                                    FileExplorerApp.getInstance().addToRequestQueue(new ImageRequest(
                                            url + "/images/" + app.icon + ".png", new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            // The bitmap goes to the desktop view, and the redraw
                                            // that follows draws it.
                                            desktopView.adsBitmap = bitmap;
                                            desktopView.refreshAppGrid();
                                        }
                                    }, 0, 0, Bitmap.Config.ARGB_8888, null));
                                    // Ends the loop at the first match, so at most one app is
                                    // promoted per reply.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_launcher);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        count = sharedPreferences.getInt("adCount", 0);
        // The billing state is checked before the ad views are built below.
        isAdRemoved = new BillingProcessor(this).isPurchased("no_ads");
        // The theme is applied before the tables are read just below, so a launch that carries a
        // theme package shows its icons at once.
        if (getIntent().hasExtra("pkgeName")) {
            applyTheme(getIntent().getStringExtra("pkgeName"));
        }
        themeInfo = new ThemeInfoDao().getAll();
        themeAppIcons = new ThemeAppIconsDao().getAll();

        grid_layout = (RelativeLayout) findViewById(R.id.grid_layout);
        desktopView = (DesktopView) findViewById(R.id.desktopView);
        // Registered before the first layout, so the isInitialized and refresh changes made during
        // the first start reach this activity.
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefsListener);
        // DesktopView lays out the first start itself; later starts draw the saved grid once the
        // view has its size
        if (sharedPreferences.getBoolean("isInitialized", false)) {
            // Only for later starts. The listener removes itself at the first layout that has a
            // height, so it runs once.
            desktopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (desktopView.getHeight() > 0) {
                        desktopView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showThemeCount();
                        // refreshGrid redraws when a refresh was pending; otherwise the saved grid
                        // is drawn, so the grid is drawn once here either way.
                        if (!refreshGrid()) {
                            desktopView.refreshAppGrid();
                        }
                    }
                }
            });
        }

        appsListView = (RecyclerView) findViewById(R.id.apps_list);
        appsListView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tv_start_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appsListView.getVisibility() == View.VISIBLE) {
                    appsListView.setVisibility(View.GONE);
                } else {
                    // Reloaded on every opening, so newly installed or hidden apps show without a
                    // restart.
                    loadAppsList();
                    appsListView.setVisibility(View.VISIBLE);
                }
            }
        });

        gsmSignalListener = new GsmSignalListener();
        gsmSignalListener.setImageView((ImageView) findViewById(R.id.iv_gsm_signal));
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Signal updates go to the image view until onDestroy stops them.
        telephonyManager.listen(gsmSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // The banner and interstitial are built only when ads are neither bought off nor turned
        // off by isAdEnabled.
        if (!isAdRemoved && sharedPreferences.getBoolean("isAdEnabled", true)) {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.id_banner));
            adView.setAdListener(new MainBannerAdListener(this, adContainer));
            adContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.id_inter_other));
            mInterstitialAd.setAdListener(new MainInterstitialAdListener(this));
            requestNewInterstitial();
        }
        // The sticky return value gives the current battery state before any broadcast arrives.
        batteryIntent = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // the first start asks once its grid exists (addFirstStartItems)
        if (sharedPreferences.getBoolean("isInitialized", false)) {
            getPromotionApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bars again each time the desktop comes back.
        setFlags();
        // A pending grid refresh runs only once the desktop has a size; before that, the first
        // layout listener runs it.
        if (desktopView.getHeight() > 0) {
            refreshGrid();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a theme was applied: its icons are read again
        if (intent.hasExtra("pkgeName")) {
            // applyTheme rewrites the tables, then reloadTheme reads them and redraws.
            applyTheme(intent.getStringExtra("pkgeName"));
            reloadTheme();
        }
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone here, before the activity is gone.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
        telephonyManager.listen(gsmSignalListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the start menu first, then the file browser, and only then hides the desktop
        // menu.
        if (appsListView.getVisibility() == View.VISIBLE) {
            appsListView.setVisibility(View.GONE);
        } else if (getSupportFragmentManager().findFragmentById(R.id.file_browser_container) != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentById(R.id.file_browser_container)).commit();
        } else {
            desktopView.hideMenu();
        }
    }

    /**
     * The grid is laid out again when ThemeSettings asks for it (a new grid size): positions are
     * computed afresh for both orientations, then the request is cleared.
     */
    private boolean refreshGrid() {
        // The return value tells onCreate whether a redraw has already happened.
        if (ThemeSettings.getRefreshGrid(this)) {
            ThemeSettings.setRefreshGrid(this, false);
            ThemeSettings.setPortFirstTime(this, true);
            ThemeSettings.setLandFirstTime(this, true);
            desktopView.refreshAppGrid();
            return true;
        }
        return false;
    }

    /**
     * After the first layout of the desktop: the Recycle Bin shortcut, the search widget and the
     * promoted app; the splash screen waits less from then on.
     */
    private void addFirstStartItems() {
        // The pkg computer.recycle.bin is what onItemClickListener matches to open the recycle
        // bin.
        addShortcut(new DesktopItem(getString(R.string.recycle_bin), "SystemIcon", "recycle_bin",
                "computer.recycle.bin"));
        // placed as the widgets dialog places it: bottom left
        addWidgetViews((int) FileUtils.convertPixelsToDp(desktopView.getHeight()
                - FileUtils.convertDpToPixel(75.0f, this), this), DesktopDataManager.SEARCH_WIDGET_ID, false);
        // addShortcut and addWidgetViews only store items, so the grid is redrawn here.
        desktopView.refreshAppGrid();
        editor.putBoolean("isAppLoadingFirstTime", false).apply();
        getPromotionApp();
    }

    /**
     * The Theme shortcut's badge shows the count of new themes that a push stored.
     */
    private void showThemeCount() {
        int themeCount;
        try {
            // A missing or non-numeric count, such as null or "3a", shows as 0.
            themeCount = Integer.parseInt(ThemeSettings.getThemeCount(this));
        } catch (NumberFormatException e) {
            themeCount = 0;
        }
        // Every Theme record on the desktop gets the badge, so duplicate Theme shortcuts all show
        // it.
        for (DesktopItemRecord record : DesktopItemRecord.getItemByLabel(getString(R.string.theme1), "Desktop")) {
            record.noti_count = themeCount;
            record.notiColor = Color.RED;
            record.save();
        }
    }

    /**
     * The theme package's icon list, res/xml/appfilter.xml (items
     * component="ComponentInfo{package/activity}" drawable="name"), replaces both theme tables. A
     * package that is not installed or has no list leaves them as they are.
     */
    private void applyTheme(String themePkg) {
        ArrayList<ThemeInfo> icons = new ArrayList<>();
        ArrayList<ThemeAppIconsInfo> appIcons = new ArrayList<>();
        try {
            // A theme package that is not installed throws here and ends the method before any
            // table is touched.
            Resources res = getPackageManager().getResourcesForApplication(themePkg);
            // getIdentifier gives 0 when there is no appfilter resource, and getXml then throws
            // into the same catch.
            XmlResourceParser parser = res.getXml(res.getIdentifier("appfilter", "xml", themePkg));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String name = parser.getAttributeValue(null, "drawable");
                    // The package is the text between { and /; for example,
                    // ComponentInfo{com.a.b/com.a.b.Main} gives com.a.b. An item without a
                    // component attribute throws and drops the whole theme.
                    String pkg = component.substring(component.indexOf('{') + 1, component.indexOf('/'));
                    String label = name;
                    try {
                        // The label of the installed app is preferred over the drawable's name.
                        label = String.valueOf(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(pkg, 0)));
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed (or a desktop shortcut): the drawable's name
                    }
                    ThemeInfo info = new ThemeInfo();
                    // A drawable missing from the theme is stored with id 0.
                    info.setThemeInfo(res.getIdentifier(name, "drawable", themePkg), pkg, 0, name);
                    icons.add(info);
                    ThemeAppIconsInfo appIcon = new ThemeAppIconsInfo();
                    // Packages starting with computer. are the launcher's own shortcuts, such as
                    // computer.theme and computer.recycle.bin, and are typed SystemIcon.
                    appIcon.setThemeAppIconsInfo(themePkg, name, label, pkg.startsWith("computer.") ? "SystemIcon" : "AppIcon");
                    appIcons.add(appIcon);
                }
            }
        } catch (Exception e) {
            return;
        }
        // The tables are cleared only after the whole list has parsed, so a broken item keeps the
        // old icons.
        new ThemeInfoDao().deleteAll();
        new ThemeInfoDao().bulkInsert(icons);
        new ThemeAppIconsDao().deleteAll();
        new ThemeAppIconsDao().bulkInsert(appIcons);
    }

    private void reloadTheme() {
        // Refreshes the copies held in memory after the tables changed, then redraws with them.
        themeInfo = new ThemeInfoDao().getAll();
        themeAppIcons = new ThemeAppIconsDao().getAll();
        desktopView.refreshAppGrid();
    }

    /**
     * Hides the status and navigation bars again; dialogs and other screens bring them back.
     */
    public void setFlags() {
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void requestNewInterstitial() {
        // Loads the next interstitial into the ad object built in onCreate.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens a desktop, folder or start menu item. Apps start by their activity or their launch
     * intent; an ad app that is not installed opens its store page. Theme opens the themes screen,
     * Recycle Bin and file folders open the file browser.
     */
    public void onItemClickListener(LauncherItem item, String time) {
        if (item.isApp) {
            Intent intent;
            // A known activity name starts that exact activity. Otherwise the package's launch
            // intent is used, and it is null when the app is not installed or has no launcher
            // entry.
            if (item.infoName != null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(item.pkg, item.infoName);
            } else {
                intent = getPackageManager().getLaunchIntentForPackage(item.pkg);
            }
            // A non-empty time marks an ad item, which getPromotionApp sets, so an uninstalled ad
            // app opens its store page. Start menu clicks pass an empty time and get no such
            // fallback.
            if (intent == null && time != null && !time.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.pkg));
            }
            try {
                // FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException | NullPointerException e) {
                Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
        } else if ("computer.theme".equals(item.pkg)) {
            // Request 20 makes onActivityResult reload the theme tables when the themes screen
            // returns OK.
            startActivityForResult(new Intent(this, ActivityThemes.class).putExtra("isThemeActivity", true), 20);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        } else if ("computer.recycle.bin".equals(item.pkg)) {
            // The recycle bin opens as an ordinary folder in the file browser.
            openFileBrowser(FileUtils.getRecyceBin().getAbsolutePath());
        } else {
            // Any other item is taken as a folder: its pkg holds the folder path, as the file
            // browser's add-to-desktop sets it.
            openFileBrowser(item.pkg);
        }
    }

    /**
     * The path goes in as the fragment's argument, so FileBrowser opens that folder instead of its
     * grid.
     */
    private void openFileBrowser(String path) {
        FileBrowser fileBrowser = new FileBrowser();
        Bundle args = new Bundle();
        args.putString(FileBrowser.ARG_PATH, path);
        fileBrowser.setArguments(args);
        // replace keeps at most one browser in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.file_browser_container, fileBrowser).commit();
    }

    /**
     * Stores a new widget of the "Widgets" page: top is in dp, the search widget sits 20 dp from
     * the left and the others 20 dp from the right edge. The caller redraws the desktop.
     */
    public void addWidgetViews(int top, int widgetId, boolean isSystemWidget) {
        DesktopItem item = new DesktopItem();
        item.type = "AppWidget";
        item.parentFolder = "Widgets";
        item.widgetId = widgetId;
        item.isSystemWidget = isSystemWidget;
        // x is the left edge: 20 dp for the search widget, and the desktop width less 150 dp for
        // every other widget.
        item.xP = widgetId == DesktopDataManager.SEARCH_WIDGET_ID ? DesktopDataManager.convertDpToPixel(this, 20)
                : desktopView.getWidth() - DesktopDataManager.convertDpToPixel(this, 150);
        item.yP = DesktopDataManager.convertDpToPixel(this, top);
        // the desktop places the search widget in the other orientation itself
        if (widgetId != DesktopDataManager.SEARCH_WIDGET_ID) {
            // Other widgets reuse the portrait position in landscape.
            item.xL = item.xP;
            item.yL = item.yP;
        }
        ArrayList<DesktopItem> items = new ArrayList<>();
        items.add(item);
        DesktopDataManager.saveWidgets(items);
    }

    /**
     * Puts the item in the first free desktop cell; the caller redraws the desktop.
     */
    public void addShortcut(DesktopItem item) {
        ArrayList<DesktopItem> items = new ArrayList<>();
        items.add(item);
        // A false return is reported with the shortcut limit toast, and nothing else is undone.
        if (!DesktopDataManager.addItems(items, "Desktop")) {
            Toast.makeText(this, R.string.shortcut_limit, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties the desktop cells of the Recycle Bin or Theme shortcut and keeps the preference the
     * desktop icons dialog reads in step.
     */
    public void removeSysIconShortcut(String label) {
        ArrayList<DesktopItem> items = DesktopDataManager.getData("Desktop", "ASC");
        for (int i = 0; i < items.size(); i++) {
            // Every matching SystemIcon record is deleted, so duplicates go too, while app icons
            // with the same label stay.
            if (label.equals(items.get(i).label) && "SystemIcon".equals(items.get(i).type)) {
                DesktopItemRecord.deleteItem(items.get(i));
            }
        }
        // Other labels only delete records and change no preference.
        if (label.equals(getString(R.string.recycle_bin))) {
            editor.putBoolean("isRecycleBinShortcutPresent", false).apply();
        } else if (label.equals(getString(R.string.theme1))) {
            editor.putBoolean("isThemesShortcutPresent", false).apply();
        }
    }

    /**
     * True when the recycle bin holds no file.
     */
    public boolean checkIfEmpty() {
        File[] files = FileUtils.getRecyceBin().listFiles();
        // A missing or unreadable bin, where listFiles gives null, counts as empty; subfolders
        // count as entries.
        return files == null || files.length == 0;
    }

    /**
     * Asks the system to uninstall pkg; onActivityResult clears its desktop cells.
     */
    public void uninstallApp(String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // With EXTRA_RETURN_RESULT the uninstaller returns RESULT_OK only when the package was
        // removed, and onActivityResult checks for that.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, UNINSTALL_REQ_CODE);
    }

    /**
     * Picks one of the folder images as the folder's icon.
     */
    public void changeFolderIconDialog(final DesktopItem item) {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new FolderImagesAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is read as an index into folder_images, so the adapter must
                // show that array in the same order.
                TypedArray images = getResources().obtainTypedArray(R.array.folder_images);
                String resIdName = getResources().getResourceEntryName(images.getResourceId(position, 0));
                // recycle frees the typed array once the name has been read.
                images.recycle();
                // Every AppFolderIcon record with this label is changed, not only the one clicked.
                List<DesktopItemRecord> records = DesktopItemRecord.getFolderByLabel(item.label, "AppFolderIcon");
                for (int i = 0; i < records.size(); i++) {
                    records.get(i).resIdName = resIdName;
                    records.get(i).folderIconIndex = position;
                    records.get(i).useTheme = false;
                    records.get(i).save();
                }
                desktopView.refreshAppGrid();
                alert.dismiss();
            }
        });
        alert.setView(gridView);
        alert.setTitle(R.string.change_foler_icon);
        alert.show();
    }

    /**
     * The launcher settings: grid size (through ConfirmDialog), temperature unit, push
     * notifications, starting the launcher, and the hide-app PIN.
     */
    public void showLauncherSettingsMenu() {
        View layout = getLayoutInflater().inflate(R.layout.launcher_settings_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.settings_launcher)
                .setView(layout).setPositiveButton(android.R.string.ok, null).create();
        // Fahrenheit starts unchecked and push notifications start checked when neither has been
        // stored.
        bindSetting((CheckBox) layout.findViewById(R.id.cb_fahrenheit), "isFahrenheitUnit", false);
        bindSetting((CheckBox) layout.findViewById(R.id.cb_push_noti), "isPushNotiEnabled", true);
        CheckBox startLauncher = (CheckBox) layout.findViewById(R.id.cb_start_launcher);
        startLauncher.setChecked(ThemeSettings.getStartLauncherEnabled(this));
        startLauncher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ThemeSettings.setStartLauncherEnabled(MainActivity.this, isChecked);
            }
        });
        layout.findViewById(R.id.tv_grid_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog closes before the grid size list opens.
                dialog.dismiss();
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.grid_size)
                        .setSingleChoiceItems(R.array.grid_sizes, ThemeSettings.getGridPos(MainActivity.this),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        d.dismiss();
                                        // Picking the current size does nothing; any other size
                                        // goes to ConfirmDialog with its index.
                                        if (which != ThemeSettings.getGridPos(MainActivity.this)) {
                                            new ConfirmDialog(MainActivity.this, which, getString(R.string.grid_change_msg),
                                                    getString(R.string.grid_size)).showDialog();
                                        }
                                    }
                                }).show();
            }
        });
        // True when hideAppPin is absent or empty. It picks the label and tells HideAppSetPin
        // whether to set a PIN or change one.
        final boolean isSetPin = sharedPreferences.getString("hideAppPin", "").isEmpty();
        ((android.widget.TextView) layout.findViewById(R.id.tv_hide_app_pin))
                .setText(isSetPin ? R.string.set_hide_app_pin : R.string.change_hide_app_pin);
        layout.findViewById(R.id.tv_hide_app_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", isSetPin));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });
        // Every way of closing the dialog, the grid size and PIN links included, restores the
        // hidden bars.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                setFlags();
            }
        });
        dialog.show();
    }

    private void bindSetting(CheckBox checkBox, final String key, boolean defValue) {
        // Each box writes its key the moment it changes, with no OK needed.
        checkBox.setChecked(sharedPreferences.getBoolean(key, defValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean(key, isChecked).apply();
            }
        });
    }

    /**
     * Long press in the folder apps dialog: takes the app out of the folder.
     */
    public void removeFolderAppPopup(View view, final LauncherItem item, final AlertDialog alert) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(R.string.remove);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                // Removes the app from the folder table by package, then closes the folder dialog.
                new FolderAppInfoDao().deleteItemByPkg(item.pkg);
                alert.dismiss();
                return true;
            }
        });
        popup.show();
    }

    /**
     * The start menu: every launcher activity, sorted by label, hidden ones marked.
     */
    private void loadAppsList() {
        appsList = new ArrayList<>();
        // The hidden apps are read once each time the list opens.
        List<HiddenAppInfo> hiddenApps = new HiddenAppInfoDao().getAll();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists activities, not packages, so an app with two launcher activities gets two rows.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.info = resolveInfos.get(i).activityInfo;
            appInfo.pkg = appInfo.info.packageName;
            appInfo.label = String.valueOf(resolveInfos.get(i).loadLabel(getPackageManager()));
            // An app whose package is in the hidden table is marked hidden but stays in the list.
            for (int j = 0; j < hiddenApps.size(); j++) {
                if (appInfo.pkg.equals(hiddenApps.get(j).pkg)) {
                    appInfo.isHidden = true;
                }
            }
            appsList.add(appInfo);
        }
        Collections.sort(appsList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Case is ignored, so "apps" sorts before "Browser".
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        // A new adapter on each load, holding the same list that listClickListener reads.
        appsListView.setAdapter(new AppsListAdapter(this, appsList));
    }

    public void listClickListener(int position) {
        appsListView.setVisibility(View.GONE);
        ActivityInfo info = appsList.get(position).info;
        // The empty time rules out the store fallback in onItemClickListener.
        onItemClickListener(new LauncherItem(appsList.get(position).label, true, info.packageName, info.name, false), "");
        if (mInterstitialAd != null && count > 0 && count % 5 == 0) {
            mInterstitialAd.show();
        }
    }

    /**
     * Start menu long press: add to the desktop, hide or unhide, uninstall.
     */
    public void listLongClickShowPopup(View view, final AppInfo appInfo, final int position) {
        PopupMenu popup = new PopupMenu(this, view);
        // Item ids 0, 1 and 2 are the cases of the switch below.
        popup.getMenu().add(0, 0, 0, R.string.add_to_desktop);
        popup.getMenu().add(0, 1, 1, appInfo.isHidden ? R.string.unhide_app : R.string.hide_app);
        popup.getMenu().add(0, 2, 2, R.string.uninstall);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        DesktopItem item = new DesktopItem(appInfo.label, "AppIcon", null, appInfo.pkg);
                        item.infoName = appInfo.info.name;
                        addShortcut(item);
                        desktopView.refreshAppGrid();
                        break;
                    case 1:
                        if (appInfo.isHidden) {
                            new HiddenAppInfoDao().deleteItem(appInfo.pkg);
                        } else {
                            new HiddenAppInfoDao().save(appInfo.label, appInfo.pkg);
                        }
                        // The flag is flipped in memory so the row redraws without reloading the
                        // list.
                        appInfo.isHidden = !appInfo.isHidden;
                        appsListView.getAdapter().notifyItemChanged(position);
                        break;
                    case 2:
                        // Stored so that onActivityResult can find this app's desktop cells.
                        appToBeDeletedPkg = appInfo.pkg;
                        uninstallApp(appInfo.pkg);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The camera sets the wallpaper (onActivityResult, request 100). isPermissionResult marks the
     * call made after the permission answer: a refusal then only shows a toast.
     */
    public void getCameraPermission(boolean isPermissionResult) {
        if (FileUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            FileUtils.openCamera(this);
        } else if (isPermissionResult) {
            Toast.makeText(this, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each answer re-runs the original check with its after-answer flag, which opens the
        // camera or fetches the weather when the permission was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQ_CODE) {
            getCameraPermission(true);
        } else if (requestCode == LOCATION_PERMISSION_REQ_CODE) {
            getLocationPermission(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The orientation is released on every camera return, cancelled ones too, because this
            // runs before the result check.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Cancelled or failed results stop here, including the themes screen and an uninstall that
        // did not happen.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 200 needs a returned uri; request 100 reads imageUri instead.
        if (requestCode == 100 || (requestCode == 200 && data != null && data.getData() != null)) {
            try {
                FileUtils.setMobWallpaper(this, MediaStore.Images.Media.getBitmap(getContentResolver(),
                        requestCode == 100 ? imageUri : data.getData()));
            } catch (Exception e) {
                // Any failure to read or set the picture ends in this toast.
                Toast.makeText(this, R.string.toast_wallpaper_set_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == UNINSTALL_REQ_CODE && appToBeDeletedPkg != null) {
            ArrayList<DesktopItem> items = DesktopDataManager.getData("Desktop", "ASC");
            for (int i = 0; i < items.size(); i++) {
                // Only the AppIcon cells of the package are removed; ad items of the same package
                // stay.
                if (appToBeDeletedPkg.equals(items.get(i).pkg) && "AppIcon".equals(items.get(i).type)) {
                    DesktopItemRecord.deleteItem(items.get(i));
                }
            }
            // Cleared so that a later uninstall result cannot act on this package again.
            appToBeDeletedPkg = null;
            desktopView.refreshAppGrid();
        } else if (requestCode == 20) {
            reloadTheme();
        }
    }
}
