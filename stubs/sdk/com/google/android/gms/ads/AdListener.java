// Stand-in for Google Mobile Ads' listener (an ad service, not rebuilt): onAdClosed() is called
// when an ad closes; onAdLoaded() and onAdOpened() are the other ad events, which the stand-in
// never sends.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
