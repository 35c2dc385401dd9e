/*
 * Lists app entries as rows of label and icon, with icons served by a Picasso instance of its own
 * that has an AppIconRequestHandler registered for this list.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.squareup.picasso.Picasso;
import com.xiaomi.mix.theme.handler.AppIconRequestHandler;
import com.xiaomi.mix.theme.model.AppInfo;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
     private Context mcontext;
     private List<AppInfo> apps;
     /**
      * Picasso is built per adapter, so the custom request handler is registered only on this
      * instance.
      */
     private Picasso mPicasso;
     private Picasso.Builder builder;

    private static class AppListViewHolder {
        ImageView iv_icon;
        TextView tv_app_name;

        private AppListViewHolder() {
        }
    }

    public AppListAdapter(Activity mcontext, List<AppInfo> apps) {
        this.mcontext = mcontext;
        this.apps = apps;
        if (this.builder == null) {
            this.builder = new Picasso.Builder(mcontext);
        }
        // The handler receives the same apps list that getView indexes.
        this.builder.addRequestHandler(new AppIconRequestHandler(mcontext,apps));
        this.mPicasso = this.builder.build();
    }

    public int getCount() {
        return this.apps.size();
    }

    public Object getItem(int position) {
        return this.apps.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        AppListViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_list_item, parent, false);
            holder = new AppListViewHolder();
            holder.tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (AppListViewHolder) view.getTag();
        }
        // The colour is set on every bind, so recycled rows always show black text.
        holder.tv_app_name.setTextColor(Color.BLACK);
        // The icon key is label and pkg joined with no separator, for example label Mail and pkg
        // a.mail give Maila.mail, which is passed to AppIconRequestHandler.getUri.
        this.mPicasso.load(AppIconRequestHandler.getUri(this.apps.get(position).label + this.apps.get(position).pkg)).into(holder.iv_icon);
        holder.tv_app_name.setText(this.apps.get(position).label);
        return view;
    }
}
