// Stand-in for the StartApp ad SDK's entry point (an ad service, not rebuilt).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * Sets up nothing, unlike the real init.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
