// Stands in for com.hikvision.ys.libs.utils.ApplicationUtilsDelegate of the vendor's in-house "ys
// libs" library (not served by any registry): the application/network contract the app implements
// (see com.hikvision.ys.ApplicationUtils).
package com.hikvision.ys.libs.utils;

import android.app.Application;

public interface ApplicationUtilsDelegate {

    /** True when the device is on a connected Wi-Fi network. */
    boolean isNetworkReady();

    Application getApplication();
}
