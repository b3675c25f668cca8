// Stands in for com.hikvision.ys.libs.utils.LogUtilDelegate of the vendor's in-house "ys libs"
// library (not served by any registry): the logging contract the app implements (see
// com.hikvision.ys.LogUtil).
package com.hikvision.ys.libs.utils;

public interface LogUtilDelegate {

    void debug(String tag, String content);

    void info(String tag, String content);

    void warn(String tag, String content);

    void error(String tag, String content);
}
