/*
 * Sends the user to app screens: the login page, the main tab page with an optional tab
 * preselected, web help pages and a hardware signature check. Most methods build an Intent or an
 * ARouter request and start it from the caller's context. logout also closes every activity
 * tracked by the shared ActivityStack before routing to "/account/login". The login routes all
 * target that same ARouter path and differ only in their extras and flags.
 */
package com.hikvision.hikconnect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.login.LoginActivity;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.login.VerifyHardwareSignatresActivity;
import com.hikvision.hikconnect.main.CustomApplication;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * 跳转 Activity 的工具类
 */
public class ActivityUtils {


    /**
     * Does nothing when the top activity is already the login screen or when no user info is
     * stored. With no OAuth token it only opens the login page with quick add and leaves the back
     * stack alone. With a token it finishes every tracked activity and then opens login, so no
     * earlier screen is left below it.
     */
    public static void logout(Activity activity) {
        ActivityStack activityStack = ActivityStack.getInstance();
        Class<?> currentActivityClass = activityStack.getCurrentActivity().getClass();
        if (currentActivityClass == LoginActivity.class) {
            // 已经在登录界面 直接返回
            return;
        }
        AccountManager accountManager = AccountManager.INSTANCE;
        UserInfo userInfo = AccountManager.getUserInfo();
        LocalInfo localInfo = LocalInfo.getInstance();
        if (userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(localInfo.oauthToken)) {
            navigateToLoginWithQuickAdd(activity);
        } else {
            ActivityStack stack = ActivityStack.getInstance();
            // Every entry is finished inside the loop and null values are skipped. The map is
            // cleared only after the loop, not during it, so the iteration runs over the full set
            // of entries.
            Iterator<Map.Entry<String, Activity>> it = stack.activityMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Activity> entry = it.next();
                    Activity act;
                    act = entry.getValue();
                    if (act != null) {
                        act.finish();
                    }
                }
                stack.activityMap.clear();
            // The current activity is finished separately because it need not be one of the map
            // entries.
            if (stack.currentActivity != null) {
                stack.currentActivity.finish();
            }
            // The route is started from the passed activity, so that activity is finished only
            // after navigation has been requested from it.
            ARouter.getInstance().build("/account/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(activity);
            activity.finish();
        }
    }

    /**
     * 跳转到登录界面
     */
    public static void navigateToLogin(Context context) {
        // Same as navigateToLoginWithQuickAdd: quick add is shown, password auto-fill is off and
        // CLEAR_TOP is set.
        navigateToLoginWithQuickAdd(context);
    }

    /**
     * 跳转到登录界面，同时提供快速添加设备入口
     */
    public static void navigateToLoginWithQuickAdd(Context context) {
        ARouter.getInstance().build("/account/login")
                .withBoolean("com.hikvision.hikconnect.EXTRA_SHOW_QUICK_ADD", true)
                .withBoolean("com.hikvision.hikconnect.EXTRA_AUTO_FILL_PASSWORD", false)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
    }

    /**
     * 跳转到登录界面，可选是否提供快速添加设备入口
     */
    public static void navigateToLogin(Activity activity, boolean showQuickAdd) {
        // Unlike the other login routes, this one sets no CLEAR_TOP flag and no auto-fill extra,
        // so the login page is pushed on top of the current stack.
        ARouter.getInstance().build("/account/login")
                .withBoolean("com.hikvision.hikconnect.EXTRA_SHOW_QUICK_ADD", showQuickAdd).navigation(activity);
    }

    /**
     * 跳转到硬件签名校验页面
     */
    public static void openHardwareSignatureVerify(Context context) {
        // context must be an Activity, since it is cast to set the fade transition. The transition
        // is applied right after startActivity so that it affects the activity just started.
        context.startActivity(new Intent(context, VerifyHardwareSignatresActivity.class));
        ((Activity)context).overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    /**
     * 跳转到主界面
     */
    public static void openMainTab(Activity activity) {
        // Opens the main page without clearing the activities above it.
        openMainTab(activity, false);
    }

    /**
     * 跳转到主界面
     */
    public static void openMainTab(Activity activity, boolean isClear) {
        // Any exception from building or starting the intent is printed and swallowed, so the
        // caller gets no signal that navigation failed.
        try {
            Intent intent = new Intent(activity, MainTabActivity.class);
            if (isClear) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Context variant of the method above; here exceptions from startActivity reach the caller.
     */
    public static void openMainTab(Context context, boolean isClear) {
        Intent intent = new Intent(context, MainTabActivity.class);
        if (isClear) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public static void restartMainTab() {
        // Uses the application instance rather than a caller's activity, so it can be called when
        // no activity is at hand.
        Intent intent = new Intent(CustomApplication.getInstance2(), MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is added to CLEAR_TOP because the application context starts the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomApplication.getInstance2().startActivity(intent);
    }

    /**
     * 直接跳转到更多界面
     */
    public static void openMoreTab(Activity activity) {
        try {
            Intent intent = new Intent(activity, MainTabActivity.class);
            // The tab is chosen by the enum ordinal, so reordering MainTabActivity.MainMenu
            // changes which tab this opens. CLEAR_TOP finishes the activities above an existing
            // main page.
            intent.putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接跳转到消息界面
     */
    public static void openMessageTab(Activity activity) {
        try {
            Intent intent = new Intent(activity, MainTabActivity.class);
            // Same scheme as openMoreTab, with the MESSAGE ordinal.
            intent.putExtra("intent_tab_type", MainTabActivity.MainMenu.MESSAGE.ordinal());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预览秘钥说明页面
     *
     * 在app内单独作为一个页面打开
     */
    public static void openLiveViewKeyDescription(Activity activity) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        LocalInfo localInfo = LocalInfo.getInstance();
        String serverAddr = localInfo.getDefaultServerAddress();
        // The URL is the default server address plus a fixed page path, so it follows whichever
        // server LocalInfo currently reports. The go-back extra is set to true for the web page.
        serverAddr += "/views/terms/docs/index.html?page=liveViewKeyDesc";
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", serverAddr);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", true);
        activity.startActivity(intent);
    }

    /**
     * 端口配置说明页面
     *
     * 在app内单独作为一个页面打开
     */
    public static void openPortConfigureDescription(Activity activity) {
        Intent intent = new Intent(activity , CommonWebActivity.class);
        LocalInfo localInfo = LocalInfo.getInstance();
        String serverAddr = localInfo.getDefaultServerAddress();
        // Built the same way as the live view key page, only with a different page path.
        serverAddr += "/views/terms/docs/basic/portConfigureDesc.html";
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", serverAddr);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", true);
        activity.startActivity(intent);
    }


    public static void openQrCodeAdd() {
        // Looks up QrCodeAddBizService through ARouter and calls handleQrCodeScene with fixed
        // arguments. Nothing here starts an activity directly.
        ARouter.getInstance().navigation(QrCodeAddBizService.class).handleQrCodeScene("", true, "");
    }

}
