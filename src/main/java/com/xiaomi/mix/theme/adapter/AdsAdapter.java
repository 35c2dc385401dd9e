/*
 * Adapts a list of ThemeSectionItem entries into grid cells that show a name, an ad badge made
 * visible on every bind, and a remote icon loaded with Picasso. The icon address is the configured
 * server base plus a section-specific image path, chosen by sectionName. Tapping a cell tries to
 * open the entry's package and falls back to an install dialog.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.squareup.picasso.Picasso;
import com.xiaomi.mix.theme.dialog.InstallAppDialog;
import com.xiaomi.mix.theme.model.ThemeSectionItem;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;

public class AdsAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<ThemeSectionItem> list;

    /**
     * Holds a cell's child views in the view tag, so recycled cells skip findViewById.
     */
    private static class AdsViewHolder {
        ImageView iv_ad;
        ImageView iv_icon;
        TextView tv_name;

        private AdsViewHolder() {
        }
    }

    /**
     * Captures the adapter position at bind time, so getView attaches a new listener to every
     * recycled cell.
     */
    class AdClickListener implements View.OnClickListener {
        private final int position;

        AdClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            try {
                // Any exception while building or starting the launch intent falls back to
                // InstallAppDialog for the same package; the cast to Activity holds because the
                // constructor only accepts an Activity.
                AdsAdapter.this.mcontext.startActivity(new Intent(AdsAdapter.this.mcontext.getPackageManager().getLaunchIntentForPackage(AdsAdapter.this.list.get(this.position).pkg)));
            } catch (Exception e) {
                new InstallAppDialog((Activity) AdsAdapter.this.mcontext, AdsAdapter.this.list.get(this.position).pkg, R.drawable.transparent, "", true).showDialog();
            }
        }
    }

    public AdsAdapter(Activity context, ArrayList<ThemeSectionItem> list) {
        this.mcontext = context;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        AdsViewHolder holder;
        if (view == null) {
            view = ((LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recent_apps_grid_items, parent, false);
            holder = new AdsViewHolder();
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
            view.setTag(holder);
        } else {
            holder = (AdsViewHolder) view.getTag();
        }
        if (this.list.get(position).name != null) {
            holder.tv_name.setText(this.list.get(position).name);
        }
        holder.iv_ad.setVisibility(View.VISIBLE);
        // Only the Games_ads and Apps_ads sections load an icon, and they differ only in the path
        // segment. The base comes from ThemeSettings.getServerUrl with a fallback address, and the
        // token is replaced by imageUrl, so imageUrl abc becomes base plus
        // /AppNewGames/images/abc.png.
        if (this.list.get(position).sectionName.equals("Games_ads")) {
            Picasso.with(this.mcontext)
                    .load((ThemeSettings.getServerUrl(this.mcontext, "http://apps.example/api") + "/AppNewGames/images/append_image_name_here.png")
                            .replace("append_image_name_here", this.list.get(position).imageUrl))
                    .placeholder(R.drawable.loading)
                    .into(holder.iv_icon);
        } else if (this.list.get(position).sectionName.equals("Apps_ads")) {
            Picasso.with(this.mcontext)
                    .load((ThemeSettings.getServerUrl(this.mcontext, "http://apps.example/api") + "/AppNewApps/images/append_image_name_here.png")
                            .replace("append_image_name_here", this.list.get(position).imageUrl))
                    .placeholder(R.drawable.loading)
                    .into(holder.iv_icon);
        }
        view.setOnClickListener(new AdClickListener(position));
        return view;
    }
}
