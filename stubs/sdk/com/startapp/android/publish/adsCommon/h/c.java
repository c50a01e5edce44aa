// Stand-in for the StartApp ad SDK's sensors collector (an ad service, not rebuilt).
package com.startapp.android.publish.adsCommon.h;

import android.content.Context;

import com.startapp.android.publish.adsCommon.f.b;

public class c extends a {
    public c(Context context, Runnable onFinished, b event) {
        super(context, onFinished, event);
    }
}
