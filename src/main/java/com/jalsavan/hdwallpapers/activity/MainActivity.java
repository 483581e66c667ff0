/*
 * Launcher screen whose pager adapter draws the fragment count, the fragments and the page titles
 * from the same ORDERS array. setupWithViewPager then turns those titles into tabs. It also
 * creates the AlertMessages helper and sets the snackbar anchor that BaseActivity needs.
 */
package com.jalsavan.hdwallpapers.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.fragment.WallpaperListFragment;
import com.jalsavan.hdwallpapers.util.AlertMessages;

/**
 * The launcher: one tab per API order, each a WallpaperListFragment of that order.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each entry is both a tab title and the order handed to a fragment, so adding one adds a tab;
     * position 0, popular, is the first tab.
     */
    static final String[] ORDERS = {"popular", "latest"};
    public AlertMessages messages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messages = new AlertMessages(this);
        // Set before anything can call showSnackbar, which anchors on this view.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so each order's fragment is built once per pager.
                return WallpaperListFragment.newInstance(ORDERS[position]);
            }

            @Override
            public int getCount() {
                return ORDERS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ORDERS[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
