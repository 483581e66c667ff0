/*
 * Keeps a rewarded video ad loaded and shows it on every fourth call to showAd, storing the call
 * count in shared preferences so it persists between sessions. The constructor fetches the ad and
 * starts a load. When the video is closed, the listener fetches the ad again, registers a new
 * listener and loads another. The ad lives in a public static field shared by all instances. Of
 * the listener methods, only onRewardedVideoAdClosed does any work.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalsavan.hdwallpapers.R;

public class RewardedVideoAds {

    private Context context;
    public static RewardedVideoAd mRewardedVideoAd;

    public RewardedVideoAds(Context context) {
        this.context = context;
        mRewardedVideoAd = newRewardedVideoAd();
        loadRewardAd();

    }

    private RewardedVideoAd newRewardedVideoAd() {
        // The listener is attached before any load is started on this instance.
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                mRewardedVideoAd = newRewardedVideoAd();
                loadRewardAd();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        return rewardedVideoAd;
    }

    private void loadRewardAd() {
        // A load starts only when no ad is loaded yet, so an ad that is already ready is not
        // requested again.
        if (!mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.loadAd(context.getString(R.string.id_ad_video),

                    new AdRequest.Builder().build());
    }

    public void showAd() {
        // Uses the same read, increment and check pattern as the interstitial counter, but on its
        // own key. For example, the fourth call stores 4, resets the count to 0 and tries to show
        // the ad.
        int count = PreferenceManager.getIntFromUserDefaults(context, PreferenceManager.DOWNLOAD_CLICK_COUNT);
        PreferenceManager.saveIntToUserDefaults(context, PreferenceManager.DOWNLOAD_CLICK_COUNT, (count + 1));
        if (PreferenceManager.getIntFromUserDefaults(context, PreferenceManager.DOWNLOAD_CLICK_COUNT) == 4) {
            PreferenceManager.saveIntToUserDefaults(context, PreferenceManager.DOWNLOAD_CLICK_COUNT, 0);
            displayRewardAds();
        }
    }

    public void displayRewardAds() {
        try {
            // If no video is loaded yet, nothing is shown this turn, and the counter is already
            // back at 0.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
