/*
 * Keeps a per-thread last error code and turns numeric error codes into localized messages.
 * Business code records a failure with setLastError or setLastErrorWithBase, and later code on the
 * same thread reads it back with getLastError. getErrorMessage maps the number to a string
 * resource from the application context. A single lazily created instance is shared by all
 * callers.
 */
package com.elvoro.iVMS.base.error;

import android.content.Context;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;

public class AppErrorManager {
    /**
     * TAG uses the full class name, so debug output from this class carries the package-qualified
     * name.
     */
    private final static String TAG = AppErrorManager.class.getName();

    /**
     * Each thread sees only the code it set itself, so a failure recorded on a worker thread is
     * invisible to getLastError on another thread.
     */
    private ThreadLocal<Integer> lastError = new ThreadLocal<Integer>();
    private static AppErrorManager instance = null;
    private Context appContext = null;


    /**
     * Synchronized so that concurrent first calls create only one instance. The constructor reads
     * CustomApplication.getInstance(), so the application object must exist before the first call.
     */
    public synchronized static AppErrorManager getInstance() {
        if (instance == null) {
            // The debug line is printed only when the instance is first created.
            instance = new AppErrorManager();
            LogUtil.printDebug(TAG, "new AppErrorManager");
        }
        return instance;
    }

    private AppErrorManager() {
        // The context is captured once and reused by every getErrorMessage call for the life of
        // the singleton.
        appContext = CustomApplication.getInstance();
    }

    public final void setLastError(int error) {
        // Every recorded code is written to the debug log before it is stored for the calling
        // thread.
        LogUtil.printDebug(TAG, "setLastError : " + String.valueOf(error));
        lastError.set(error);
    }

    /**
     * Offsets the code by 2500 before storing it, so 3 is stored as 2503, and skips the debug log
     * that setLastError writes.
     */
    public final void setLastErrorWithBase(int error) {
        lastError.set(error + 2500);
    }

    /**
     * The raw value is logged, which prints null when nothing was set on this thread.
     */
    public final int getLastError() {
        Integer error = lastError.get();
        LogUtil.printDebug(TAG, "getLastError : " + String.valueOf(error));
        // A thread that never set an error gets 0 rather than null, so 0 can't be told apart from
        // an explicit setLastError(0).
        return null == error ? 0 : error;
    }

