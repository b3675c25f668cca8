package com.hikvision.hikconnect.sdk.pre.http.core.client;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client per flag of RetrofitFactory. The flag says how the common request parameters
 * (client type and version, session, area, language) are sent: as form fields for the clients of
 * the older api/... endpoints (flag bit 64), not at all for the config server (low bits 2), as
 * headers for all others (the v3/... endpoints, also on the domain clients, bit 32); custom
 * addresses (flag bit 8) get no session.
 */
public class HCHttpClient {

    private static final int MODE_MASK = 3;

    private static final int FLAG_FORM = 64;

    private static final int FLAG_CUSTOM = 8;

    private static final SparseArray<HCHttpClient> instances = new SparseArray<>();

    public final OkHttpClient okHttpClient;

    private HCHttpClient(int flag) {
        int mode = (flag & FLAG_FORM) != 0 ? 0 : (flag & MODE_MASK) == 2 ? 2 : 1;
        boolean skipSession = (flag & FLAG_CUSTOM) != 0;
        // The Retrofit base URL already is the current server address (RetrofitFactory rebuilds
        // its instances on clearCache), so the host is not rewritten here.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HCHttpInterceptor(mode, false, skipSession))
                .build();
    }

    public static HCHttpClient getInstance(int flag) {
        synchronized (instances) {
            HCHttpClient client = instances.get(flag);
            if (client == null) {
                client = new HCHttpClient(flag);
                instances.put(flag, client);
            }
            return client;
        }
    }

    public static void clearInstances() {
        synchronized (instances) {
            instances.clear();
        }
    }
}
