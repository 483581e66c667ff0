/*
 * Keeps one full-screen interstitial ad preloaded and shows it on every seventh call to click,
 * counting the calls in shared preferences so the count survives restarts. The constructor creates
 * and loads an ad. When a shown ad is closed, its listener builds and loads a fresh one, so
 * another is ready for the next turn. The ad is held in a static field, so all instances share it
 * and each new instance replaces it.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsavan.hdwallpapers.R;

public class Interstitial {

    private Context context;
    static InterstitialAd mInterstitialAd;

    public Interstitial(Context context) {
        this.context = context;
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.id_ad_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {}


            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });
        return interstitialAd;
    }


    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void click(){
        // Reads the count, writes it back plus one, then reads it again. For example, 6 becomes 7,
        // which resets the count to 0 and tries to show the ad.
        int count = PreferenceManager.getIntFromUserDefaults(context, PreferenceManager.CLICK_COUNT);
        PreferenceManager.saveIntToUserDefaults(context, PreferenceManager.CLICK_COUNT, (count+1));
        if(PreferenceManager.getIntFromUserDefaults(context,PreferenceManager.CLICK_COUNT) == 7){
            PreferenceManager.saveIntToUserDefaults(context, PreferenceManager.CLICK_COUNT, 0);
            displayInterstitial();
        }
    }

    public void displayInterstitial() {
        try {
            // If the ad has not finished loading, this turn is skipped even though the counter has
            // already been reset.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
