/*
 * Loads and shows ads with the Google Mobile Ads library. initInterstitial stores the ad unit id
 * and one interstitial in static fields and keeps it reloaded after each close.
 * showInterstitialRandomly shows that stored ad only if it has finished loading.
 * loadAndShowInterstitial reuses the stored unit id, so initInterstitial has to run first. Banner
 * views stay hidden until their ad arrives.
 */
package com.torlarex.girl.photo.editor.util;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torlarex.girl.photo.editor.R;

import java.util.Random;

public class AdManager {
    /**
     * Shared by every caller through the static field. It is set only by initInterstitial and
     * stays null until then.
     */
    public static InterstitialAd interstitialAd;
    public static String adUnitId;
    public static boolean adEnabled;
    private static AdManager instance;

    /**
     * Creates the instance on the first call and returns the same one after that. The state itself
     * lives in the static fields.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    //initialize interstitial ad
    public void initInterstitial(Context context) {

        adUnitId = context.getResources().getString(R.string.interstitial_adid);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a new ad as soon as the shown one is closed, so a ready ad is waiting for the next
        // show call.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdManager.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //show interstitial ad randomise
    public void showInterstitialRandomly(int interstitial_enable_per) {

        Random random = new Random();
        // Needs its own branch because nextInt(1) only returns 0 and would never match 1. A value
        // of 1 means try to show on every call.
        if (interstitial_enable_per == 1) {
            InterstitialAd ad = getInterstitialAd();
            if (ad != null && ad.isLoaded()) {
                ad.show();
            }
        } else if (random.nextInt(interstitial_enable_per) == 1) {
            InterstitialAd ad = getInterstitialAd();
            if (ad != null && ad.isLoaded()) {
                ad.show();
            }
        }
    }

    //return interstitial ad
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    //load and show interstitial ad
    public void loadAndShowInterstitial(Context context) {
        // This ad object is separate from the stored one and is not kept anywhere. Its listener
        // shows it the moment it loads, and if loading fails nothing is shown.
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdClosed() {
            }
        });
    }

    //load banner ad
    public void loadBannerAd(final AdView view) {
        // Hidden first, so the layout holds no empty space until onAdLoaded makes the banner
        // visible.
        view.setVisibility(View.GONE);
        view.loadAd(new AdRequest.Builder().build());
        view.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                view.setVisibility(View.VISIBLE);
            }
        });
    }
}
