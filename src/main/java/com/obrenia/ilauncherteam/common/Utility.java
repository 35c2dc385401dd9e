package com.obrenia.ilauncherteam.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Looks the module's resources up by name in the package of the given context, so the module
 * needs no R class of its own.
 */
public class Utility {

    public static int getIdLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdView(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getIdDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getIdString(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getIdRaw(Context context, String name) {
        return getId(context, name, "raw");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isInstalled(String pkg, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store listing of pkg, in the web store when no store app is there.
     */
    public static void gotoMarket(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
