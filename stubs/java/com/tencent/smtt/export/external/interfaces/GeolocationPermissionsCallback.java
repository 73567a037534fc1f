// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
// (the X5 SDK is not served): the answer to a page's geolocation prompt.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
