/*
 * Shows a two-column grid of items loaded from a server list, where the intent extra "fetchString"
 * chooses both the path appended to the server base URL and the JSON shape that is parsed.
 * onCreate builds the progress dialog, the adapter and the grid before it calls fetchResponse, so
 * both exist when the Volley callbacks run on the main thread. Parsed items are appended to the
 * liveWallpapers list that the adapter was built around, and then the adapter is told to refresh.
 */
package com.xiaomi.mix.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obrenia.ilauncherteam.admob.ConfigAdmob;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.FileExplorerApp;
import com.xiaomi.mix.theme.adapter.ThemeListAdapter;
import com.xiaomi.mix.theme.model.AppLockList;
import com.xiaomi.mix.theme.model.ThemeItem;
import com.xiaomi.mix.theme.model.LiveWallpaperList;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;

public class ActivityLiveWallpaper extends Activity {
    RecyclerView recyclerView;
    private ProgressDialog pd_progressDialog;
    /**
     * The adapter is created over this same list instance, so items added here in place appear
     * without rebuilding the adapter.
     */
    private ArrayList<ThemeItem> liveWallpapers = new ArrayList<>();
    private ThemeListAdapter adapter;

    /**
     * The url argument is both the path and the parse key: for example, "LiveWallpaper" requests
     * the base URL from ThemeSettings.getServerUrl plus "/LiveWallpaper", and the response is then
     * parsed as a LiveWallpaperList.
     */
    private void fetchResponse(final String url) {
        pd_progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET,
                ThemeSettings.getServerUrl(this, "http://themes.example/api") + "/" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd_progressDialog.dismiss();
                        parseAppThemesResponse(response, url);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd_progressDialog.dismiss();
                Toast.makeText(ActivityLiveWallpaper.this, R.string.msg_list_fetch_error, Toast.LENGTH_LONG).show();
            }
        });
        // Response caching is turned off, so each opening of the screen sends a new request
        // instead of reusing an earlier body.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Any exception during parsing is caught and printed, and the adapter is still notified. Empty
     * or malformed JSON, or a list field missing from the JSON, adds nothing and throws nothing. A
     * fetchString other than the two known keys also adds nothing.
     */
    private void parseAppThemesResponse(String response, String fetchString) {
        Gson gson = new Gson();
        try {
            // Both keys feed the same list, and items are appended after whatever it already holds
            // rather than replacing it.
            if (fetchString.equals("LiveWallpaper")) {
                LiveWallpaperList wallpaperList = gson.fromJson(response, LiveWallpaperList.class);
                liveWallpapers.addAll(wallpaperList.LiveWallpaper);
            } else if (fetchString.equals("AppLockScreen")) {
                AppLockList appLockList = gson.fromJson(response, AppLockList.class);
                liveWallpapers.addAll(appLockList.AppLock);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);
        ConfigAdmob.showBanner(this, "id_banner", "adContainer");
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        pd_progressDialog = new ProgressDialog(cw);
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");
        String fetchString = getIntent().getStringExtra("fetchString");
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // The banner container is shown only when MainActivity's static isAdRemoved flag is false
        // and the "isAdEnabled" preference is not false; a missing preference counts as enabled.
        if (!MainActivity.isAdRemoved && sharedPreferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.VISIBLE);

        } else {
            adContainer.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this, R.dimen.large_margin));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // "LiveWallpaper" passes 25 as the adapter's third argument, and any other fetchString,
        // including "AppLockScreen", passes 26.
        if (fetchString.equals("LiveWallpaper")) {
            adapter = new ThemeListAdapter(this, liveWallpapers, 25);
        } else {

            adapter = new ThemeListAdapter(this, liveWallpapers, 26);
        }
        recyclerView.setAdapter(adapter);
        // When offline, no request is made and the grid stays empty apart from the toast.
        if (FileUtils.isOnline(this, false)) {
            fetchResponse(fetchString);
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it is not left showing over a window that is going
        // away; the null check covers a pause before onCreate assigned it.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }
}
