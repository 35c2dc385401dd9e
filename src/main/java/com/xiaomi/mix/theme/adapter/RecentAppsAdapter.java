/*
 * Shows one icon per ThemeResId, drawn from the resource with that id in the package whose name
 * FileUtils.getPkgName returns at bind time.
 */
package com.xiaomi.mix.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.brinovex.DesktopDataManager;
import com.xiaomi.mix.theme.model.ThemeResId;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;

public class RecentAppsAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * Only each entry's resId is read; the package name is looked up again on every bind.
     */
    private ArrayList<ThemeResId> themeResIds;

    private static class RecentAppsViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        private RecentAppsViewHolder() {
        }
    }

    public RecentAppsAdapter(Context context, ArrayList<ThemeResId> themeResIds) {
        this.mcontext = context;
        this.themeResIds = themeResIds;
    }

    public int getCount() {
        return this.themeResIds.size();
    }

    public Object getItem(int position) {
        return this.themeResIds.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        RecentAppsViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recent_apps_grid_items, parent, false);
            holder = new RecentAppsViewHolder();
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (RecentAppsViewHolder) view.getTag();
        }
        // Cells are icon-only, so the shared grid layout's name label is hidden.
        holder.tv_name.setVisibility(View.GONE);
        // getBitmapFromPKG takes the context, package name and resId, and its result goes through
        // drawableToBitmap with true before being set as a bitmap; a new bitmap is produced on
        // every bind, with no caching in this adapter.
        holder.iv_icon.setImageBitmap(DesktopDataManager.drawableToBitmap(this.mcontext, DesktopDataManager.getBitmapFromPKG(this.mcontext, FileUtils.getPkgName(this.mcontext), this.themeResIds.get(position).resId), true));
        return view;
    }
}
