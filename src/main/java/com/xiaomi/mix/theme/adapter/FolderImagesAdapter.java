/*
 * Shows each drawable of the folder_images array resource as an unlabeled grid cell; the
 * TypedArray is obtained once in the constructor and read by index.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;

public class FolderImagesAdapter extends BaseAdapter {
    private Activity mcontext;
    private TypedArray folder_images;

    private static class FolderImagesViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        private FolderImagesViewHolder() {
        }
    }

    public FolderImagesAdapter(Activity context) {
        this.mcontext = context;
        this.folder_images = context.getResources().obtainTypedArray(R.array.folder_images);
    }

    public int getCount() {
        // The count follows the array resource, so positions run from 0 to length minus one.
        return this.folder_images.length();
    }

    public Object getItem(int position) {
        // Returns the drawable itself rather than the position.
        return this.folder_images.getDrawable(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FolderImagesViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recent_apps_grid_items, parent, false);
            holder = new FolderImagesViewHolder();
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (FolderImagesViewHolder) view.getTag();
        }
        holder.iv_icon.setImageDrawable(this.folder_images.getDrawable(position));
        // The layout is shared with other grids, so its name label is hidden here on every bind.
        holder.tv_name.setVisibility(View.GONE);
        return view;
    }
}
