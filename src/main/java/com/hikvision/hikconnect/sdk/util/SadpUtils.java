/*
 * Calls one of three SADP library operations, chosen by its exact name string, and logs at debug
 * level whether it worked and, on failure, the library's last error code.
 */
package com.hikvision.hikconnect.sdk.util;

import com.sadp.Sadp;

public final class SadpUtils {
    public static final String TAG = "SadpUtils";

    public static void logSadpResult(String sadpMethod, int errorCode, boolean success) {
        LogUtil.printDebug(TAG, "sadp_method:" + sadpMethod + " ,errorCode: " + errorCode + ", invokeSuccess:" + success);
    }

    public static void logSearchSuccess(String deviceNo) {
        String sadpModel = "sadp search device successfully:deviceNo is" + deviceNo;
        LogUtil.printDebug(TAG, sadpModel);
    }

    /**
     * Synchronized on the class, so two calls never run library operations at the same time.
     */
    public static synchronized void invokeSadpMethod(String sadpMethod) {
        int errorNo = 0;
        boolean success = false;

        if ("SADP_Clearup()".equals(sadpMethod)) {
            errorNo = Sadp.getInstance().SADP_Clearup();
        } else if ("SADP_SendInquiry()".equals(sadpMethod)) {
            errorNo = Sadp.getInstance().SADP_SendInquiry();
        } else if ("SADP_Stop()".equals(sadpMethod)) {
            success = Sadp.getInstance().SADP_Stop();
        }


        // Clearup and SendInquiry count as successful only when they return 1, while Stop reports
        // through its boolean. An unrecognised name leaves both unset and is logged as a failure.
        if (errorNo == 1 || success) {
            logSadpResult(sadpMethod, 0, true);
        } else {
            errorNo = Sadp.getInstance().SADP_GetLastError();
            logSadpResult(sadpMethod, errorNo, false);
        }
    }

    public static final void noop() {
    }
}
