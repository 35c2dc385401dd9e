/*
 * Fills a folder dialog grid from FolderAppInfo entries, each cell showing a name and an icon.
 * Taps and long presses rebuild the entry as a LauncherItem and hand it to MainActivity, so the
 * Activity given to the constructor must be a MainActivity or the listener casts fail. A tap also
 * dismisses the dialog passed in, while a long press passes that dialog along with the item to
 * removeFolderAppPopup.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.dao.FolderAppInfo;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;

public class FolderAppsAdapter extends BaseAdapter {
    private Activity mcontext;
    private ArrayList<FolderAppInfo> desktopFolderApps;
    private AlertDialog alert;

    private static class FolderAppsViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        private FolderAppsViewHolder() {
        }
    }

    /**
     * Stores only the position and reads the list at click time, so the list must still hold that
     * index when the click happens.
     */
    class FolderAppClickListener implements View.OnClickListener {
        private final int position;

        FolderAppClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            ((MainActivity) FolderAppsAdapter.this.mcontext).onItemClickListener(new LauncherItem(FolderAppsAdapter.this.desktopFolderApps.get(this.position).appName, FolderAppsAdapter.this.desktopFolderApps.get(this.position).isApp, FolderAppsAdapter.this.desktopFolderApps.get(this.position).pkg, FolderAppsAdapter.this.desktopFolderApps.get(this.position).infoName, false), "");
            FolderAppsAdapter.this.alert.dismiss();
        }
    }

    class FolderAppLongClickListener implements View.OnLongClickListener {
        private final int position;

        FolderAppLongClickListener(int position) {
            this.position = position;
        }

        public boolean onLongClick(View v) {
            ((MainActivity) FolderAppsAdapter.this.mcontext).removeFolderAppPopup(v, new LauncherItem(FolderAppsAdapter.this.desktopFolderApps.get(this.position).appName, FolderAppsAdapter.this.desktopFolderApps.get(this.position).isApp, FolderAppsAdapter.this.desktopFolderApps.get(this.position).pkg, FolderAppsAdapter.this.desktopFolderApps.get(this.position).infoName, false), FolderAppsAdapter.this.alert);
            // Returning true consumes the long press, so lifting the finger afterwards does not
            // deliver onClick to this row.
            return true;
        }
    }

    public FolderAppsAdapter(Activity context, ArrayList<FolderAppInfo> desktopFolderApps, AlertDialog alert) {
        this.mcontext = context;
        this.desktopFolderApps = desktopFolderApps;
        this.alert = alert;
    }

    public int getCount() {
        return this.desktopFolderApps.size();
    }

    public Object getItem(int position) {
        return this.desktopFolderApps.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FolderAppsViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recent_apps_grid_items, parent, false);
            holder = new FolderAppsViewHolder();
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (FolderAppsViewHolder) view.getTag();
        }
        // Three entries, matched by exact case-sensitive appName, use bundled drawables. Others
        // take their icon from the activity named by pkg and infoName; without one the row shows none.
        holder.iv_icon.setImageDrawable(null);
        // Because the icon was just cleared, a recycled cell whose entry takes no branch, or whose
        // lookup fails, shows no icon left over from its previous row.
        if (this.desktopFolderApps.get(position).appName.equals("WhatsApp")) {
            holder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if (this.desktopFolderApps.get(position).appName.equals("YouTube")) {
            holder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if (this.desktopFolderApps.get(position).appName.equals("Google")) {
            holder.iv_icon.setImageResource(R.drawable.google_icon);
        } else if (this.desktopFolderApps.get(position).infoName != null) {
            try {
                // Failures in looking up the activity or loading its icon are printed and leave
                // the icon empty; a null info does the same.
                ActivityInfo info = FileUtils.getActivityInfo(this.mcontext, this.desktopFolderApps.get(position).pkg, this.desktopFolderApps.get(position).infoName);
                if (info != null) {
                    holder.iv_icon.setImageDrawable(FileUtils.drawableToBitmap(this.mcontext, info.loadIcon(this.mcontext.getPackageManager()), false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The name comes straight from appName, which the equals checks above also dereference, so
        // entries need a non-null appName.
        holder.tv_name.setText(this.desktopFolderApps.get(position).appName);
        // Listeners are replaced on every bind, so a recycled cell acts on its new position.
        view.setOnClickListener(new FolderAppClickListener(position));
        view.setOnLongClickListener(new FolderAppLongClickListener(position));
        return view;
    }
}
