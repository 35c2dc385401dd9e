/*
 * Shows free and total internal storage as text followed by " GB". The constructor registers the
 * widget on MainActivity, which must be the context, and fills both texts; updateStorageWidget can
 * be called again to refresh them.
 */
package com.tallevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

public class StorageWidget {
    private View viewContainer;

    public StorageWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.storage_widget, null, false);
        ((MainActivity) context).storageWidget = this;
        updateStorageWidget();
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void updateStorageWidget() {
        ((TextView) viewContainer.findViewById(R.id.tv_free_space))
                .setText(FileUtils.formatSize(FileUtils.getFreeInternalMemorySize()) + " GB");
        ((TextView) viewContainer.findViewById(R.id.tv_total_space))
                .setText(FileUtils.formatSize(FileUtils.getTotalInternalMemorySize()) + " GB");
    }

}
