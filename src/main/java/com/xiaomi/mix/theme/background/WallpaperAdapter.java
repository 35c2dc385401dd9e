/*
 * Feeds the thumbnail grid. Each cell is a square NetworkImageView of side imageWidth, loaded
 * through the application's shared Volley ImageLoader from /wallpaper_app/images/ plus the item's
 * thumb_image name. The list is held by reference, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.xiaomi.mix.theme.background;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.FileExplorerApp;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends BaseAdapter {

    private Activity _activity;
    private List<AlbumImage> AlbumImagesList = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader = FileExplorerApp.getInstance().getImageLoader();
    private int imageWidth;


    public WallpaperAdapter(Activity activity, List<AlbumImage> AlbumImages,
                            int imageWidth) {
        this._activity = activity;
        // Stores the caller's list itself rather than a copy, replacing the empty initial list.
        this.AlbumImagesList = AlbumImages;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return this.AlbumImagesList.size();
    }

    @Override
    public Object getItem(int location) {
        return AlbumImagesList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on first use and then reused for every cell.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused; a new one is inflated only when none is passed in.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_item_photo, null);

        // Asks the application again if the loader was null when the field was initialized.
        if (imageLoader == null)
            imageLoader = FileExplorerApp.getInstance().getImageLoader();

        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        AlbumImage m = AlbumImagesList.get(position);
        thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Square layout params of imageWidth on both sides, together with CENTER_CROP, give
        // uniform cells whatever the thumbnail's aspect ratio.
        thumbNail.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth,
                imageWidth));
        // NetworkImageView cancels any earlier request on a recycled view when it is given a new
        // URL.
        thumbNail.setImageUrl(ThemeSettings.getServerUrl(_activity, "http://203.0.113.10") + "/wallpaper_app/images/" + m.getThumb_image(), imageLoader);

        return convertView;
    }


}
