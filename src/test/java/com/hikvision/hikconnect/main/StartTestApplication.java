package com.hikvision.hikconnect.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The app's Application as a test host starts it. On a phone ARouter finds its generated route
 * classes by scanning the installed dex files and keeps their names in its preferences; there is
 * no dex under Robolectric, so this fills that cache from the compiled classes first. The phone is
 * on Wi-Fi.
 */
public class StartTestApplication extends CustomApplication {

    @Override
    public void onCreate() {
        try {
            Set<String> routes = new HashSet<>();
            // The app's tables and ARouter's own (its autowired-injection service) in the library jar.
            String path = "com/alibaba/android/arouter/routes/";
            for (URL dir : Collections.list(getClass().getClassLoader().getResources(path))) {
                List<String> files = new ArrayList<>();
                if ("jar".equals(dir.getProtocol())) {
                    for (JarEntry entry : Collections.list(((JarURLConnection) dir.openConnection()).getJarFile().entries())) {
                        if (entry.getName().startsWith(path) && entry.getName().endsWith(".class")) {
                            files.add(entry.getName().substring(path.length()));
                        }
                    }
                } else {
                    files.addAll(Arrays.asList(new File(dir.toURI()).list()));
                }
                for (String file : files) {
                    routes.add("com.alibaba.android.arouter.routes." + file.replace(".class", ""));
                }
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences.Editor cache = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit();
            cache.putStringSet("ROUTER_MAP", routes);
            cache.putString("LAST_VERSION_NAME", info.versionName);
            cache.putInt("LAST_VERSION_CODE", info.versionCode);
            cache.commit();
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            Shadows.shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
            // A new process: the Application installs its own default event bus.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ... and its own device list loader: an earlier test's load, whose result went with that test's looper,
            // would stay "loading" and keep this test's load from starting.
            java.lang.reflect.Field loader = com.ys.devicemgr.DeviceManager.class.getDeclaredField("_listLoader");
            loader.setAccessible(true);
            loader.set(null, null);
            // ARouter is set up once a JVM (hasInit): its routes would open screens in the first test's app, unseen by a later test.
            java.lang.reflect.Field app = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            app.setAccessible(true);
            app.set(null, this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
