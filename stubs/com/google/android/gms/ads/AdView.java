package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view: the ad service is not rebuilt here. It is inflated
 * from the layout like the real view, and loadAd tells the listener at once that the (empty) ad
 * loaded. destroy drops the listener, so a destroyed banner reports no more loads.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Reports success at once; the real view loads asynchronously and may report failure.
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        adListener = null;
    }
}