    /**
     * Several unrelated codes share one message: 5, 426 and 340410 all give the
     * kNetDvrErrorOverMaxLink text. Cases are grouped under the comment above each block.
     */
    public final String getErrorMessage(final int errorCode) {
        switch (errorCode) {
            case 1:
                return appContext.getString(R.string.kNetDvrErrorPasswordError);
            case 2:
            case 13:
                return appContext.getString(R.string.kNetDvrErrorOperNoPermit);
            case 4:
                return appContext.getString(R.string.kNetDvrErrorChannelError);
            case 5:
            case 426:
            case 340410:
                return appContext.getString(R.string.kNetDvrErrorOverMaxLink);
            case 7:
                return appContext.getString(R.string.hc_public_kNetDvrErrorNetworkConnectFail);
            case 8:
                return appContext.getString(R.string.kNetDvrErrorNetworkSendError);
            case 9:
                return appContext.getString(R.string.kNetDvrErrorNetworkRecvError);
            case 10:
                return appContext.getString(R.string.kNetDvrErrorNetworkRecvTimeOut);
            case 11:
                return appContext.getString(R.string.kNetDvrErrorNetworkErrorData);
            case 23:
                return appContext.getString(R.string.kNetDvrErrorNoSupport);
            case 28:
                return appContext.getString(R.string.out_of_resources);
            case 29:
                return appContext.getString(R.string.kNetDvrErrorNoOperation);
            case 52:
                return appContext.getString(R.string.kNetDvrErrorMaxUserNum);
            case 96:
                return appContext.getString(R.string.kNetDvrErrorDdnsDevOffline);
            case 252:
                return appContext.getString(R.string.kAlreadyActivate);
            case 401:
                return appContext.getString(R.string.kNetDvrErrorNoEnoughPri);
            case 4520:
                return appContext.getString(R.string.hc_public_active_risk_password_tips);

            //回放无录像
            case 5300:
            case 1001:
            case 380067:
            case 380070:
                // LocalChannelBusiness stores 5300 when a playback search finds no files, so that
                // failure surfaces here as the no-recording message.
                return appContext.getString(R.string.kErrorPlaybackNoRecording);
            case 5301:
                return appContext.getString(R.string.kErrorPlaybackException);

            //这些错误码不显示提示文字
            case 5000:
            case 5001:
            case 5002:
            case 5003:
            case 5004:
                // An empty string, not null, is returned here, so callers must test isEmpty to
                // tell these silent codes apart from codes that carry a message.
                return "";

            case 5100:
                return appContext.getString(R.string.kErrorDeviceNameExist);
            case 5101:
                return appContext.getString(R.string.kErrorDeviceExist);
            case 5102:
                return appContext.getString(R.string.kErrorDdnsIdentityExist);
            case 5103:
            case 105043:
                return appContext.getString(R.string.kDeviceCountLimit);
            case 5104:
                return appContext.getString(R.string.kErrorFavoriteNumFull);
            case 5105:
            case 5107:
                return appContext.getString(R.string.kErrorFavoriteNameExist);
            case 5108:
                return appContext.getString(R.string.kErrorDeviceNameNull);
            case 5109:
                return appContext.getString(R.string.kErrorDeviceAddrNull);
            case 5110:
                return appContext.getString(R.string.kErrorDevicePortNull);
            case 5111:
                return appContext.getString(R.string.kErrorDdnsAddrNull);
            case 5112:
                return appContext.getString(R.string.kErrorDdnsIdentityNull);
            case 5113:
                return appContext.getString(R.string.kErrorDeviceUserNameNull);
            case 5114:
                return appContext.getString(R.string.kErrorApplicationPasswordNull);
            case 5115:
                return appContext.getString(R.string.kErrorFavoriteNameNull);

            //对讲
            case 5200:
                return appContext.getString(R.string.kErrorIntercomException);
            case 5201:
                return appContext.getString(R.string.kNetDvrErrorDvrVoiceOpened);
            case 5202:
                return appContext.getString(R.string.kErrorStartIntercomFail);
            case 5204:
                return appContext.getString(R.string.kErrorIntercomAudioNotSupport);

            //PUSH 错误码
            case 5400:
                return appContext.getString(R.string.kErrorNotificationGetToken);
            case 5401:
                return appContext.getString(R.string.kErrorNotificationGetPushServerAddress);
            case 5402:
                return appContext.getString(R.string.kErrorNotificationPushServerRegToken);
            case 5403:
                return appContext.getString(R.string.kErrorNotificationPushServerUnregToken);
            case 5404:
                return appContext.getString(R.string.kErrorNotificationPushServerResetBadge);
            case 5405:
                return appContext.getString(R.string.kErrorNotificationDdnsServerRegDevice);
            case 5406:
                return appContext.getString(R.string.kErrorNotificationDdnsServerUnregDevice);
            case 5407:
                return appContext.getString(R.string.kNonsupportGCM);

            //外部存储
            case 5500:
                // Codes 5500 and 5501 cover storage failures: a recording that couldn't start, and
                // insufficient external storage space.
                return appContext.getString(R.string.kErrorStartRecordFail);
            case 5501:
                return appContext.getString(R.string.kExternalStoragyInsufficientSpace);

            case 5600:
                return appContext.getString(R.string.kPleaseCheckNetwork);
            case 5602:
            case 101014:
                return appContext.getString(R.string.kErrorApplicationPasswordWrong);
            case 5603:
                return appContext.getString(R.string.kErrorApplicationPasswordNotMatch);
            case 99991:
                return appContext.getString(R.string.kErrorNetworkNotReachable);
            case 99999:
                return appContext.getString(R.string.kServerError);

            //账号服务器错误码
            case 101001:
                // Each account-server code needs an exact match, so a nearby unlisted code such as
                // 101004 falls through to the default message.
                return appContext.getString(R.string.kUserNameIllegal);
            case 101002:
                return appContext.getString(R.string.kUserNameRegistered);
            case 101003:
                return appContext.getString(R.string.kPasswordIllegal);
            case 101006:
                return appContext.getString(R.string.kPhoneNumRegisted);
            case 101008:
                return appContext.getString(R.string.kPhoneNumIllegal);
            case 101010:
                return appContext.getString(R.string.kGetVerifyCodeFail);
            case 101011:
            case 105002:
                return appContext.getString(R.string.kVerifyCodeError);
            case 101012:
                return appContext.getString(R.string.kVerifyCodeBecomeInvalid);
            case 101013:
                return appContext.getString(R.string.kUserNameOrPhoneNumNotExist);
            case 101015:
                return appContext.getString(R.string.kImageVerifyCodePrompt);
            case 101026:
                return appContext.getString(R.string.kEmailRegisted);
            case 101032:
                return appContext.getString(R.string.kEmailInvalid);
            case 101043:
                return appContext.getString(R.string.kVerifyCodeErrorTooManyTimesHint);
            case 102000:
                return appContext.getString(R.string.kDeviceNotExist);
            case 102003:
                return appContext.getString(R.string.kErrorP2PDeviceNotOnline);
            case 102007:
                return appContext.getString(R.string.kSerialNoInvalid);
            case 105001:
                return appContext.getString(R.string.kDeviceAddedByOtherAccount);
            default:
                // Any unmapped code, including the 0 that getLastError returns when nothing was
                // set, falls through to the generic label joined with the number. For example,
                // 12345 gives the kErrorCode text followed by ": 12345".
                return appContext.getString(R.string.kErrorCode) + ": " + errorCode;
        }
    }
}
