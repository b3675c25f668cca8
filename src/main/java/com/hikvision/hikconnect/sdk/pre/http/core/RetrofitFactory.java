/*
 * Builds and caches Retrofit instances for the app's HTTP APIs, all from one shared builder with
 * Gson and Simple XML converters and two call adapters. Each instance is chosen by a numeric flag
 * and a base URL type. DOMAIN and DEFAULT instances are cached in a SparseArray keyed by both
 * values, while CUSTOM ones are rebuilt on every call against the given URL. The flag also selects
 * the HCHttpClient, and flag 2 routes to a config URL worked out by getCfgUrl. clearCache drops
 * both the Retrofit cache and the HTTP clients, so the next call rebuilds them.
 */
package com.hikvision.hikconnect.sdk.pre.http.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.GsonBuilder;
import com.hikvision.hikconnect.sdk.constant.UrlManager;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCallAdapterFactory;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.hikvision.hikconnect.sdk.pre.http.core.client.HCHttpClient;
import com.hikvision.hikconnect.sdk.pre.http.core.converter.gson.HCTypeAdapters;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * http类
 */
public class RetrofitFactory {

    /**
     * Keyed by (flag << 3) | urlType ordinal, and only read or written under the class lock.
     */
    private static SparseArray<Retrofit> retrofitCache = new SparseArray<>();

    private static LocalInfo localInfo = LocalInfo.getInstance();

    /**
     * client and baseUrl are set on this single builder before each build, so every build runs
     * under the class lock to keep another thread's settings out of it.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(
                    new GsonBuilder().registerTypeAdapter(String.class, HCTypeAdapters.STRING_ADAPTER).create())) // Gson解析
            .addConverterFactory(SimpleXmlConverterFactory.create(new Persister(new AnnotationStrategy())))// xml解析
            .addCallAdapterFactory(HCCallAdapterFactory.INSTANCE) // Call适配器工厂
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    /**
     * 主地区接口
     */
    public static Retrofit getDomainRetrofit() {
        return getRetrofit(0, BaseUrlType.DOMAIN);
    }

    /**
     * Same DOMAIN type as getDomainRetrofit but with flag 1, giving a separately cached instance
     * with its own HTTP client.
     */
    public static Retrofit getDomainRetrofitAlt() {
        return getRetrofit(1, BaseUrlType.DOMAIN);
    }

    /** 服务器地址接口 */
    public static Retrofit getDefaultRetrofit() {
        // Flag 2 makes getRetrofit use the config URL from getCfgUrl instead of the server
        // address.
        return getRetrofit(2, BaseUrlType.DEFAULT);
    }

    /** 自定义服务器地址接口 */
    public static Retrofit getCustomRetrofit(String url) {
        // Flags 8, 9 and 10 only pick distinct HTTP clients, since CUSTOM results are never
        // cached.
        return getRetrofit(8, BaseUrlType.CUSTOM, url);
    }

    /** 自定义服务器地址接口 */
    public static Retrofit getCustomRetrofitSecond(String url) {
        return getRetrofit(9, BaseUrlType.CUSTOM, url);
    }

    public static Retrofit getCustomRetrofitThird(String url) {
        return getRetrofit(10, BaseUrlType.CUSTOM, url);
    }

    public static Retrofit getRetrofit(int flag, BaseUrlType urlType) {
        return getRetrofit(flag, urlType, null);
    }

