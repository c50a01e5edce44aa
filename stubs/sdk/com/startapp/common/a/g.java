// Stand-in for the StartApp ad SDK's logger (an ad service, not rebuilt): one log line at the given
// android.util.Log level.
package com.startapp.common.a;

import android.util.Log;

public class g {
    public static void a(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
