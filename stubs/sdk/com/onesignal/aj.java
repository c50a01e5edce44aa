// Stand-in for the OneSignal push SDK (a notification service, not rebuilt): the start chain the
// start screen calls, doing nothing visible.
package com.onesignal;

import android.content.Context;

public class aj {
    public enum l { None, InAppAlert, Notification }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        /** How notifications show while the app is open. */
        public Builder a(l displayOption) {
            return this;
        }

        /** Whether unsubscribing when notifications are disabled. */
        public Builder a(boolean unsubscribe) {
            return this;
        }

        /** Starts the SDK. */
        public void a() {
        }
    }
}