    private static Retrofit getRetrofit(int flag, BaseUrlType urlType, String customUrl) {
        // 没有域名时使用服务器地址
        if (urlType != BaseUrlType.CUSTOM && (TextUtils.isEmpty(localInfo.getDomainAddress())
                || localInfo.getDomainAddress().equals("null"))) {
            // DOMAIN falls back to DEFAULT when no domain address is stored, including the literal
            // string "null". This changes the cache key: flag 0 with DOMAIN becomes key 0 instead
            // of 1.
            urlType = BaseUrlType.DEFAULT;
        }

        Retrofit retrofit;
        if (urlType == BaseUrlType.CUSTOM) {
            synchronized (RetrofitFactory.class) {
                retrofit = retrofitBuilder
                        .client(HCHttpClient.getInstance(flag).okHttpClient)
                        .baseUrl(customUrl)
                        .build();
            }
        } else {
            // The low three bits hold the ordinal and the flag sits above them; for example flag 1
            // with DOMAIN gives (1 << 3) | 1 = 9. Flags of 2^28 or more overflow the shift.
            int key = (flag << 3) | urlType.ordinal();
            synchronized (RetrofitFactory.class) {
                retrofit = retrofitCache.get(key);
            }
            // The cache read and the build run in separate lock blocks. If two threads miss at
            // once, each builds, and the later put replaces the earlier entry.
            if (retrofit == null) {
                synchronized (RetrofitFactory.class) {
                    String baseUrl;
                    // Only the low three bits of flag are tested, so flags 2, 10, 18 and so on use
                    // the config URL, for DEFAULT and DOMAIN alike.
                    if ((flag & 7) == 2) {
                        // CFG地址
                        baseUrl = getCfgUrl();
                    } else {
                        // DEFAULT and DOMAIN differ here only in the first argument passed to
                        // getServerAddress.
                        if (urlType == BaseUrlType.DEFAULT) {
                            baseUrl = LocalInfo.getServerAddress(true, true);
                        } else {
                            baseUrl = LocalInfo.getServerAddress(false, true);
                        }
                    }

                    // DOMAIN clients are fetched with bit 32 set, so flag 0 with DOMAIN uses
                    // client 32 while flag 0 with DEFAULT uses client 0.
                    retrofit = retrofitBuilder
                            .client(HCHttpClient.getInstance((urlType == BaseUrlType.DOMAIN ? 32 : 0) | flag).okHttpClient)
                            .baseUrl(baseUrl)
                            .build();

                    retrofitCache.put(key, retrofit);
                }
            }
        }

        return retrofit;
    }

    /**
     * Builds a lookup key from UrlManager's mask, region flag and environment type, then returns
     * the config URL stored for that key.
     */
    private static String getCfgUrl() {
        UrlManager.getInstance();
        int urlMask = UrlManager.urlMask;
        // Non-English locales add 240, that is bits 4 to 7, to the region flag. For example,
        // regionFlag 1 becomes 241, and with envType 1 the lookup key is urlMask & 241.
        int regionFlag = UrlManager.regionFlag | ("en".equals(Locale.getDefault().getLanguage()) ? 0 : 240);
        // The initial 2 survives only when the server host's first label is pbportal; every other
        // host sets its own value.
        int envType = 2;
        // -1 means not yet worked out. The result is stored back in UrlManager.envType, so later
        // calls skip the host parsing.
        if (UrlManager.envType == -1) {
            // 根据服务器地址的主机名确定环境类型
            LocalInfo.getInstance();
            String serverUrl = LocalInfo.getServerAddress(false, true);
            // Captures the first host label of an http or https address: a host starting with
            // "test2." gives envType 1. An address that fails the pattern, such as one whose first
            // label contains a hyphen, gives 15.
            Matcher m = Pattern.compile("^https?\\:\\/\\/(\\w+)\\..+$").matcher(serverUrl);
            if (m.find()) {
                String host = m.group(1);
                if ("test".equalsIgnoreCase(host)) {
                    envType = 0;
                } else if ("test1".equalsIgnoreCase(host)) {
                    envType = 3;
                } else if ("test2".equalsIgnoreCase(host)) {
                    envType = 1;
                } else if ("test3".equalsIgnoreCase(host)) {
                    envType = 6;
                } else if (!"pbportal".equalsIgnoreCase(host)) {
                    if ("test4".equalsIgnoreCase(host)) {
                        envType = 7;
                    } else if ("test5".equalsIgnoreCase(host)) {
                        envType = 4;
                    } else if ("test6".equalsIgnoreCase(host)) {
                        envType = 8;
                    } else if ("testfix".equalsIgnoreCase(host)) {
                        envType = 9;
                    } else if ("stest2".equalsIgnoreCase(host)) {
                        envType = 5;
                    } else {
                        envType = 15;
                    }
                }
            } else {
                envType = 15;
            }
            UrlManager.envType = envType;
        } else {
            envType = UrlManager.envType;
        }

        // With no config URL for the masked key, the app's default server address is used.
        return UrlManager.cfgUrls.get(urlMask & (envType | regionFlag), LocalInfo.getServerAddress(true, true));
    }


    /**
     * Clears the Retrofit cache and the HTTP client instances together under the class lock, so
     * every getter rebuilds afterwards. UrlManager.envType, stored by getCfgUrl, is not reset
     * here.
     */
    public static void clearCache() {
        synchronized (RetrofitFactory.class) {
            retrofitCache.clear();
            HCHttpClient.clearInstances();
        }
    }

    /**
     * Ordinals 0 and 1 form the low bits of the cache key, so reordering the constants changes the
     * keys. CUSTOM's ordinal never reaches a key.
     */
    public enum BaseUrlType {DEFAULT, DOMAIN, CUSTOM}
}
