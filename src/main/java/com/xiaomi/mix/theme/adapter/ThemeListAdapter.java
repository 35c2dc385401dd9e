/*
 * Shows ThemeItem entries in a RecyclerView whose row layout, image source and tap behaviour
 * depend on the whichScreen code given to the constructor. On bind, a row gets its name, an image
 * taken from a server path or from the item itself, and a click listener. The listener either
 * applies the default theme and ends the activity with RESULT_OK, or launches the item's package
 * and offers an install dialog if launching fails. The default-theme choice is remembered in the
 * default SharedPreferences under "isApplyDefaultTheme" and cleared by any other tap.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.dialog.InstallAppDialog;
import com.xiaomi.mix.theme.model.ThemeItem;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
    private Activity context;
    private ArrayList<ThemeItem> appThems;
    private int whichScreen;

    public ThemeListAdapter(Activity context, ArrayList<ThemeItem> appThems, int whichScreen) {
        this.context = context;
        this.appThems = appThems;
        this.whichScreen = whichScreen;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Code 20 uses one row layout and every other code uses the second one, including codes
        // that bind no image below.
        if (whichScreen == 20) {
            v = context.getLayoutInflater().inflate(R.layout.recycler_view_list_items, parent, false);
        } else {
            v = context.getLayoutInflater().inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
        }
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // On the theme screen the first entry is the default theme
        if (whichScreen == 20 && position == 0) {
            // This row ignores the item's own image and always shows a fixed default-theme image
            // under the server base from ThemeSettings.getServerUrl.
            Picasso.with(context)
                    .load(ThemeSettings.getServerUrl(context, "http://themes.example/api") + "/AppThemes/images_2/galaxy_launcher.png")
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);

        } else if (whichScreen != 20) {
            // Codes other than 24, 25 and 26 fall through with no image request, so only the name
            // is bound for them.
            switch (whichScreen) {
                case 26:
                    Picasso.with(context)
                            .load(appThems.get(position).image)
                            .into(holder.image);
                    break;
                case 24:
                    // The item's image name is filled into the server's URL template
                    Picasso.with(context)
                            .load((ThemeSettings.getServerUrl(context, "http://themes.example/api") + "/AppCSApps/images/append_image_name_here.png")
                                    .replace("append_image_name_here", appThems.get(position).image))
                            .into(holder.image);
                    break;
                // Uses the same template as case 24 but under the icons folder; for example, an
                // image value "blue" gives the server base plus "/AppIcons/images/blue.png".
                case 25:
                    Picasso.with(context)
                            .load((ThemeSettings.getServerUrl(context, "http://themes.example/api") + "/AppIcons/images/append_image_name_here.png")
                                    .replace("append_image_name_here", appThems.get(position).image))
                            .into(holder.image);
                    break;
            }
        } else {
            // With code 20, every row after the first loads the item's image as a full URL, with a
            // placeholder shown while it loads.
            Picasso.with(context)
                    .load(appThems.get(position).image)
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);
        }

        holder.name.setText(appThems.get(position).name);
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default theme is applied only when the flag is not already set; a repeat tap
                // on the first entry falls through and launches that entry's package like any
                // other row.
                if (whichScreen == 20 && holder.getAdapterPosition() == 0) {
                    if (!sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {
                        editor.putBoolean("isApplyDefaultTheme", true);
                        // The nulls and the -1 overwrite any stored colour choices and taskbar
                        // height for these keys.
                        editor.putString("taskbar_color", null);
                        editor.putString("startmenu_color", null);
                        editor.putInt("color_pos", -1);
                        editor.putString("taskbar_height", null);
                        editor.apply();

                        Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                        return;
                    }
                }

                try {
                    if (appThems.get(holder.getAdapterPosition()).pkg != null) {
                        // For a package with no launch intent, getLaunchIntentForPackage returns
                        // null and copying that null into new Intent throws, so the catch below
                        // shows the install dialog; a null pkg skips both.
                        context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThems.get(holder.getAdapterPosition()).pkg)));
                    }

                } catch (Exception e) {
                    new InstallAppDialog(context, appThems.get(holder.getAdapterPosition()).pkg, R.drawable.transparent, "", false).showDialog();
                }
                // This runs after every launch or install attempt, so the next tap on the default
                // entry applies it again.
                editor.putBoolean("isApplyDefaultTheme", false);
                editor.apply();
            }
        });

    }


    @Override
    public int getItemCount() {
        return appThems.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private RelativeLayout rl_main;

        ThemeViewHolder(View itemView) {
            super(itemView);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            name = (TextView) itemView.findViewById(R.id.launcher_name);
            image = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }
}
