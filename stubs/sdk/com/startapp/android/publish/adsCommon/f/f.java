// Stand-in for the StartApp ad SDK's event sender (an ad service, not rebuilt): logs the event
// instead of sending it.
package com.startapp.android.publish.adsCommon.f;

import android.content.Context;
import android.util.Log;

public class f {
    public static void a(Context context, b event, String extra) {
        Log.i("DataEventSender", "sent " + event.kind + " data event, on exit: " + event.onExit);
    }
}
