/*
 * Shows used and total RAM in gigabytes, read from ActivityManager.MemoryInfo. The constructor
 * registers the widget on MainActivity, which must be the context, and fills the texts once;
 * memoryInfo can be called again to refresh them. The DesktopItem and DesktopView are only stored.
 */
package com.tallevex;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.velmeLia.DesktopView;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;

import java.text.NumberFormat;

public class RamWidget {

    private View viewContainer;
    private DesktopItem viewItem;
    private final DesktopView desktopView;

    private TextView tv_usedRam, tv_totalRam;

    public RamWidget(Context context, DesktopItem viewItem, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.viewItem = viewItem;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.ram_widget, null, false);

        tv_usedRam = viewContainer.findViewById(R.id.tv_usedRam);
        tv_totalRam = viewContainer.findViewById(R.id.tv_totalRam);

        ((MainActivity) context).ramWidget = this;
        memoryInfo(context);
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void memoryInfo(Context context) {
        // Both figures always show exactly two decimals, with grouping and separators from the
        // default locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity service the texts keep their previous values.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // Bytes to GB
            float usedMemory = mi.totalMem - mi.availMem;
            String formatUsedRam = formatter.format(usedMemory / (1024.0f * 1024.0f * 1024.0f));
            float totalMemory = mi.totalMem;
            String formatTotalRam = formatter.format(totalMemory / (1024.0f * 1024.0f * 1024.0f));

            tv_usedRam.setText(formatUsedRam + " GB");
            tv_totalRam.setText(formatTotalRam + " GB");
        }
    }

}
