/*
 * Shows one zoomable image per path string in a ViewPager. instantiateItem inflates the page
 * layout, hands the path to a SubsamplingScaleImageView as a URI source and adds the page to the
 * container. That same root view is returned as the key, which is why isViewFromObject compares by
 * identity and destroyItem removes the key view. The page layout's root must be a RelativeLayout,
 * because both of those methods cast the key to it.
 */
package com.xiaomi.mix.theme.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mi.home.xiaomix.launcher.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<String> image_paths;

    public ImagePagerAdapter(Context context, ArrayList<String> image_paths) {

        this.context = context;
        this.image_paths = image_paths;
    }


    @Override
    public int getCount() {
        return image_paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view_layout = layoutInflater.inflate(R.layout.viewpager_item, container,
                false);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view_layout
                .findViewById(R.id.iv_image);
        // Each page loads its image as soon as it is created, including the neighbouring pages the
        // ViewPager builds ahead of the visible one.
        imageView.setImage(ImageSource.uri(image_paths.get(position)));

        ((ViewPager) container).addView(view_layout);

        return view_layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
