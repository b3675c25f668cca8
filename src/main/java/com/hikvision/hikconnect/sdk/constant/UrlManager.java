/*
 * Builds a process-wide table of web addresses and a version query fragment, both kept in static
 * fields. Each table key joins two parts with a bitwise OR: a TYPE_* kind shifted into the upper
 * 16 bits, and a small variant number in the lower bits that picks the test or production address
 * of that kind. init makes the instance, and its constructor fills VERSION_PARAM and urlMap only
 * while they are still null, so later init calls keep the first values. A lookup is
 * urlMap.get(kind | variant), which gives null for a key with no entry.
 */
package com.hikvision.hikconnect.sdk.constant;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.hikvision.hikconnect.sdk.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlManager {

    /**
     * Set once by the constructor to "&version=" plus the app's first three version numbers. It
     * stays as the bare prefix when the version name doesn't match.
     */
    public static String VERSION_PARAM;

    /**
     * Begins with "&", so it goes after a query that already has a parameter.
     */
    public static String FROM_PARAM = "&from=android";

    /**
     * 0xFFFF << 16 is 0xFFFF0000, which as an int is -65536, with every upper bit set.
     */
    public static int TYPE_NONE = 0xFFFF << 16;

    /**
     * Each kind is its number shifted left 16 bits. TYPE_HELP is 65536, so TYPE_HELP | 3 is 65539,
     * and the low bits still give back variant 3.
     */
    public static int TYPE_HELP = 0x1 << 16;

    public static int TYPE_DEVICE_CONNECT = 0x2 << 16;

    public static int TYPE_MOBILE_SITE = 0x3 << 16;// 手机端网站地址域名(主域名)

    public static int TYPE_SERVER_STATUS = 0x4 << 16;

    public static int TYPE_IP_SITE = 0x5 << 16;

    public static int TYPE_YUN_CLOUD = 0x6 << 16;

    public static int TYPE_APP_DOWNLOAD = 0x7 << 16;

    /**
     * Still filled in urlMap below, like the other deprecated kinds.
     */
    @Deprecated
    public static int TYPE_GC_PAGE = 0x8 << 16;

    @Deprecated
    public static int TYPE_COMMENT_PAGE = 0x9 << 16;

    @Deprecated
    public static int TYPE_AUTH = 0xa << 16;

    /**
     * Its entries are bare host names with no scheme, unlike every other kind here.
     */
    public static int TYPE_DOMAIN = 0xb << 16;// 域名

    // 保留
    public static int TYPE_RESERVED = 0xc << 16;

    public static int TYPE_SQUARE_HELP = 0xd << 16;

    public static int TYPE_SERVICE = 0xe << 16;

    public static int TYPE_BBS = 0xf << 16;

    /**
     * 0x10 << 16 is 0x100000, one bit above the other kinds and still clear of the variant bits.
     */
    public static int TYPE_POLICY = 0x10 << 16;

    public static SparseArray<String> urlMap;

    public static int TYPE_INVALID = -1;

    /** Config-server addresses, keyed by environment type | region flag (see RetrofitFactory). */
    public static SparseArray<String> cfgUrls = new SparseArray<>();

    /** The environment and region bits of a cfgUrls key. */
    public static int urlMask = 0xFF;

    /** The region bits of a cfgUrls key. */
    public static int regionFlag = 0;

    /** The environment type told by the server host; -1 until it is resolved. */
    public static int envType = -1;

    private static UrlManager instance;// 通过init有手机端自主决定是否加载UrlManager，设计上类不自动单例

    /**
     * Each call makes a new instance, but the static values from the first constructor run stay as
     * they are.
     */
    public static void init(Context context) {
        instance = new UrlManager(context);
    }

    /**
     * Null until init has run.
     */
    public static UrlManager getInstance() {
        return instance;
    }

    private UrlManager(Context context) {
        if (VERSION_PARAM == null) {
            VERSION_PARAM = "&version=";

            String versionName = Utils.getAppVersionName(context);
            // 用来进行截取字符串的正则
            Pattern versionPattern = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$");
            Matcher matcher = versionPattern.matcher(versionName);
            if (matcher.find()) {
                VERSION_PARAM = VERSION_PARAM + matcher.group(1);
            }
        }

        // Built once per process. The check keeps a second init from appending every entry again.
        if (urlMap == null) {
            urlMap = new SparseArray<>();

            // Devices whose model name starts with this prefix get the same help addresses with an
            // extra query parameter. All other entries are the same for every device.
            if (Build.MODEL.startsWith("PLK")){
                // SparseArray.append is only faster when the key is above every key so far. These
                // keys arrive out of order (variant 3 before 1), and append handles that as an
                // ordinary put.
                urlMap.append(TYPE_HELP | 0, "https://test.videohub.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 3,
                        "https://test1.camcloud.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 1,
                        "https://test2.camcloud.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 4,
                        "https://test5.camcloud.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 5,
                        "https://stest2.camcloud.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 2,
                        "https://pbportal.camcloud.example/mhelp/index.html?typefrom=huawei");
                urlMap.append(TYPE_HELP | 15, "https://i.camcloud.example/mhelp/index.html?typefrom=huawei");
            }else{
                urlMap.append(TYPE_HELP | 0, "https://test.videohub.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 3, "https://test1.camcloud.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 1, "https://test2.camcloud.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 4, "https://test5.camcloud.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 5, "https://stest2.camcloud.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 2, "https://pbportal.camcloud.example/mhelp/index.html");
                urlMap.append(TYPE_HELP | 15, "https://i.camcloud.example/mhelp/index.html");
            }

            // Kinds stored with no variant bits, like this one, have a single address. Only the
            // bare kind key finds it; TYPE_DEVICE_CONNECT | 2 reads as null.
            urlMap.append(TYPE_DEVICE_CONNECT, "http://m.camcloud.example/help/deviceConnect.html");

            // for testing
            urlMap.append(TYPE_MOBILE_SITE | 0, "https://testfix-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 3, "https://test01-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 1, "https://test02-m.camcloud.example");
            // Variants 6 to 9 appear only for the mobile site.
            urlMap.append(TYPE_MOBILE_SITE | 6, "https://test03-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 7, "https://test04-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 4, "https://test05-m.camcloud.example");
            // Several variants share one address, but each still needs its own key, since a lookup
            // matches the whole key exactly.
            urlMap.append(TYPE_MOBILE_SITE | 5, "https://testfix-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 8, "https://test06-m.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 9, "https://testfix-m.camcloud.example");

            // for production
            urlMap.append(TYPE_MOBILE_SITE | 2, "https://pbm.camcloud.example");
            urlMap.append(TYPE_MOBILE_SITE | 15, "https://m.camcloud.example");

            urlMap.append(TYPE_IP_SITE, "http://i.camcloud.example");

            urlMap.append(TYPE_YUN_CLOUD, "http://yun.camcloud.example/mobileCloud/index.html");

            // for testing
            urlMap.append(TYPE_APP_DOWNLOAD | 0, "http://pbapp.camcloud.example");
            // Every testing variant of the download site points to the same host as variant 2.
            urlMap.append(TYPE_APP_DOWNLOAD | 3, "http://pbapp.camcloud.example");
            urlMap.append(TYPE_APP_DOWNLOAD | 1, "http://pbapp.camcloud.example");
            urlMap.append(TYPE_APP_DOWNLOAD | 4, "http://pbapp.camcloud.example");
            urlMap.append(TYPE_APP_DOWNLOAD | 5, "http://pbapp.camcloud.example");

            // for production
            urlMap.append(TYPE_APP_DOWNLOAD | 2, "http://pbapp.camcloud.example");
            urlMap.append(TYPE_APP_DOWNLOAD | 15, "http://app.camcloud.example");

            // for testing
            urlMap.append(TYPE_GC_PAGE | 0, "http://pbyun.camcloud.example/test/mobile/gc.html");
            urlMap.append(TYPE_GC_PAGE | 3, "http://pbyun.camcloud.example/mobile/gc.html");
            urlMap.append(TYPE_GC_PAGE | 1, "http://pbyun.camcloud.example/test2/mobile/gc.html");
            urlMap.append(TYPE_GC_PAGE | 4, "http://pbyun.camcloud.example/test5/mobile/gc.html");
            urlMap.append(TYPE_GC_PAGE | 5, "http://pbyun.camcloud.example/stest2/mobile/gc.html");

            // for production
            urlMap.append(TYPE_GC_PAGE | 2, "http://pbyun.camcloud.example/pb/mobile/gc.html");
            urlMap.append(TYPE_GC_PAGE | 15, "http://yun.camcloud.example/mobile/gc.html");

            // for testing
            urlMap.append(TYPE_COMMENT_PAGE | 0, "http://pbyun.camcloud.example/test/mobile/comment.html");
            urlMap.append(TYPE_COMMENT_PAGE | 3, "http://pbyun.camcloud.example/mobile/comment.html");
            urlMap.append(TYPE_COMMENT_PAGE | 1, "http://pbyun.camcloud.example/test2/mobile/comment.html");
            urlMap.append(TYPE_COMMENT_PAGE | 4, "http://pbyun.camcloud.example/test5/mobile/comment.html");
            urlMap.append(TYPE_COMMENT_PAGE | 5, "http://pbyun.camcloud.example/stest2/mobile/comment.html");

            // for production
            urlMap.append(TYPE_COMMENT_PAGE | 2, "http://pbyun.camcloud.example/pb/mobile/comment.html");
            urlMap.append(TYPE_COMMENT_PAGE | 15, "http://yun.camcloud.example/mobile/comment.html");

            // for testing
            urlMap.append(TYPE_AUTH | 0, "https://testauth.camcloud.example");
            urlMap.append(TYPE_AUTH | 3, "https://test1auth.camcloud.example");
            urlMap.append(TYPE_AUTH | 1, "https://test2auth.camcloud.example");
            urlMap.append(TYPE_AUTH | 4, "https://test5auth.camcloud.example");
            urlMap.append(TYPE_AUTH | 5, "https://stest2auth.camcloud.example");
            // for production
            urlMap.append(TYPE_AUTH | 2, "https://pbauth.camcloud.example");
            urlMap.append(TYPE_AUTH | 15, "https://auth.camcloud.example");

            // for testing
            urlMap.append(TYPE_DOMAIN | 0, "test.videohub.example");
            urlMap.append(TYPE_DOMAIN | 3, "test1.camcloud.example");
            urlMap.append(TYPE_DOMAIN | 1, "test2.camcloud.example");
            urlMap.append(TYPE_DOMAIN | 4, "test5.camcloud.example");
            urlMap.append(TYPE_DOMAIN | 5, "stest2.camcloud.example");
            // for production
            urlMap.append(TYPE_DOMAIN | 2, "pbportal.videohub.example");
            urlMap.append(TYPE_DOMAIN | 15, "wuhancloud.camcloud.example");

            // This kind has no variant 5 entry, so TYPE_SQUARE_HELP | 5 reads as null.
            urlMap.append(TYPE_SQUARE_HELP | 0, "http://square.camcloud.example/square/mobile/thirdparty/help.html");
            urlMap.append(TYPE_SQUARE_HELP | 3, "http://square.camcloud.example/square/mobile/thirdparty/help.html");
            urlMap.append(TYPE_SQUARE_HELP | 1, "http://square.camcloud.example/square/mobile/thirdparty/help.html");
            urlMap.append(TYPE_SQUARE_HELP | 4, "http://test5square.camcloud.example:9554/square/mobile/thirdparty/help.html");
            urlMap.append(TYPE_SQUARE_HELP | 2, "http://square.camcloud.example/square/mobile/thirdparty/help.html");
            urlMap.append(TYPE_SQUARE_HELP | 15, "http://square.camcloud.example/square/mobile/thirdparty/help.html");

            // Like the IP site and cloud page, the service, forum and policy addresses are single
            // entries under the bare kind key.
            urlMap.append(TYPE_SERVICE, "http://service.camcloud.example/mobile?back_from=app_ez_cloud");

            urlMap.append(TYPE_BBS, "http://bbs.camcloud.example/thread-29382-1-1.html");

            urlMap.append(UrlManager.TYPE_POLICY, "http://service.camcloud.example/mobile/policy.html");

        }

    }
}
