// Stand-in for the StartApp ad SDK's ads (an ad service, not rebuilt): no ad shows; back starts the
// SDK's on-exit data event task, the project's own adsCommon.f.c.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.f.c;

public class StartAppAd {
    /**
     * No ad shows, unlike the real SDK.
     */
    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
        new c(context, true).a();
    }
}
