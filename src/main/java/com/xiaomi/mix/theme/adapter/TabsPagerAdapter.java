/*
 * Supplies the tab fragments. Each tab is a ThemeListFragment whose arguments carry a "url" list
 * name and an "isThemeActivity" flag. The isThemeActivity value passed to the constructor picks
 * between two sets of list names, so the same three tabs serve either themes or apps. The tab
 * count is set by the caller and is not tied to the switch.
 */
package com.xiaomi.mix.theme.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.xiaomi.mix.theme.fragment.ThemeListFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private int tabCount;
    private final boolean isThemeActivity;

    public TabsPagerAdapter(FragmentManager fm, int tabCount, boolean isThemeActivity) {
        super(fm);
        this.tabCount = tabCount;
        this.isThemeActivity = isThemeActivity;
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position yet, so a tab's arguments are fixed when it is first created. For example, position
     * 1 gives "ThemePopularLite" when isThemeActivity is true and "AppsPopular" when it is false.
     */
    @Override
    public Fragment getItem(int position) {
        {
            switch (position) {
                case 0:
                    ThemeListFragment whatsNew = new ThemeListFragment();
                    Bundle bundle = new Bundle();
                    if (isThemeActivity) {
                        bundle.putString("url", "ThemeNewLite");
                        bundle.putBoolean("isThemeActivity", true);
                    } else {
                        bundle.putString("url", "AppsNew");
                        bundle.putBoolean("isThemeActivity", false);
                    }
                    whatsNew.setArguments(bundle);
                    return whatsNew;

                case 1:
                    ThemeListFragment mostPopular = new ThemeListFragment();
                    Bundle bundle1 = new Bundle();
                    if (isThemeActivity) {
                        bundle1.putString("url", "ThemePopularLite");
                        bundle1.putBoolean("isThemeActivity", true);
                    } else {
                        bundle1.putString("url", "AppsPopular");
                        bundle1.putBoolean("isThemeActivity", false);
                    }
                    mostPopular.setArguments(bundle1);
                    return mostPopular;

                case 2:
                    ThemeListFragment featured = new ThemeListFragment();
                    Bundle bundle2 = new Bundle();
                    if (isThemeActivity) {
                        bundle2.putString("url", "AppThemesLite");
                        bundle2.putBoolean("isThemeActivity", true);
                    } else {
                        bundle2.putString("url", "AppCSApps");
                        bundle2.putBoolean("isThemeActivity", false);
                    }
                    featured.setArguments(bundle2);
                    return featured;
            }
        }
        // Only positions 0, 1 and 2 produce a fragment; any other position reaches this null, so
        // tabCount should not exceed 3.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
