/*
 * Makes drag feedback bitmaps. createMediumDropShadow returns a new grey silhouette that the
 * caller owns and can free with recycleShadowBitmap. applyExpensiveOutlineWithBlur strokes a light
 * frame onto a canvas, sized from the shadow. The singleton holds only the frame width, which is 2
 * dp in pixels.
 */
package com.brinovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Builds the shadow that marks the drop cell while an icon is dragged.
 */
public class ShadowHelper {

    private static ShadowHelper instance;
    private final int outline;

    private ShadowHelper(Context context) {
        outline = DesktopDataManager.convertDpToPixel(context, 2);
    }

    public static ShadowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A grey silhouette of the icon, or null without an icon.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        // The silhouette has the icon's size and no offset, so it can be drawn at the icon's own
        // position.
        Bitmap shadow = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(110, 0, 0, 0));
        // Only the alpha channel is kept. The paint colour then gives it grey at alpha 110 of 255.
        Bitmap alpha = icon.extractAlpha();
        new Canvas(shadow).drawBitmap(alpha, 0, 0, paint);
        alpha.recycle();
        return shadow;
    }

    /**
     * Frames the shadow with a light outline along its edges.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap shadow, Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outline);
        paint.setColor(Color.argb(160, 255, 255, 255));
        // A stroke is centred on its path, so an inset of half the width keeps it inside the
        // bitmap. For example, a 4 px stroke on a 100×100 shadow uses the rectangle from 2 to 98.
        // The size comes from the shadow, not from the canvas.
        canvas.drawRect(outline / 2f, outline / 2f, shadow.getWidth() - outline / 2f, shadow.getHeight() - outline / 2f, paint);
    }

    public void recycleShadowBitmap(Bitmap shadow) {
        // Null and already recycled bitmaps are skipped, so calling this twice does no harm.
        if (shadow != null && !shadow.isRecycled()) {
            shadow.recycle();
        }
    }
}
