/*
 * Shows one pager page per AppIconItem, each page holding the item's title text and its icon
 * loaded by Picasso. When the ViewPager asks for a page, instantiateItem inflates the layout,
 * fills it and adds it to the container itself. The inflated root view is also the key object, so
 * isViewFromObject is an identity check and destroyItem removes that same view. The list is held
 * by reference, so its size at each getCount call sets the page count.
 */
package com.xiaomi.mix.theme.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.model.AppIconItem;

import java.util.ArrayList;

public class AppHelpPagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<AppIconItem> AppHelp;

    public AppHelpPagerAdapter(Context context, ArrayList<AppIconItem> AppHelp) {

        this.context = context;
        this.AppHelp = AppHelp;
    }

    @Override
    public int getCount() {
        return AppHelp.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the adapter adds the page itself a few lines down; the
        // container is passed only so the root gets matching layout params.
        View view_layout = layoutInflater.inflate(R.layout.app_help_page, container,
                false);
        ImageView imageView = (ImageView) view_layout
                .findViewById(R.id.iv_image_demo);
        TextView textView = (TextView) view_layout
                .findViewById(R.id.tv_title);
        textView.setText(AppHelp.get(position).title);
        Picasso.with(context).load(AppHelp.get(position).icon).into(imageView);
        ((ViewPager) container).addView(view_layout);

        return view_layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
