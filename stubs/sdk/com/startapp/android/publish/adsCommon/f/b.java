// Stand-in for the StartApp ad SDK's data event (an ad service, not rebuilt): its kind and whether
// it is sent on exit.
package com.startapp.android.publish.adsCommon.f;

public class b {
    final d kind;
    boolean onExit;

    public b(d kind) {
        this.kind = kind;
    }

    /** Sets whether the event is sent on exit. */
    public void a(boolean onExit) {
        this.onExit = onExit;
    }
}
