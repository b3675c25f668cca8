/*
 * Static helpers for an Android app. They cover one shared wait dialog, centered toasts from
 * strings or resource ids, package and device queries (signature hash, meta-data, version, CPU
 * serial and core count, memory, network, screen metrics), string checks and formatting, video
 * view sizing, locale and language lookups, UTC-to-local time conversion, deleting a stored image
 * with its thumbnail, and clearing alarm and message state. The only shared state is the static
 * wait dialog and the cached locale with its language value; both are read and written without any
 * locking. Every toast overload ends in showLongToast or showShortToast, which hold the null and
 * empty checks.
 */
package com.hikvision.hikconnect.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager;
import com.hikvision.hikconnect.sdk.eventbus.ClearMessageActivityListEvent;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.main.MyActivityLifecycleCallbacks;
import com.hikvision.hikconnect.sdk.message.MessageCtrl;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统辅助工具类
 *
 * @name Utils
 */
@SuppressLint("SimpleDateFormat")
public class Utils {

    /**
     * The one dialog tracked for all callers, whichever activity opened it. showWaitDialog
     * replaces it and dismissWaitDialog clears it, so at most one is tracked at a time.
     */
    private static WaitDialog waitDialog;

    /**
     * 显示等待对话框
     */
    public static void showWaitDialog(Activity activity) {
        // Dismissing first means a repeated call never leaves an earlier dialog on screen
        // untracked. The old dialog is dismissed based on the state of the activity passed in now,
        // not the activity that opened it.
        dismissWaitDialog(activity);

        waitDialog = new WaitDialog(activity);
        // Back presses and outside taps do not close it; only dismissWaitDialog does.
        waitDialog.setCancelable(false);
        waitDialog.setMessage(null);
        waitDialog.show();
    }

