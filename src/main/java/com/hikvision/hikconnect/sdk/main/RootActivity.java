/*
 * Base activity for the app's screens, covering orientation control, scroll restore, foreground
 * and background detection, toast and wait-dialog helpers, navigation and runtime permissions.
 * onStop marks the app as backgrounded in the shared LocalInfo.loginFlag and records the time in a
 * static field. The next onStart clears the flag and passes the elapsed milliseconds to
 * doForegroundTask, which may reopen the account page for fingerprint login or refresh network
 * info. Permission requests go through EasyPermissions with a fresh request code per call; a
 * callback stored under that code runs once when the result arrives and is then removed. By
 * default each onStart requests the storage permissions added by isNeedRequestPermission, and the
 * same necessaryPermissions set is requested again after the settings screen or a declined
 * rationale.
 */
package com.hikvision.hikconnect.sdk.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.changeskin.base.BaseSkinActivity;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.arouter.ApplicaitonService;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.common.FingerprintHelper;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.permission.PermissionHelper;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements both EasyPermissions callback interfaces so that onRequestPermissionsResult can hand
 * results straight back to this activity.
 */
public class RootActivity extends BaseSkinActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = "RootActivity";

    /** 切换到后台的时间 */
    private static long mBackgroundChangedTime = 0;
    /**
     * Static main-thread handler shared by every instance; doBackgroundTask and doForegroundTask
     * both clear all of its pending messages, and that also drops a retry queued by
     * onRationaleDenied.
     */
    private static Handler mHandler = null;

    /**
     * Captured once when the class loads, so every instance reads and writes the same loginFlag.
     */
    private static LocalInfo mLocalInfo = LocalInfo.getInstance();


    private ScrollView mScrollViewForAdapterView;
    private int mSavedScrollY;
    /**
     * True between onStart and onStop; showToast(String) drops messages while it is false, so a
     * stopped screen shows no toasts.
     */
    private boolean mIsTip = false;
    private WaitDialog mWaitDlg;

    /**
     * Accumulates every permission this instance has requested; it is the set requested again
     * after returning from settings or after a declined rationale.
     */
    private Set<String> necessaryPermissions = new HashSet<>();

    /**
     * 权限授权回调的requestCode
     */
    private static int requestCode = 0;

    /**
     * Maps a request code to the callback waiting for it; an entry is removed once its granted,
     * denied or cancelled result has been delivered.
     */
    private Map<Integer, PermissionCallback> mPermissionCallbackMap = new HashMap<>();

    private AppSettingsDialog appSettingsDialog;
    /**
     * Set once the settings dialog has been shown; a later permanent denial then finishes the
     * activity instead of showing the dialog again.
     */
    private boolean appSettingDialogShowed = false;

    static {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Non-null while an orientation is forced; while it is set, setRequestedOrientation only
     * records its argument.
     */
    private Integer forceRequestedOrientation;
    /**
     * Last orientation asked for through setRequestedOrientation, applied again when the force is
     * cleared with null.
     */
    private int bgRequestedOrientation;

    public RootActivity() {
        super();
        bgRequestedOrientation = getRequestedOrientation();
    }

    /**
     * set orientation forcefully, if #param is null, set the orientation last requested
     * through setRequestedOrientation
     *
     * @param requestedOrientation orientation forced to use, or null
     */
    public void setForceRequestedOrientation(Integer requestedOrientation) {
        // Stored before the orientation is applied so that later setRequestedOrientation calls see
        // the force and leave the screen as it is.
        forceRequestedOrientation = requestedOrientation;
        if (requestedOrientation != null) {
            setRequestedOrientationInternal(requestedOrientation);
        } else {
            setRequestedOrientationInternal(bgRequestedOrientation);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Recorded even while an orientation is forced, so clearing the force with
        // setForceRequestedOrientation(null) applies the most recent request rather than an older
        // one.
        bgRequestedOrientation = requestedOrientation;

        // requested orientation forcefully set
        if (forceRequestedOrientation != null) {
            return;
        }

        setRequestedOrientationInternal(requestedOrientation);
    }

    private void setRequestedOrientationInternal(int requestedOrientation) {
        // When Constant.FLAG_ENABLED is set, every request, forced or not, ends as sensor
        // landscape and the argument is ignored.
        if (Constant.FLAG_ENABLED) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the offset here and scrolling back to it in onResume keeps the scroll view in
        // place after the screen is covered and shown again.
        if (mScrollViewForAdapterView != null) {
            mSavedScrollY = mScrollViewForAdapterView.getScrollY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScrollViewForAdapterView != null) {
            mScrollViewForAdapterView.smoothScrollTo(0, mSavedScrollY);
        }

        // When the ring live-play flag is set, the loop checks up to ten running tasks and brings
        // to the front the first one whose top activity name contains RingLivePlayActivity.
        if (CommonVariables.ringLiveplayIntoBackground.get()) {
            String topTaskName = "RingLivePlayActivity";
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo != null && taskInfo.topActivity.toString().contains(topTaskName)) {
                    manager.moveTaskToFront(taskInfo.id, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsTip = false;
        // Passes only for the first stop after the whole app has left the foreground, because
        // loginFlag then stays true until the next onStart; a stop caused by moving between the
        // app's own screens leaves the flag false.
        if (!mLocalInfo.loginFlag && !Utils.isAppInForeground()) {
            mLocalInfo.loginFlag = true;
            // Elapsed realtime keeps counting during deep sleep and ignores wall-clock changes, so
            // the later difference measures the real time spent in the background.
            mBackgroundChangedTime = SystemClock.elapsedRealtime();
            doBackgroundTask(this);
        }
    }

    private static void doBackgroundTask(Activity context) {
        // Clears every pending runnable and message on the shared handler, so delayed work such as
        // a permission retry does not run afterwards.
        if (LocalInfo.getInstance().loginFlag) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * d is the time spent in the background, in milliseconds. onStart resets loginFlag to false
     * before calling this, which is what lets the first check pass; a logged-in user is also
     * required.
     */
    private static void doForegroundTask(final RootActivity context, long d) {
        LocalInfo lo = LocalInfo.getInstance();
        if (!lo.loginFlag && LocalInfo.isLoggedIn()) {
            mHandler.removeCallbacksAndMessages(null);
            LogUtil.printDebug(TAG, "doForegroundTask isBackground:" + lo.loginFlag);
            //handle the action when the app back to the foreground from the background.

            //start Fingerprint login
            if ( context.allowFingerprintLogin() ) {
                // Example: d = 6000 passes the 5000 ms bound, so with login mode 1, fingerprint
                // hardware present and fingerprints enabled, the account page opens for
                // fingerprint login; a 4-second absence skips it.
                if (d > 5000 && CommonVariables.loginMode.get() == 1
                        && FingerprintHelper.INSTANCE.isHardwareDetected()
                        && UserVariables.fingerprintsEnable.get() == Boolean.TRUE) {
                    ARouter.getInstance()
                            .navigation(IAccountRouterService.class)
                            .openAccountPage(context, true);
                }
            }
            //end Fingerprint login

            if (d > 300000) {//more than 5 min,reload network info. switch network between mobile & wifi
                NetworkManager.requireInstance().update();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mIsTip = true;
        //reinitialize the pending notification when the app start.
        Utils.cancelDefaultNotification(this);
        if (mLocalInfo.loginFlag) {
            //当mLocalInfo.loginFlag从true转向false，则认为应用由后台切换进前台
            mLocalInfo.loginFlag = false;
            // A zero time means no background switch has been recorded since the process started,
            // so there is no duration to measure and the foreground work is skipped.
            if (mBackgroundChangedTime > 0) {
                long foregroundEvent = SystemClock.elapsedRealtime();
                doForegroundTask(this, (foregroundEvent - mBackgroundChangedTime));
            }
        }

        // With the default isNeedRequestPermission, this asks for external storage read and write
        // on each start; if both are already granted, the default callback runs at once and no
        // dialog appears.
        if (isNeedRequestPermission()) {
            checkAndRequestPermission(necessaryPermissions.toArray(new String[necessaryPermissions.size()]));
        }
    }

    /**
     * Hook for subclasses: the default adds the two storage permissions to necessaryPermissions
     * and returns true, and an override that returns false stops onStart from requesting anything.
     */
    protected boolean isNeedRequestPermission(){
        necessaryPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        necessaryPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //从ActivityStack中移除当前实例
        ActivityStack stack = ActivityStack.getInstance();
        String key = null;
        // The key this instance was registered under is not kept here, so the map is searched by
        // identity; only the first matching entry is removed.
        for (Map.Entry<String, Activity> entry : stack.activityMap.entrySet()) {
            if (this == entry.getValue()) {
                key = entry.getKey();
                break;
            }
        }
        if (key != null) {
            stack.activityMap.remove(key);
        }
    }

    /**
     * 显示Toast
     *
     * @param id 要显示的字符串的资源ID
     */
    public void showToast(int id){
        showToast(getString(id));
    }

    /**
     * @param id       资源Id
     * @param exception 错误码
     */
    @Deprecated
    public void showToast(int id, int exception) {
        // getErrorId returns 0 in this class, so unless a subclass maps the code, the code is
        // appended: a resource reading "Failed" with exception 1234 shows "Failed (1234)". A
        // mapped code replaces the text entirely.
        String msg = getString(id);
        if (exception != 0) {
            int errorId = getErrorId(exception);
            if (errorId != 0)
                msg = getString(errorId);
            else
                msg = msg + " (" + exception + ")";
        }
        showToast(msg);
    }

    /**
     * 显示Toast（附带错误码）
     *
     * @param id    短文本
     * @param loginErrorCode 错误码
     */
    protected void showToast(int id, String loginErrorCode) {
        String msg = getString(id);
        if (!TextUtils.isEmpty(loginErrorCode)) {
            msg = msg + " (" + loginErrorCode + ")";
        }
        showToast(msg);
    }

    /**
     * 显示toast提示
     *
     * @param message  文本
     */
    public void showToast(String message) {
        // Skipped while the activity is stopped or finishing, so a late callback does not pop a
        // message over another screen.
        if (!mIsTip) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        Utils.showLongToast(RootActivity.this, message);
    }

    /**
     * 显示Toast
     *
     * @param firstId  第一条字符串的资源ID（可以传0，不显示）
     * @param secondId 第二条字符串的资源ID（可以传0，不显示）
     * @param codeNum  错误码
     */
    @Deprecated
    protected void showToast(int firstId, int secondId, int codeNum) {
        // Example: firstId "Save failed", secondId "Retry" and an unmapped codeNum 7 give "Save
        // failed, Retry (7)"; with codeNum 0 the code part is left off.
        String msg = "";
        if (firstId != 0)
            msg = getString(firstId);
        if (secondId != 0)
            msg += ", " + getString(secondId);

        if (codeNum != 0) {
            int errorId = getErrorId(codeNum);
            if (errorId != 0)
                msg = getString(errorId);
            else
                msg += " (" + codeNum + ")";
        }

        showToast(msg);
    }

    /**
     * 显示Toast(不同产品自定义的String资源)
     *
     * @param secondId 未使用
     * @param exception  错误码
     * @param firstId  字符串的资源ID（可以传0，此时使用constriantsCode）
     * @param isShow     是否显示错误码
     */
    private void showToast(String secondId, int exception, int firstId, String constriantsCode, boolean isShow) {
        // Priority order: a message mapped from the error code comes first; otherwise the firstId
        // string is used, or constriantsCode when firstId is 0. The code is appended only to that
        // fallback text, and only when isShow is true and exception is nonzero.
        String msg = null;
        if (exception != 0) {
            int errorId = getErrorId(exception);
            if (errorId != 0)
                msg = getString(errorId);
        }
        if (msg == null) {
            if (firstId != 0)
                msg = getString(firstId);
            else if (constriantsCode != null) {
                msg = constriantsCode;
            }
            if (isShow && exception != 0) {
                msg += " (" + exception + ")";
            }
        }

        showToast(msg);
    }

    /**
     * 显示Toast(不同产品自定义的String资源)
     *
     * @param secondId 未使用
     * @param exception  错误码
     * @param defaultMessage  未找到errorId对应的具体错误码，就用defaultMessage来显示
     * @param isShow     是否显示错误码
     */
    protected void showToast(String secondId, int exception, int defaultMessage, boolean isShow) {
        showToast(secondId, exception, defaultMessage, null, isShow);
    }

    /**
     * 显示Toast(不同产品自定义的String资源)
     *
     * @param secondId 未使用
     * @param exception  错误码
     * @param defaultMessage  未找到errorId对应的具体错误码，就用defaultMessage来显示
     */

    protected void showToast(String secondId, int exception, int defaultMessage) {
        showToast(secondId, exception, defaultMessage, null, false);
    }

    protected void showToast(String secondId, int exception, String constriantsCode) {
        showToast(secondId, exception, 0, constriantsCode, false);
    }

    protected void showToast(String secondId, int exception){
        showToast(secondId, exception, 0);
    }


    /**
     * 显示进度对话框
     */
    public void showWaitDialog(int id) {
        // Each call closes any dialog still showing before creating a new one and keeping it in
        // mWaitDlg.
        dismissWaitDialog();
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setMessage(getString(id));
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    public void showWaitDialog() {
        // Same as showWaitDialog(int), but without a message.
        dismissWaitDialog();
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    public void showCancelableWaitDialog() {
        dismissWaitDialog();
        mWaitDlg = new WaitDialog(this);
        // Unlike the other two dialogs, this one can be dismissed with the back key.
        mWaitDlg.setCancelable(true);
        mWaitDlg.show();
    }

    /**
     * Checks isShowing on the dialog itself, because dismissWaitDialog keeps the last dialog in
     * mWaitDlg.
     */
    public boolean isDialogShowing() {
        return (mWaitDlg != null && mWaitDlg.isShowing());
    }

    /**
     * 关闭进度框
     */
    public void dismissWaitDialog() {
        if (mWaitDlg != null && mWaitDlg.isShowing()) {
            mWaitDlg.dismiss();
        }
    }

    /**
     * 获得错误码信息
     *
     * @param textId 前面显示的文本
     * @param errorCode 错误码
     */
    protected String getErrorTip(int textId, int errorCode) {
        // Follows the same mapping rules as the toast helpers but returns the text: errorCode 0
        // gives only the textId string, an unmapped code gives "text (code)", and a mapped code
        // gives the mapped string alone.
        StringBuffer errorTip = new StringBuffer();
        if (errorCode != 0) {
            int errorId = getErrorId(errorCode);
            if (errorId != 0)
                errorTip.append(getString(errorId));
            else {
                errorTip.append(getString(textId));
                errorTip.append(" (").append(errorCode).append(")");
            }
        } else {
            errorTip.append(getString(textId));
        }

        return errorTip.toString();
    }

    /**
     * Hook that maps an error code to a string resource ID. 0 means no mapping, and that is all
     * this class returns, so the helpers above fall back to appending the code.
     */
    public int getErrorId(int errorCode) {
        return 0;
    }

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        View view = getCurrentFocus();
        // Needs a focused view attached to a window; without one there is no token to close the
        // keyboard against, so nothing happens.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 页面跳转
     *
     * @param targetActivity 要跳转到的Activity
     * @param finishSelf  是否结束当前Activity
     */
    public void intent2activity(Class<?> targetActivity, boolean finishSelf) {
        startActivity(new Intent(this, targetActivity));
        if (finishSelf) {
            finish();
        }
    }

    public void intent2activity(Class<?> targetActivity) {
        intent2activity(targetActivity, false);
    }


    /**
     * 页面跳转
     */
    public void intent2activity(Class<?> cls, Bundle extras) {
        intent2activity(cls, extras, false);
    }

    /**
     * 页面跳转
     *
     * @param cls         要跳转到的Activity
     * @param extras      传给目标页的数据
     * @param finishSelf 是否结束当前Activity
     */
    public void intent2activity(Class<?> cls, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returned from the app settings screen
        if (requestCode == 16061) {
            // Requests the whole necessaryPermissions set again with the default callback, so
            // anything still missing after the user leaves settings is asked for once more.
            checkAndRequestPermission(necessaryPermissions.toArray(new String[necessaryPermissions.size()]));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // 这个回调一般是提示用户要去设置界面打开权限，无论用户是否打开，都会走到onPermissionsGranted 或者onPermissionsDenied
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The callback runs once and is removed; a grant for a code with no stored callback is
        // ignored.
        if (mPermissionCallbackMap.get(requestCode) != null) {
            mPermissionCallbackMap.get(requestCode).onPermissionGranted();
            mPermissionCallbackMap.remove(requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // permanently denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // show dialog to guide user to the system setting screen to grant permission
            if (appSettingsDialog == null) {
                appSettingsDialog = new AppSettingsDialog.Builder(this).build();
            }
            if (mPermissionCallbackMap.get(requestCode) != null) {
                mPermissionCallbackMap.get(requestCode).onPermissionDenied();
                mPermissionCallbackMap.remove(requestCode);
            }
            // The settings dialog is offered once per activity instance; any later permanent
            // denial finishes the activity.
            if (!appSettingDialogShowed) {
                appSettingsDialog.show();
                appSettingDialogShowed = true;
            } else {
                finish();
            }

        }
        // just denied
        else {
            // With a stored callback, the denial is only reported; without one, the denied
            // permissions are requested again straight away.
            if (mPermissionCallbackMap.get(requestCode) != null) {
                mPermissionCallbackMap.get(requestCode).onPermissionDenied();
                mPermissionCallbackMap.remove(requestCode);
            } else {
                checkAndRequestPermission(perms.toArray(new String[perms.size()]));
            }

        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        if (mPermissionCallbackMap.get(requestCode) != null) {
            mPermissionCallbackMap.get(requestCode).onPermissionCancelled();
            mPermissionCallbackMap.remove(requestCode);
        } else {
            // With no callback, a new request for necessaryPermissions is scheduled 300 ms later
            // on the shared handler, where doBackgroundTask or doForegroundTask can still clear
            // it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermission(necessaryPermissions.toArray(new String[necessaryPermissions.size()]));
                }
            }, 300);

        }
    }

    public void checkAndRequestPermission(@Nullable PermissionCallback callback, @Size @NonNull String... permission){
        // The counter is static and shared by every RootActivity, and the modulus keeps codes in
        // the range 0 to 254, so the 256th request reuses code 0 and replaces any callback still
        // pending under it.
        int code = requestCode++ % 0xFF;
        if(callback != null){
            mPermissionCallbackMap.put(code, callback);
        }
        // Added even when the permissions are already granted, so later retries include them.
        necessaryPermissions.addAll(Arrays.asList(permission));
        if (!EasyPermissions.hasPermissions(RootActivity.this, permission)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(RootActivity.this, code, permission)
                    .setPositiveButtonText(R.string.permission_granted)
                    .setNegativeButtonText(R.string.hc_public_permission_not_yet)
                    .build());
        } else if (callback != null) {
            Arrays.asList(permission);
            // Everything is already granted: the callback runs at once, its entry is dropped, and
            // no dialog appears.
            callback.onPermissionGranted();
            mPermissionCallbackMap.remove(code);
        }
    }

    public void checkAndRequestPermission(@Size @NonNull String... permission){
        // Default callback: on grant, it calls ApplicaitonService.initApplication through ARouter,
        // but only when PermissionHelper.isAllGranted is false and
        // PermissionHelper.checkPermissions passes for this activity; denial and cancellation do
        // nothing here.
        checkAndRequestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {

                if (!PermissionHelper.INSTANCE.isAllGranted() && PermissionHelper.INSTANCE.checkPermissions(RootActivity.this)) {
                    ApplicaitonService applicaitonService = ARouter.getInstance().navigation(ApplicaitonService.class);
                    if (applicaitonService != null) {
                        applicaitonService.initApplication();
                    }
                }
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionCancelled() {

            }
        }, permission);
    }

    /**
     * Hook read by doForegroundTask; returning false skips the fingerprint login page when the app
     * comes back to the foreground.
     */
    protected boolean allowFingerprintLogin() {
        return true;
    }
}
