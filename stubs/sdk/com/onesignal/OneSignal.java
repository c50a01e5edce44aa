// Stand-in for the OneSignal push SDK (a notification service, not rebuilt): the start chain the
// start screen calls, doing nothing visible.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /**
         * Does nothing, unlike the real init, which registers the device for push.
         */
        public void init() {
        }
    }
}
