package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request: the ad service is not rebuilt here, so the request
 * carries nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Ignores the device id, unlike the real builder, which records it in the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
