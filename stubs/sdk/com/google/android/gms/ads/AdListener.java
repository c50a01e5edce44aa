// Stand-in for Google Mobile Ads' listener (an ad service, not rebuilt): c() is called when an ad
// closes; a() and b() are the other ad events, which the stand-in never sends.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
