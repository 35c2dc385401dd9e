/*
 * Builds a copy of an icon with a translucent black silhouette under it, offset by one dp down and
 * right. The singleton keeps that offset and the shadow paint, so later calls reuse them.
 */
package com.brinovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Redraws a desktop icon with a soft shadow under its opaque pixels, keeping the bitmap's size.
 */
public class IconRecreator {

    private static IconRecreator instance;
    private final int offset;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IconRecreator(Context context) {
        offset = DesktopDataManager.convertDpToPixel(context, 1);
        shadowPaint.setColor(Color.argb(90, 0, 0, 0));
    }

    public static IconRecreator getInstance(Context context) {
        if (instance == null) {
            instance = new IconRecreator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The shadow comes from extractAlpha, so only the icon's opacity shapes it. Shadow pixels
     * pushed past the right or bottom edge are cut off because the result keeps the icon's size.
     */
    public Bitmap recreateIcon(Bitmap icon) {
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap alpha = icon.extractAlpha();
        canvas.drawBitmap(alpha, offset, offset, shadowPaint);
        // The alpha mask is freed at once because its pixels are already drawn into result.
        alpha.recycle();
        // The icon is drawn last so that it covers the shadow.
        canvas.drawBitmap(icon, 0, 0, null);
        return result;
    }
}
