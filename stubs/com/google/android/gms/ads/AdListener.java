package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: the ad service is not rebuilt here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
