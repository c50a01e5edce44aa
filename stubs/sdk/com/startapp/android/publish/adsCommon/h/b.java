// Stand-in for the StartApp ad SDK's Bluetooth collector (an ad service, not rebuilt).
package com.startapp.android.publish.adsCommon.h;

import android.content.Context;

public class b extends a {
    public b(Context context, Runnable onFinished, com.startapp.android.publish.adsCommon.f.b event) {
        super(context, onFinished, event);
    }
}
