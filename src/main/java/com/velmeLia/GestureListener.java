package com.velmeLia;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture callbacks of the desktop; DesktopView passes it every touch event.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context mContext;

    public GestureListener(Context context) {
        mContext = context;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
