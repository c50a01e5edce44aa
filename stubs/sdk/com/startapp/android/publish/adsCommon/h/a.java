// Stand-in for the StartApp ad SDK's data collector (an ad service, not rebuilt): a() starts it,
// and it reports on a later turn of the main looper, as a real scan does.
package com.startapp.android.publish.adsCommon.h;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.f.b;

public abstract class a {
    private final Runnable onFinished;

    protected a(Context context, Runnable onFinished, b event) {
        this.onFinished = onFinished;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(onFinished);
    }
}
