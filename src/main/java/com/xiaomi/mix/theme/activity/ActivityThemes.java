/*
 * Hosts three tabs, "New", "Popular" and "All", over a ViewPager whose pages come from
 * TabsPagerAdapter, with the intent flag isThemeActivity (default true) passed through to that
 * adapter. Tabs and pager are kept in step in both directions: a swipe moves the tab indicator
 * through TabLayoutOnPageChangeListener, and a tab tap sets the pager's current item. The banner
 * container is visible only when ads are neither removed nor disabled in preferences.
 */
package com.xiaomi.mix.theme.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.obrenia.ilauncherteam.admob.ConfigAdmob;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.adapter.TabsPagerAdapter;

public class ActivityThemes extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the left-slide animation in place of the default transition once the activity is
        // finishing.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.theme_activity);
        ConfigAdmob.showBanner(this, "id_banner", "adContainer");
        ConfigAdmob.showNative(this, "id_native");
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean isThemeActivity = getIntent().getBooleanExtra("isThemeActivity", true);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        if (!MainActivity.isAdRemoved && sharedPreferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.VISIBLE);

        } else {
            adContainer.setVisibility(View.GONE);
        }
        tabLayout.addTab(tabLayout.newTab().setText("New"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        tabLayout.addTab(tabLayout.newTab().setText("All"));

        // The page count is taken from getTabCount(), which is 3 here, so the tabs must be added
        // before the adapter is built for every tab to have a page.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount(), isThemeActivity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index equals page index, so position 2 ("All") shows the third page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
