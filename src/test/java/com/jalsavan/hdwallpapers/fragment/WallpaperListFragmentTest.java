/*
 * Robolectric tests that run MainActivity with its "popular" and "latest" WallpaperListFragment
 * tabs against a live image API and check the visible results. They cover the first page and its
 * progress dialogs, paging on scroll, the offline snackbar and retry, and opening the detail pager
 * at the tapped wallpaper. Each test builds a fresh activity through setup(), which creates,
 * starts and resumes it, so every tab sends its first request. The tests then poll with waitUntil
 * until the answers have reached the adapters.
 */
package com.jalsavan.hdwallpapers.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.TestSupport;
import com.jalsavan.hdwallpapers.activity.MainActivity;
import com.jalsavan.hdwallpapers.activity.PhotoDetailActivity;
import com.jalsavan.hdwallpapers.customviews.TouchImageView;
import com.jalsavan.hdwallpapers.responsemodel.HitsItem;
import com.jalsavan.hdwallpapers.util.Constants;
import com.jalsavan.hdwallpapers.util.ProgressHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListFragmentTest extends TestSupport {

    /**
     * Picks the tab by the fragment's type field, not by position, and fails with an
     * AssertionError instead of returning null, so a missing tab gives a clear message.
     */
    private static WallpaperListFragment fragment(MainActivity activity, String type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof WallpaperListFragment && type.equals(((WallpaperListFragment) fragment).type))
                return (WallpaperListFragment) fragment;
        throw new AssertionError("no tab " + type);
    }

    private static WallpaperListFragment loaded(MainActivity activity) throws Exception {
        final WallpaperListFragment fragment = fragment(activity, "popular");
        // 20 is one full page; the paging test later expects 25, so the images on hand fill one
        // page of 20 and five more.
        waitUntil(() -> fragment.cardAdapter.getItemCount() == 20);
        return fragment;
    }

    @Test
    public void startShowsTheFirstPageOfEachOrderInATwoColumnGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("popular", tabs.getTabAt(0).getText());
        assertEquals("latest", tabs.getTabAt(1).getText());
        WallpaperListFragment fragment = loaded(activity);
        // Waits for the second tab too, because the HUD count below needs both tabs' requests
        // answered.
        waitUntil(() -> fragment(activity, "latest").cardAdapter.getItemCount() == 20);

        assertEquals(2, fragment.sglmTrending.getSpanCount());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.llNoConnection.getVisibility());
        View thumbnail = fragment.recyclerView.getChildAt(0);
        assertTrue(thumbnail.getWidth() > 0);
        // Thumbnails are 1.5 times as tall as they are wide, cut to an int: width 300 gives 450,
        // width 301 gives 451.
        assertEquals((int) (thumbnail.getWidth() * 1.5), thumbnail.getHeight());
        // The progress dialog was up for each tab's request and is gone with the answers.
        int huds = 0;
        // getShownDialogs keeps dialogs even after they are dismissed, so each HUD is counted once
        // shown; exactly 2 means one per tab, and none still showing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressHUD) {
                huds++;
                assertFalse(dialog.isShowing());
            }
        assertEquals(2, huds);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WallpaperListFragment fragment = loaded(activity);
        // Copied because listWallpapers itself grows when pages are appended.
        List<HitsItem> firstPage = new java.util.ArrayList<>(fragment.cardAdapter.listWallpapers);

        // A scroll to the end while offline fetches nothing, and the next one still asks for page 2.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the fragment's connectivity check sees the device offline, so
        // this scroll to the end must not fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.recyclerView.scrollBy(0, 100000);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Moves back a little so that the next large scroll really moves and reaches the end
        // again, instead of scrolling by nothing.
        fragment.recyclerView.scrollBy(0, -10);
        fragment.recyclerView.scrollBy(0, 100000);
        Dialog hud = ShadowDialog.getLatestDialog();
        // While that page loads, a further scroll asks for nothing more.
        fragment.recyclerView.scrollBy(0, -10);
        fragment.recyclerView.scrollBy(0, 100000);
        assertSame(hud, ShadowDialog.getLatestDialog());

        // 20 from page one plus the 5 left on page two gives 25.
        waitUntil(() -> fragment.cardAdapter.getItemCount() == 25);
        assertEquals(firstPage, fragment.cardAdapter.listWallpapers.subList(0, 20));
        assertFalse(fragment.cardAdapter.listWallpapers.subList(20, 25).contains(firstPage.get(0)));

        // A view made again, as after the back stack, starts over from the first page.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detach and attach destroy and rebuild the fragment's view, which reloads it; the count
        // falls back to 20 instead of staying at 25.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitUntil(() -> fragment.cardAdapter.getItemCount() == 20);
        assertEquals(firstPage.get(0).id, fragment.cardAdapter.listWallpapers.get(0).id);
    }

    @Test
    public void offlineStartShowsTheSnackbarAndRetryFetches() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built, so the very first load sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WallpaperListFragment fragment = fragment(activity, "popular");
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.alert_check_connection),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals(View.VISIBLE, fragment.llNoConnection.getVisibility());
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());

        // Retry while still offline keeps the panel.
        fragment.btnRetry.performClick();
        assertEquals(View.VISIBLE, fragment.llNoConnection.getVisibility());

        // A connected Wi-Fi network lets the next retry fetch page one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        fragment.btnRetry.performClick();
        waitUntil(() -> fragment.cardAdapter.getItemCount() == 20);
        assertEquals(View.GONE, fragment.llNoConnection.getVisibility());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
    }

    @Test
    public void tappingAThumbnailPagesThroughTheWallpapersFromThatOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WallpaperListFragment fragment = loaded(activity);
        // Position 3 is the fourth thumbnail; the detail pager must open on that same index.
        fragment.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The whole loaded list goes in the intent, so the pager can page to every wallpaper and
        // not only the tapped one.
        assertEquals(fragment.cardAdapter.listWallpapers, intent.getSerializableExtra(Constants.LIST_WALLPAPERS));
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());

        // Each page on hand loads its large image under the spinner, which then goes.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (((TouchImageView) page.findViewById(R.id.imageview)).getDrawable() == null
                        || page.findViewById(R.id.iv_progress).getVisibility() != View.GONE)
                    return false;
            }
            // Checked last: while fewer than three pages are attached, the loop can pass, but the
            // wait goes on.
            return pager.getChildCount() == 3;
        });
    }
}
