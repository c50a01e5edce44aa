// Stand-in for the StartApp ad SDK's task listener (an ad service, not rebuilt).
package com.startapp.common;

public interface d {
    void a(Object result);
}