    /**
     * 关闭等待对话框
     */
    public static void dismissWaitDialog(Activity activity) {
        // A finishing activity still dismisses; only a destroyed one, whose windows are gone,
        // skips dismiss(). The reference is cleared either way.
        if (waitDialog != null && !activity.isDestroyed()) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    /**
     * 获取指定包的第一个签名的哈希值，失败时返回0
     */
    public static int getPackageSignatureHash(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        // 0 is also the failure value, so a caller cannot tell a failed lookup from a first
        // signature whose hash is 0.
        int signatureHash = 0;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first entry of the signatures array is hashed. A missing package, a null or
            // empty array, or any other exception falls into the broad catch and leaves 0.
            signatureHash = packageInfo.signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

    /**
     * 获取配置参数中的meta-data
     */
    public static String getMetaDataString(Context context, String key) {
        // Stays null when the package has no meta-data bundle, when the key is absent from it, or
        // when the lookup of the app's own package throws.
        String info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    info = applicationInfo.metaData
                            .getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 返回版本名称
     *
     * @return String 返回版本名称
     */
    public static String getAppVersionName(Context context) {
        // Returned only when looking up the app's own package throws; otherwise whatever
        // versionName the package reports is returned.
        String appVerName = "UNKNOWN";
        try {
            appVerName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVerName;
    }

    /**
     * A null context, or a null or empty message, shows nothing. The toast is centered, and any
     * exception from creating or showing it, for example on a thread without a looper, is printed
     * and swallowed.
     */
    public static void showLongToast(Context context, String message) {

        if (context == null)
            return;

        if (!TextUtils.isEmpty(message)) {
            try {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same checks and centering as showLongToast, but with the short duration.
     */
    public static void showShortToast(Context context, String message) {
        if (context == null)
            return;

        if (!TextUtils.isEmpty(message)) {
            try {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @deprecated 已过时
     */
    @Deprecated
    public static void showToastWithCount(Context context, int messageId, int count) {

        if (context == null)
            return;
        // The resource lookup runs before showLongToast's checks, so an unknown id throws here. A
        // nonzero count appends the count in parentheses: text "Alarms" with count 3 shows "Alarms
        // (3)", and count 0 shows just "Alarms".
        String message = context.getString(messageId);
        if (count != 0) {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" (" + count + ")");
            message = sb.toString();
        }

        Utils.showLongToast(context, message);
    }

    public static void showLongToastRes(Context context, int messageId) {
        if (context == null)
            return;


        // An unknown id throws Resources.NotFoundException here. showToastRes instead treats id 0
        // as "no message".
        String message = context.getString(messageId);
        showLongToast(context, message);
    }

    public static void showShortToastRes(Context context, int messageId) {
        if (context == null)
            return;

        String message = context.getString(messageId);
        showShortToast(context, message);
    }

    /**
     * Any nonzero count, negatives included, gets the suffix: text "Alarms" with count 5 gives
     * "Alarms (5)", with -1 gives "Alarms (-1)", and with 0 gives "Alarms".
     */
    public static String buildStringWithCount(Context context, int messageId,
                                              int count) {
        StringBuffer sb = new StringBuffer();
        if (count != 0) {
            sb.append(context.getString(messageId));
            sb.append(" (");
            sb.append(count);
            sb.append(")");
        } else {
            sb.append(context.getString(messageId));
        }
        return sb.toString();
    }

    /**
     * Runs cat on /proc/cpuinfo through a shell process and returns the trimmed text after the
     * first colon on the first line containing "Serial". If no such line appears within the
     * scanned lines, the output ends first, or any exception occurs, the sixteen-zero default is
     * returned.
     */
    public static String getCpuSerial() {
        LineNumberReader input = null;
        InputStreamReader ir = null;
        Process process = null;
        String str = "0000000000000000";
        try {
            // 读取CPU信息
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);
            // 查找到序列号所在行
            for (int i = 1; i < 100; i++) {
                String newStr = input.readLine();
                if (newStr != null) {
                    int index = newStr.indexOf("Serial");
                    if (index < 0) {
                        continue;
                    } else {
                        // With no colon on the line, indexOf gives -1 and the substring starts at
                        // 0, so the whole trimmed line is returned. For "Serial : abc" the result
                        // is "abc".
                        str = TextUtils.substring(newStr, newStr.indexOf(":") + 1, newStr.length()).trim();
                        break;
                    }
                } else {
                    // A null line means the command output has ended, so scanning stops before the
                    // line limit.
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            // 其它异常忽略，保留默认值
        } finally {
            // The line reader and the stream reader are both closed, and the process is destroyed,
            // even when the loop stopped early or threw.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return str;
    }

    /**
     * 获取android id
     */
    public static String getAndroidId(Context context) {
        // Reads the value stored under the ANDROID_ID key name through Settings.System.getString;
        // the result is null when nothing is stored under that name. The value is also written to
        // the debug log.
        String androidid = android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        LogUtil.printDebug("androidid", androidid);
        return androidid;
    }

    /**
     * 取消所有Notification
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, whatever its id or tag.
        nm.cancelAll();
    }

    public static boolean isAppInForeground() {
        return MyActivityLifecycleCallbacks.isForeground();
    }

    /**
     * 取消默认Notification
     */
    public static void cancelDefaultNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted with id 0 and no tag.
        nm.cancel(0);
    }

    /**
     * Decodes the stream with the platform default charset and joins lines with no separator,
     * because readLine strips line endings: "a\nb" becomes "ab". An IOException or
     * OutOfMemoryError ends reading, and the text collected so far is returned.
     */
    public static String readStreamToString(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            // Closing the buffered reader also closes the caller's input stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * convert dp to px according device density Dp表示根据device density的占位的虚拟的空间大小。
     * density表示像素密度
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获得屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否是横屏显示
     */
    public static boolean isLandscape(Context context) {
        // Both values come from the current display metrics, so the result follows the current
        // orientation. Only width strictly greater than height counts as landscape, so a square
        // screen reports false.
        float width = getScreenWidth(context) * 1.0f;
        float height = getScreenHeight(context) * 1.0f;

        LogUtil.debug("CommonUtils", "width: " + width);
        LogUtil.debug("CommonUtils", "height: " + height);

        return width / height > 1.0f ? true : false;
    }

    /**
     * convert sp to px according device scaled density
     */
    public static int spToPx(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font scale: 14sp at 3.0 gives 42 + 0.5 =
        // 42.5, truncated to 42.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 字符串是否是空 包括null、“”和“null”
     */
    public static boolean isEmptyOrNullString(String str) {
        // Beyond null and "", only the exact lowercase text "null" counts as empty; "NULL" and "
        // null" do not.
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            if (str.equals("null")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断字符串是否只有数字组成，例如判断port是否只有数自组成。
     */
    public static boolean isDigitsOnly(String str) {
        // The star allows zero digits, so "" returns true. A null argument throws
        // NullPointerException from matcher. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNumber = pattern.matcher(str);
        if (isNumber.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是有效的ip地址
     */
    public static boolean isValidIpAddress(String address) {
        boolean isValid = true;
        // A null or empty address is invalid at once.
        if (address != null && !address.isEmpty()) {
            //去除字符串首尾的空格，然后在校验
            while (true) {
                if (address.startsWith(" ")) {
                    address = address.substring(1, address.length()).trim();
                } else {
                    break;
                }
            }
            while (true) {
                if (address.endsWith(" ")) {
                    address = address.substring(0, address.length() - 1).trim();
                } else {
                    break;
                }

            }

            //通过正则去校验ip地址
            String num = "\\d{1,3}";
            String rule = num + "\\." + num + "\\." + num + "\\." + num;
            if (address.matches(rule)) {
                String[] str = address.split("\\.");

                if (Integer.parseInt(str[0]) <= 255
                        && Integer.parseInt(str[1]) <= 255
                        && Integer.parseInt(str[2]) <= 255
                        && Integer.parseInt(str[3]) <= 255) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * 根据PlayActivity的view的layout params
     *
     * @param ratio        显示的分辨率比
     * @param viewRatio    显示view的区域比
     * @param screenWidth  屏幕的宽度
     * @param screenHeight 屏幕的高度
     */
    public static RelativeLayout.LayoutParams buildVideoLayoutParams(float ratio, int viewRatio,
                                                                     int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
        // screenRatio is width over height, while preViewRatio is the view's height over width,
        // with 0 standing in when the view width is 0.
        float screenRatio = 1.0f * screenWidth / screenHeight;
        float preViewRatio = 0;
        if (viewWidth == 0) {
            preViewRatio = 0;
        } else {
            preViewRatio = 1.0f * viewHeight / viewWidth;
        }
        int resultVideoWidth, resultVideoHeight;
        // When ratio is 0, the view shape decides the size. A view at most 9/16 tall relative to
        // its width takes its size from the height: with integer math, height 540 gives 540*4/6*2
        // = 720 wide by 540 tall. Otherwise the full view width is used and the height is 9/16 of
        // it rounded down to an even number: width 1080 gives 607.5, then 607, then 606.
        if (0 == ratio) {
            if (preViewRatio <= (9f / 16))
            {
                resultVideoWidth = viewHeight * 4 / 6 * 2;
                resultVideoHeight = viewHeight;
            } else {
                resultVideoWidth = viewWidth;
                resultVideoHeight = (int) (viewWidth * (9f / 16)) / 2 * 2;
            }
        } else if (viewRatio == 1)// view层占格显示比例的时候
        {
            // viewRatio 1 keeps the full view width with a height of width times ratio, capped at
            // the width. Width 1000 with ratio 0.5625 gives 562; with ratio 1.5 it gives 1500,
            // capped to 1000.
            resultVideoWidth = viewWidth;
            resultVideoHeight = (int) (viewWidth * ratio);
            if (resultVideoHeight > viewWidth) {
                resultVideoHeight = viewWidth;
            }
        } else {
            // Otherwise the screen ratio is compared with ratio. A 1920x1080 screen (1.78) with
            // ratio 0.5625 takes this branch and gets the screen dimensions swapped: 1080 wide by
            // 1920 tall. In the other branch the width is screenWidth / ratio, truncated, and the
            // height is screenWidth.
            if (screenRatio > ratio)    //让高来定view的宽高
            {
                resultVideoWidth = screenHeight;
                resultVideoHeight = screenWidth;
            } else    //让宽来定view的宽高
            {
                resultVideoWidth = (int) (screenWidth / ratio);
                resultVideoHeight = screenWidth;
            }
        }

        // The chosen size is centered in a RelativeLayout parent.
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(resultVideoWidth, resultVideoHeight);
        temp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return temp;
    }

    /**
     * 4.4以下且自定义服务器地址为空时，为窗口设置禁止截屏标志
     */
    public static void applyFullScreenFlags(Window window) {
        if (Build.VERSION.SDK_INT >= 14 && (Build.VERSION.SDK_INT < 19)) {
            // customServerUrl must be non-null here, since isEmpty is called on it directly.
            // Passing FLAG_SECURE as both value and mask sets only that bit and leaves the other
            // window flags untouched.
            if (LocalInfo.customServerUrl.isEmpty()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

    }

    /**
     * The string is trimmed before encoding, so surrounding whitespace is not counted; the second
     * argument is used as the charset name. A null string or an unsupported charset gives 0. "中"
     * in UTF-8 gives 3.
     */
    public static final int getByteLength(String string, String urlAndCharset) {
        if (string != null) {
            try {
                byte[] bytes = string.trim().getBytes(urlAndCharset);
                return bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 输入秒 计算分秒值,输出格式类似：1h2m7s
     */
    public static String formatDuration(int second) {
        // Exactly 60 is special-cased to "60s"; 120 goes the normal way and gives "2m".
        if (second == 60) {
            return "60s";
        }
        int inSecond = second % 60;
        int intMinute = second / 60;
        // Once there are hours, minutes are always printed, even when 0. 3727 gives 1h2m7s, 3605
        // gives "1h0m5s", and 3600 gives "1h0m".
        if (intMinute >= 60) {
            int inHour = intMinute / 60;
            intMinute = intMinute % 60;
            if (inSecond == 0) {

                return inHour + "h" + intMinute + "m";
            } else {

                return inHour + "h" + intMinute + "m" + inSecond + "s";
            }
        } else if (intMinute > 0) {
            if (inSecond == 0) {

                return intMinute + "m";
            } else {
                return intMinute + "m" + inSecond + "s";
            }
        } else {

            // Below a minute only seconds are shown, and 0 gives "0s". Because % keeps the sign,
            // -5 gives "-5s".
            return inSecond + "s";
        }
    }

    public static void doNothing() {
    }

    /**
     * Returns the same array instance, so the caller and the returned value share one buffer.
     */
    public static byte[] passThroughBytes(byte[] data) {
        return data;
    }

    /**
     * @param upstream the upstream Observable
     * @return the transformed Observable
     */
    private static ObservableSource toIoMainSource(Observable upstream) {
        // subscribeOn moves subscription and upstream work onto the shared IO pool, and observeOn
        // delivers items, errors and completion on the Android main thread. The raw types let
        // ioMainTransformer serve any element type.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 返回切换订阅线程与观察线程的 ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        // Meant for compose(); each call returns a new transformer that applies the same scheduler
        // pair.
        return (upstream) -> toIoMainSource(upstream);
    }

    /**
     * 有时候根据二维码扫描的结果 或者 根据DEMO传递过来得serial有可能不正确 前面可能拼接上了一些脏字符
     * 例如 转义序列号等
     * <p/>
     * 现在提供这个方法来进行数据得前期处理
     */
    public static String extractSerialSuffix(String serial) {
        // Empty strings and strings shorter than the nine characters the pattern needs are
        // returned unchanged.
        if (TextUtils.isEmpty(serial) || serial.length() < 9) {
            return serial;
        }
        // The greedy leading .* pushes the capture as far right as possible: the last run of eight
        // letters or digits followed by a digit. "ZZ/AB12CD345" yields "AB12CD345". A string with
        // no such run is returned as it is.
        Matcher m = Pattern.compile(".*([A-Za-z0-9]{8}\\d).*$")
                .matcher(serial);
        String match = null;
        // The dot does not cross line breaks, so input with several lines can match more than
        // once; each find overwrites match, and the last one wins.
        while (m.find()) {
            match = m.group(1);
        }
        if (TextUtils.isEmpty(match)) {
            return serial;
        } else {
            return match;
        }
    }

    public static void sendWhatMessage(Handler handler, int what) {
        if (handler != null) {
            // The message comes from the pool via Message.obtain, and only what carries meaning is
            // set. A null handler sends nothing.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = 0;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    /***
     * 用于判断手机是否支持闪光灯
     */
    public static boolean hasCameraFlash(PackageManager pm) {
        // Searches the system feature list for the flash feature name. A null manager, a null list
        // or no match gives false.
        boolean flag = false;
        if (pm != null) {
            FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
            if (featureInfos != null) {
                for (FeatureInfo featureInfo : featureInfos) {
                    if (featureInfo != null &&
                            "android.hardware.camera.flash".equals(featureInfo.name)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * The cache for getLanguageResId. It is recomputed only when the system locale differs from
     * the one stored here.
     */
    private static Locale cachedLocale;
    /**
     * Holds the integer value read from resources (or the fallback 1), not a resource id.
     */
    private static int cachedLanguageResId;

    public static int getLanguageResId() {
        // Reads the system-wide configuration locale, not the app's own resources, so an in-app
        // locale override is not seen.
        Locale currentLocale = Resources.getSystem().getConfiguration().locale;
        if ((cachedLocale == null) || (!currentLocale.equals(cachedLocale))) {
            cachedLocale = currentLocale;
            // LocalInfo's context must be set before the first call and before any call made after
            // a locale change.
            Context ctx = LocalInfo.getInstance().context;
            Resources res = ctx.getResources();
            // First looks for an integer resource named with the lowercased language and country,
            // e.g. "zh_tw" for zh_TW. If that is missing, it looks for the language alone, "zh".
            // If both are missing, the cached value becomes 1.
            String resourceName = currentLocale.getLanguage().toLowerCase() + "_" + currentLocale.getCountry().toLowerCase();
            int resourceId = res.getIdentifier(resourceName, "integer", ctx.getPackageName());

            if (resourceId == 0) {
                resourceName = currentLocale.getLanguage().toLowerCase();
                resourceId = res.getIdentifier(resourceName, "integer", ctx.getPackageName());
            }

            cachedLanguageResId = resourceId > 0 ? res.getInteger(resourceId) : 1;
        }

        return cachedLanguageResId;

    }

    /**
     * Takes the first preferred locale on API 24 and later, or the default locale before that. It
     * maps the locale's lowercased language code, without the country, to a tag through the raw
     * language_config JSON.
     */
    public static String getSystemLanguage(Context context) {
        Locale l;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            l = localeList.get(0);
        } else {
            l = Locale.getDefault();
        }

        // The raw resource is read in full and parsed again on every call. It is decoded with the
        // platform default charset.
        byte[] buffer = readAllBytes(context.getResources().openRawResource(R.raw.language_config));
        String jsonStr = new String(buffer);
        String languageTag = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A French locale looks up the key "fr". A missing key or malformed JSON throws
            // JSONException, and the tag falls back to "en".
            languageTag = json.getString(l.getLanguage().toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
            languageTag = "en";
        }
        LogUtil.printDebug("CommonUtils", "当前系统语言：" + languageTag);
        return languageTag;
    }

    /**
     * Copies in 1024-byte chunks until end of stream. An IOException ends the loop, and the bytes
     * gathered so far are returned.
     */
    private static byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            is.close();
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * 将UTC时间转换为当地时间
     *
     * @param time UTC格式时间
     * @return 当地格式时间
     */
    public static String formatUtcToLocal(String time) {
        // Reads the "yyyy-MM-dd HH:mm:ss" text as UTC and prints it in the same pattern in the
        // device's default zone; text that cannot be parsed comes back unchanged. For example,
        // 12:00:00 UTC in a UTC+8 zone becomes 20:00:00 on the same day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //时区设置为UTC
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        simpleDateFormat.setTimeZone(timeZone);
        Date parse = null;
        try {
            // parse reads from the start and does not require the whole string to be used, so
            // trailing characters after the seconds are ignored.
            parse = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }

        // A new formatter is built because the first one is fixed to UTC.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeZone = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(timeZone);
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so passing the
        // long works like passing the Date.
        return simpleDateFormat.format(parse.getTime());
    }

    /**
     * Returns the text between the last '/' and the last '?', and null for a null url.
     * "dir/a.jpg?x=1" gives "a.jpg", and "a.jpg" gives "a.jpg". If the last '?' comes before the
     * last '/', as in "a?b/c", the start passes the end and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFileNameFromUrl(String url) {
        String filePath = null;
        if (url != null) {
            int slashIndex = url.lastIndexOf("/");
            int queryIndex = url.lastIndexOf("?");
            filePath = url.substring((slashIndex == -1) ? 0 : slashIndex + 1,
                    (queryIndex == -1) ? url.length() : queryIndex);
        }
        return filePath;
    }

    /**
     * 删除图片和相应的缩略图
     */
    public static boolean deleteImageFiles(Context context, Image imageInfo) {
        // The database row goes first, whether or not the files exist. Quotes are doubled to keep
        // the SQL literal intact, so it's becomes 'it''s'. A null path turns into the text "null"
        // through String.valueOf.
        context.getContentResolver().delete(
                Image.ImageColumns.imagesUri,
                "filePath=" + "'"
                        + String.valueOf(imageInfo.getBigImagePath()).replace("'", "''") + "'", null);

        boolean result = false;
        File file = new File(imageInfo.getThumbnailPath());
        if (!file.exists()) {
            LogUtil.printError("CommonUtils", "thumbnail file is not exists");
            // A thumbnail that is already gone counts as success.
            result = true;
        } else {
            result = file.delete();
            if (!result) {
                LogUtil.printError("CommonUtils", "delete thumbnail file fail");
            }
        }

        file = new File(imageInfo.getBigImagePath());
        if (!file.exists()) {
            LogUtil.printError("CommonUtils", "original file is not exists");
        } else {
            // When the original exists, its delete result replaces the thumbnail's. So the return
            // value reports the original when it exists, and the thumbnail step otherwise.
            result = file.delete();
            if (!result) {
                LogUtil.printError("CommonUtils", "original file delete fail");
            } else {
                LogUtil.printError("CommonUtils", "original file delete success");
            }
        }

        // The rescan runs whatever happened above, so the media index gets a chance to see the
        // removal.
        scanImageMedia(context, imageInfo);

        return result;
    }

    // 媒体扫描
    public static void scanImageMedia(Context context, Image imageInfo) {
        MediaScanner scanner = new MediaScanner(context);
        // Type 0 is passed with "jpg"; any other type with "video/mp4".
        if (imageInfo.getType() == 0) { // 图片扫描刷新
            scanner.scanFile(imageInfo.getBigImagePath(), "jpg");
        } else { // 视频扫描刷新
            scanner.scanFile(imageInfo.getBigImagePath(), "video/mp4");
        }
    }

    /**
     * 判断是否是大屏幕
     */
    public static boolean isLargeScreen(Context context) {
        boolean isLarge = false;

        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits only. LARGE and XLARGE count as large; SMALL, NORMAL and
        // UNDEFINED (0) do not.
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        return isLarge;
    }

    /**
     * 检查GMS是否安装
     */
    public static void checkGmsPresent(Context context) {

        // Reports by throwing, not by returning a value. An API level below 8 or a missing package
        // raises UnsupportedOperationException, and a normal return means the package is
        // installed, so callers must catch.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException(
                    "Device must be at least API Level 8 (instead of "
                            + Build.VERSION.SDK_INT + ")");
        }

        String gsfPackageNameString = "com.google.android.gsf";

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(gsfPackageNameString, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
            throw new UnsupportedOperationException("Device does not have "
                    + "package " + gsfPackageNameString);
        }
    }

    /**
     * 获取cpu的核心数
     */
    public static int getCpuCoreCount() {
        int cpuCoreCount = 1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            final Pattern cpuPattern = Pattern.compile("cpu[0-9]+");
            // Counts only entries named "cpu" followed by digits, so "cpufreq" and "cpuidle" are
            // skipped. An empty listing returns 0. A null listing throws on .length and falls to
            // the catch, which uses availableProcessors with a floor of 1.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return cpuPattern.matcher(pathname.getName()).matches();
                }
            });
            cpuCoreCount = files.length;
        } catch (Exception e) {
            cpuCoreCount = Math.max(1, Runtime.getRuntime()
                    .availableProcessors());
        }
        LogUtil.debug("CommonUtils", "CpuCoreCount=" + cpuCoreCount);
        return cpuCoreCount;
    }

    /**
     * 获取手机内存大小:B
     */
    public static long getTotalMemory() {
        // Uses the context held by LocalInfo, which must already be set. totalMem is in bytes; 0
        // is returned only if no ActivityManager is available.
        Context context = LocalInfo.getInstance().context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            LogUtil.debug("CommonUtils", "TotalMemory=" + memoryInfo.totalMem);
            return memoryInfo.totalMem;
        }
        return 0;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when the device has no default network, and that reads
        // as not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 判断是否是合法的电子邮件
     */
    public static boolean isValidEmail(String str) {
        // Matches the whole string. The local part is runs of letters and digits joined by single
        // '-', '_' or '.'. The domain is one or more runs, each ending in '-' or '.', then a final
        // run of 2 to 4 letters or digits. A null argument throws NullPointerException.
        String emailPattern = "[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}";
        return str.matches(emailPattern);
    }

    public static String getLanguageTag() {
        String languageTag = "en";
        Locale systemLocale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            systemLocale = localeList.get(0);
        } else {
            systemLocale = Locale.getDefault();
        }
        // The initial "en" is always replaced by the locale's language code. Only zh with HK, MO
        // or TW, and pt with BR, get the country appended: zh_TW gives "zh-TW", pt_BR gives
        // "pt-BR", and en_US gives "en".
        languageTag = systemLocale.getLanguage();
        String countryTag = systemLocale.getCountry().toUpperCase();
        switch (countryTag) {
            case "HK":
            case "MO":
            case "TW":
                if (languageTag.equalsIgnoreCase("zh")) {
                    languageTag += "-" + countryTag;
                }
                break;
            case "BR":
                if (languageTag.equalsIgnoreCase("pt")) {
                    languageTag += "-" + countryTag;
                }
                break;
            default:
                break;
        }
        return languageTag;
    }

    public static Long getTimeZoneOffset() {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The offset is in milliseconds at the current instant, daylight saving included; UTC+8
        // gives 28800000.
        int offset = timeZone.getOffset(System.currentTimeMillis());
        return Long.valueOf(offset);
    }

    /**
     * Shows the string resource as a long toast (same as showToastRes).
     */
    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    /**
     * Shows the text as a long toast (same as showLongToast).
     */
    public static void showToast(Context context, String message) {
        showLongToast(context, message);
    }

    public static void showToastRes(Context context, int id_ResText) {
        if (context == null)
            return;
        String message = null;
        // Id 0 leaves the message null, which showLongToast ignores, so no resource lookup or
        // exception happens for 0.
        if (id_ResText != 0) {
            message = context.getString(id_ResText);
        }

        Utils.showLongToast(context, message);
    }

    /**
     * 清除所有报警和消息
     */
    public static void clearAllAlarmsAndMessages() {
        AlarmLogInfoManager alarmLogInfoManager = AlarmLogInfoManager.getInstance();

        LogUtil.printDebug("CommonUtils", "clearAlarmLogList");
        alarmLogInfoManager.clearAlarmLogs();

        LogUtil.printDebug("CommonUtils", "clearNewAlarmInfoList");
        // The push list is cleared while holding its own monitor, so code that also synchronizes
        // on that list sees the clear as a single step.
        synchronized (alarmLogInfoManager.pushLogs) {
            alarmLogInfoManager.pushLogs.clear();
        }

        LogUtil.printDebug("CommonUtils", "clearAlarmListFromNotifier");
        alarmLogInfoManager.clearNotificationLogs();

        LogUtil.printDebug("CommonUtils", "clearDeviceOfflineAlarmList");
        alarmLogInfoManager.clearMessageLogs();

        LogUtil.printDebug("CommonUtils", "clearAllOutsideAlarmList");
        alarmLogInfoManager.clearLatestLogs();

        LocalInfo.getInstance();
        // The alarm lists above are cleared in every case. The unread messages and the message
        // list event are cleared only when no user is logged in or needClearMessage is set.
        if (!LocalInfo.isLoggedIn() || LocalInfo.getInstance().needClearMessage)    //清除消息中心
        {
            LogUtil.printDebug("CommonUtils", "clearUnReadMessage");
            MessageCtrl.getInstance().clearUnReadMessage(LocalInfo.getInstance().context);
            LogUtil.debug("CommonUtils", "clearMessageActivityList");
            // Posts to the default EventBus, so only subscribers registered for
            // ClearMessageActivityListEvent react.
            EventBus.getDefault().post(new ClearMessageActivityListEvent());
        }

    }

    /**
     * The text of textId, followed by " (errorCode)" when the code is not 0.
     */
    public static String getErrorTip(Context context, int textId, int errorCode) {
        StringBuilder errorTip = new StringBuilder(context.getString(textId));
        // Any nonzero code is appended, negatives too: -1 gives " (-1)".
        if (errorCode != 0) {
            errorTip.append(" (").append(errorCode).append(")");
        }
        return errorTip.toString();
    }
}
