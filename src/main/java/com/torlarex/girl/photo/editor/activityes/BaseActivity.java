package com.torlarex.girl.photo.editor.activityes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.util.AdManager;

/**
 * Sets up the shared interstitial before a subclass asks for one, and puts banner ads into frames.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdManager.loadAndShowInterstitial reads the adUnitId that this sets.
        AdManager.getInstance().initInterstitial(getApplicationContext());
    }

    /**
     * Adds a banner to the frame and loads it. clearFrame removes what the frame held before;
     * centerInFrame centres the banner horizontally instead of keeping it at the frame's start.
     */
    public void loadBannerAd(boolean clearFrame, boolean centerInFrame, FrameLayout frame) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_adid));
        if (clearFrame) {
            frame.removeAllViews();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (centerInFrame) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        frame.addView(adView, params);
        AdManager.getInstance().loadBannerAd(adView);
    }
}
