// Stand-in for Google Mobile Ads' request (an ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Adds a test device. */
        public Builder b(String testDeviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
