/*
 * Inflates the share widget layout and exposes it through getViewContainer; it holds no state or
 * listeners.
 */
package com.tallevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.home.xiaomix.launcher.R;

public class ShareWidget {
    private View viewContainer;

    public ShareWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.share_widget, null, false);
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
