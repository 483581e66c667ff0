/*
 * Base activity that gives each screen its own Interstitial and RewardedVideoAds, built in
 * onCreate, along with helpers for a progress dialog and a snackbar tinted colorPrimary. The ad
 * fields stay null until super.onCreate has run, so subclasses call it before touching them.
 * showPD and dismissPD work as a pair around one ProgressHUD that the caller holds.
 */
package com.jalsavan.hdwallpapers.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.util.Interstitial;
import com.jalsavan.hdwallpapers.util.ProgressHUD;
import com.jalsavan.hdwallpapers.util.RewardedVideoAds;

/**
 * The ads, the progress dialog and the snackbar that every screen shares. A subclass sets
 * coordinatorLayout to the layout's root before it shows a snackbar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs, and each activity instance gets its own.
     */
    public Interstitial interstitial;
    public RewardedVideoAds rewardedVideoAds;
    protected CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = new Interstitial(this);
        rewardedVideoAds = new RewardedVideoAds(this);
    }

    /**
     * Shows a progress dialog with no message that the user cannot cancel.
     */
    public ProgressHUD showPD() {
        // The caller keeps the returned dialog and later passes it to dismissPD.
        return ProgressHUD.show(this, null, true, false);
    }

    /**
     * Does nothing when pd is null or no longer showing, so a dialog that was never created or is
     * already closed can be passed.
     */
    public void dismissPD(ProgressHUD pd) {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    /**
     * Show a snackbar message
     *
     * @param message
     * @param action
     * @param duration
     */
    public void showSnackbar(String message, String action, int duration) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, duration);
        // With a null action the snackbar has no button and only times out.
        if (null != action)
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's only effect is to close the bar before its duration ends.
                    snackbar.dismiss();
                }
            });
        // Tints the whole snackbar view, not just its text.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.colorPrimary));
        snackbar.show();
    }
}
