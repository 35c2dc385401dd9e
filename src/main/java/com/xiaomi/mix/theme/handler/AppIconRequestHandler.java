/*
 * Lets Picasso load installed apps' icons through a custom URI scheme. getUri wraps a key in that
 * scheme, canHandleRequest accepts only that scheme, and load looks through the apps list for the
 * entry whose label plus package equals the key. It then takes that entry's icon from the package
 * manager and returns it as a bitmap. The list is searched on every load, so the entry must
 * already be in it when Picasso asks.
 */
package com.xiaomi.mix.theme.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.xiaomi.mix.theme.model.AppInfo;

import java.io.IOException;
import java.util.List;

/**
 * Picasso request handler for "app-icon:" URIs. The key is an app's label followed by its package,
 * looked up in the list the adapter shows, and the icon comes from the package manager.
 */
public class AppIconRequestHandler extends RequestHandler {
    public static final String SCHEME_APP_ICON = "app-icon";
    private Context mContext;
    /**
     * The caller's list is stored as given, not copied, and load reads it on Picasso's worker
     * thread.
     */
    private List<AppInfo> apps;

    public AppIconRequestHandler(Context context, List<AppInfo> apps) {
        // Only the application context is kept, so the handler does not hold an activity.
        this.mContext = context.getApplicationContext();
        this.apps = apps;
    }

    public static Uri getUri(String key) {
        // For example, key "Notescom.example.notes" becomes the scheme-specific part of an
        // app-icon URI. fromParts encodes characters such as spaces.
        return Uri.fromParts(SCHEME_APP_ICON, key, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // getSchemeSpecificPart decodes what fromParts encoded, so a label containing spaces comes
        // back as the same key.
        String key = request.uri.getSchemeSpecificPart();
        PackageManager packageManager = mContext.getPackageManager();
        try {
            for (int i = 0; i < apps.size(); i++) {
                AppInfo app = apps.get(i);
                // Label and package are joined with no separator, so label "Ab" with package "c.d"
                // and label "A" with package "bc.d" give the same key. The first match in list
                // order is used.
                if (key.equals(app.label + app.pkg)) {
                    // ApplicationInfo.loadIcon is used when available. Otherwise the icon is
                    // looked up by package name, which throws NameNotFoundException if the package
                    // is not installed.
                    Drawable icon = app.info != null ? app.info.loadIcon(packageManager) : packageManager.getApplicationIcon(app.pkg);
                    return new Result(drawableToBitmap(icon), Picasso.LoadedFrom.DISK);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // load may only throw IOException, so the lookup failure is wrapped; Picasso reports
            // it as a failed load.
            throw new IOException(e);
        }
        // No entry in the list matched the key.
        throw new IOException("No app for " + key);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, with no copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
