/*
 * Shows a grid of wallpaper thumbnails fetched from a server and opens the chosen one full screen.
 * onCreate sizes the grid and binds an adapter to the shared photosList. It then queues an
 * uncached Volley GET whose JSON body Gson parses, and on a "true" status the list is refilled and
 * a fresh adapter is bound. A tap builds the full image URL from the item's image name and starts
 * FullScreenViewActivity for result with request code 10; when that returns RESULT_OK, this
 * activity passes RESULT_OK on to its own caller and closes. The ad container is hidden when ads
 * were removed or turned off in the default preferences.
 */
package com.xiaomi.mix.theme.background;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.obrenia.ilauncherteam.admob.ConfigAdmob;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.FileExplorerApp;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackgroundSelection extends Activity {

    private static final String TAG = BackgroundSelection.class.getSimpleName();
    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "album_images";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_ID = "id";
    private static final String TAG_T = "$t";
    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_WIDTH = "width";
    private static final String TAG_IMG_HEIGHT = "height";
    private GridView gridView;
    /**
     * Pixel width of each grid cell, set by initializeGridLayout and handed to every adapter so
     * thumbnails fill square cells of this size.
     */
    private int columnWidth;
    private WallpaperAdapter adapter;
    private ProgressBar pbLoader;
    /**
     * Backing list shared by reference with the adapter; it is cleared and refilled in the
     * response callback and indexed by grid position on tap.
     */
    private List<AlbumImage> photosList;

    private WallpaperUtils utils;
    private AppPreferences pref;

    /**
     * Splits the screen width into pref.getNoOfGridColumns() equal columns with a 4dp gap at both
     * edges and between columns, so columns+1 gaps are subtracted first. For example, with a
     * 1080px screen, a density where 4dp is 11px and 3 columns: (1080 - 4*11)/3 = 345.33,
     * truncated to 345px.
     */
    private void initializeGridLayout() {
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4.0F, r.getDisplayMetrics());

        columnWidth = (int) ((utils.getScreenWidth() - ((pref
                .getNoOfGridColumns() + 1) * padding)) / pref
                .getNoOfGridColumns());

        gridView.setNumColumns(pref.getNoOfGridColumns());
        gridView.setColumnWidth(columnWidth);
        // Keeps cells at exactly columnWidth instead of letting the grid widen them to absorb the
        // pixels lost to truncation.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one used to open the full-screen view, which returns
        // RESULT_OK after setting the wallpaper; forwarding it lets this screen's caller learn of
        // it too.
        if ((resultCode == RESULT_OK) && (requestCode == 10)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super.onBackPressed() has finished the activity, so the custom exit
        // animation replaces the default one.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);
        ConfigAdmob.showBanner(this, "id_banner", "adContainer");

        photosList = new ArrayList<AlbumImage>();
        pref = new AppPreferences(this);

        // Get context's DefaultSharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // Ads are hidden if they were removed app-wide through the MainActivity flag or if the
        // isAdEnabled preference is false; an unset preference counts as true.
        if (MainActivity.isAdRemoved || !prefs.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        int albumId = 31;
        // The package name and album id go in the query string; the server base comes from
        // ThemeSettings, with a fixed default address.
        String APP_JSON_URL = ThemeSettings.getServerUrl(this, "http://203.0.113.10") + "/wallpaper_app/api/albumimageurl.php?package_name=" + getApplicationContext().getPackageName() + "&album_id=" + albumId;

        gridView = (GridView) findViewById(R.id.grid_view);
        // The grid stays hidden behind the progress bar until a response arrives.
        gridView.setVisibility(View.GONE);
        pbLoader = ((ProgressBar) findViewById(R.id.pbLoader));
        pbLoader.setVisibility(View.VISIBLE);

        utils = new WallpaperUtils(this);

        // Volley delivers onResponse and onErrorResponse on the main thread, so neither can run
        // before onCreate returns, by which time initializeGridLayout has set columnWidth.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, APP_JSON_URL,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "List of photos json reponse: " + response.toString());
                // Gson maps the whole response onto ThemeBackgroundResponse; only its status and
                // album_images are read here.
                ThemeBackgroundResponse backgroundResponse = new Gson().fromJson(response.toString(), ThemeBackgroundResponse.class);


                // The status is compared as the string "true"; any other value leaves the list
                // empty, but the code below still reveals the grid.
                if (backgroundResponse.getStatus().equals("true")) {
                    photosList.clear();
                    pbLoader.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    photosList.addAll(backgroundResponse.getAlbum_images());

                    // A new adapter over the same photosList replaces the one bound in onCreate.
                    adapter = new WallpaperAdapter(BackgroundSelection.this, photosList, columnWidth);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                adapter.notifyDataSetChanged();
                pbLoader.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // On a network or parse error only a toast appears; the loader stays visible and
                // the grid stays hidden.
                Toast.makeText(BackgroundSelection.this, getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });


        // Evicting any cached entry for this URL and turning off caching makes every visit fetch
        // the album list from the network.
        FileExplorerApp.getInstance().getRequestQueue().getCache().remove(APP_JSON_URL);
        request.setShouldCache(false);
        // Adding request to request queue
        FileExplorerApp.getInstance().addToRequestQueue(request);
        initializeGridLayout();

        // Binds an adapter over the still-empty list right away, so the grid has one before the
        // response replaces it.
        adapter = new WallpaperAdapter(BackgroundSelection.this, photosList, columnWidth);
        gridView.setAdapter(adapter);


        // on selecting grid image launch imageview activity
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // on selecting image from gridview launch ImageView activity
                Intent i = new Intent(BackgroundSelection.this, FullScreenViewActivity.class);
                // The position indexes photosList directly, which matches the adapter because both
                // use the same list; full images sit under /wallpaper_app/images/ on the same
                // server as the album API.
                i.putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, ThemeSettings.getServerUrl(BackgroundSelection.this, "http://203.0.113.10") + "/wallpaper_app/images/" + photosList.get(position).getImage());
                // Request code 10 is checked in onActivityResult.
                startActivityForResult(i, 10);


                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
