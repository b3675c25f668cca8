// Stand-in for LogUtil of the vendor's stream SDK (com.ez.stream, not served): its logging
// helper, writing to the Android log.
package com.ez.stream;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
