// Stand-in for the StartApp ad SDK's data event kinds (an ad service, not rebuilt).
package com.startapp.android.publish.adsCommon.f;

public enum d {
    PERIODIC
}
