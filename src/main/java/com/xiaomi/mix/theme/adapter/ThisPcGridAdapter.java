/*
 * Fills a grid of LauncherItem tiles for FileBrowser, each showing a name and a drawable resource,
 * and reports taps by name to FileBrowser.quickAccessClickListener. Rows reuse convertView when
 * the grid offers one and inflate the tile layout otherwise. The constructor also keeps two
 * layouts and the title bar views it is given.
 */
package com.xiaomi.mix.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.FileBrowser;
import com.xiaomi.mix.theme.model.LauncherItem;

import java.util.ArrayList;

public class ThisPcGridAdapter extends BaseAdapter {
    /**
     * The inflater is static, so every instance shares one, and each new adapter replaces it with
     * one obtained from its FileBrowser's mcontext.
     */
    private static LayoutInflater inflater;
    private ArrayList<LauncherItem> attributes;
    private ImageView TitleBarImage;
    private TextView TitleBarName;
    private LinearLayout ListViewlayout, thisPcLayout;
    private FileBrowser context;

    public ThisPcGridAdapter(FileBrowser context,
                             ArrayList<LauncherItem> filteredList, LinearLayout listViewlayout,
                             LinearLayout thisPcLayout, ImageView titleBarImage, TextView titleBarName) {
        this.context = context;
        this.attributes = filteredList;
        this.ListViewlayout = listViewlayout;
        this.thisPcLayout = thisPcLayout;

        this.TitleBarImage = titleBarImage;
        this.TitleBarName = titleBarName;

        inflater = (LayoutInflater) this.context.mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attributes.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LauncherItem, and getItemId repeats it, so ids stay
        // stable only while the list order does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is created fresh on each call and is not stored on the view, so both view
        // lookups run on every bind.
        ThisPcViewHolder holder = new ThisPcViewHolder();
        if (convertView == null)

        {
            convertView = inflater.inflate(R.layout.this_pc_grid_items, parent,
                    false);
        }
        holder.tv = (TextView) convertView.findViewById(R.id.textView1);
        holder.img = (ImageView) convertView.findViewById(R.id.imageView1);

        holder.tv.setText(attributes.get(position).name);
        holder.img.setImageResource(attributes.get(position).imageid);

        // The listener is set again on each bind, so a recycled tile reports the name at its
        // current position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = attributes.get(position).name;
                context.quickAccessClickListener(name);

            }
        });

        return convertView;
    }

    public class ThisPcViewHolder {
        TextView tv;
        ImageView img;
    }

}
