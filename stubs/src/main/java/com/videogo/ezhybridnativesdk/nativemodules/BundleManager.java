/*
 * Stand-in for BundleManager of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not served): the
 * JS bundles ("biz") the container knows, and loading one into a running React context. The
 * bundles are the folders BundlePathInterfaceDef describes: those shipped in the assets and those
 * downloaded into the files dir; a downloaded bundle replaces a shipped one when its version is
 * higher. No update server is reached: checkBundleInfo takes up bundles that have been placed in
 * the download folder since.
 */
package com.videogo.ezhybridnativesdk.nativemodules;

import android.app.Application;
import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.update.BundleInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BundleManager {
    private static final BundlePathInterfaceDef PATHS = new BundlePathInterfaceDef();
    private static final Map<String, BundleInfo> BUNDLES = new LinkedHashMap<>();
    /** The bundles whose script has run, per React context (a new context starts with none). */
    private static final Map<ReactApplicationContext, Set<String>> LOADED = new WeakHashMap<>();

    private BundleManager() {
    }

    /** Reads the shipped and the downloaded bundles afresh. */
    public static synchronized void initBundleInfo(Application application) {
        BUNDLES.clear();
        readAssets(application.getAssets());
        readDownloads(application);
    }

    /** Takes up the downloaded bundles that are new or newer than the known ones. */
    public static synchronized void checkBundleInfo(Application application) {
        readDownloads(application);
    }

    public static synchronized Map<String, BundleInfo> getBundleInfoMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(BUNDLES));
    }

    /**
     * Runs the bundle's script in the context unless it already has, and resolves with the
     * bundle's version; rejects a biz with no bundle.
     */
    public static void loadBizModule(ReactApplicationContext context, String biz, Promise promise) {
        BundleInfo info;
        boolean loaded;
        synchronized (BundleManager.class) {
            info = BUNDLES.get(biz);
            Set<String> done = LOADED.get(context);
            loaded = done != null && done.contains(biz);
        }
        if (info == null) {
            promise.reject("BUNDLE_NOT_FOUND", "no bundle for biz " + biz);
            return;
        }
        if (!loaded) {
            try {
                CatalystInstance instance = context.getCatalystInstance();
                if (info.isAsset()) {
                    instance.loadScriptFromAssets(context.getAssets(), "assets://" + info.getPath(), false);
                } else {
                    instance.loadScriptFromFile(info.getPath(), info.getPath(), false);
                }
            } catch (RuntimeException e) {
                promise.reject("BUNDLE_LOAD_FAILED", e);
                return;
            }
        }
        promise.resolve(info.getVersion());
    }

    /** The JS side reports that the bundle's script has run in this context. */
    public static synchronized void loadBundleSuccess(ReactApplicationContext context, String biz) {
        Set<String> done = LOADED.get(context);
        if (done == null) {
            done = new HashSet<>();
            LOADED.put(context, done);
        }
        done.add(biz);
    }

    private static void readAssets(AssetManager assets) {
        String dir = PATHS.getAssetsBundleDir();
        String[] names;
        try {
            names = assets.list(dir);
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String biz : names) {
            String base = dir + "/" + biz + "/";
            try (InputStream in = assets.open(base + BundlePathInterfaceDef.VERSION_FILE)) {
                take(new BundleInfo(biz, read(in), base + BundlePathInterfaceDef.BUNDLE_FILE, true));
            } catch (IOException e) {
                // not a bundle folder
            }
        }
    }

    private static void readDownloads(Application application) {
        File[] dirs = PATHS.getDownloadBundleDir(application).listFiles(File::isDirectory);
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File script = new File(dir, BundlePathInterfaceDef.BUNDLE_FILE);
            File version = new File(dir, BundlePathInterfaceDef.VERSION_FILE);
            if (!script.isFile() || !version.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(version)) {
                take(new BundleInfo(dir.getName(), read(in), script.getAbsolutePath(), false));
            } catch (IOException e) {
                // unreadable: keep what is known
            }
        }
    }

    private static void take(BundleInfo info) {
        BundleInfo known = BUNDLES.get(info.getName());
        if (known == null || compareVersions(info.getVersion(), known.getVersion()) > 0) {
            BUNDLES.put(info.getName(), info);
        }
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name()).trim();
    }
}
