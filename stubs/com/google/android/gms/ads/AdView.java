/*
 * Stand-in for the ads library's banner AdView: no ad network can be reached here. A load with an
 * ad unit id serves a placeholder ad, a solid shape with the word "Ad"; a load without one fails.
 * The listener is called later on the main thread, so one set after loadAd still hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean served = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    setText("Ad");
                    setTextColor(Color.WHITE);
                    setBackgroundColor(Color.DKGRAY);
                    float density = getResources().getDisplayMetrics().density;
                    setMinWidth((int) (320 * density));
                    setMinHeight((int) (50 * density));
                }
                AdListener.answer(adListener, served);
            }
        });
    }
}
