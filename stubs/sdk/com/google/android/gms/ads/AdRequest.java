// Stand-in for Google Mobile Ads' request (an ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Drops the id, unlike the real builder.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
