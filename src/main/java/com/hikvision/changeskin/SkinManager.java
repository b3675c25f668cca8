package com.hikvision.changeskin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.hikvision.changeskin.callback.ISkinChangingCallback;
import com.hikvision.changeskin.callback.ISkinUpdatingCallback;
import com.hikvision.changeskin.update.SkinUpdateTask;
import com.hikvision.changeskin.utils.L;

import java.io.File;

/**
 * Skin (language pack) plugins: an APK whose resources replace the app's entries of the same name.
 * The installed plugin is remembered with the app version it was loaded for and is loaded again at
 * start while that version is still the running one.
 */
public class SkinManager {

    private static final String PREF_NAME = "changeskin";
    private static final String KEY_PLUGIN_PATH = "plugin_path";
    private static final String KEY_PLUGIN_PKG = "plugin_pkg";
    private static final String KEY_PLUGIN_VER = "plugin_ver";
    private static final String KEY_APP_VERSION = "app_version";

    private static SkinManager instance;

    private Context context;
    /** Version of the running app, set by init. */
    public String appVersion;
    /** Resources of the loaded plugin, null while no skin is applied. */
    public Resources skinResources;
    public final LoadState loadState = new LoadState();
    private ResourceManager resourceManager = new ResourceManager(null, null);
    private String pluginVer;

    private SkinManager() {
    }

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Loads the skin installed before, if it was installed for this app version; a skin of another
     * app version is forgotten.
     */
    public void init(Context context, String appVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appVersion = appVersion;
        SharedPreferences prefs = getPrefs();
        String path = prefs.getString(KEY_PLUGIN_PATH, null);
        String pkg = prefs.getString(KEY_PLUGIN_PKG, null);
        String savedAppVersion = prefs.getString(KEY_APP_VERSION, null);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!checkPluginParams(path, pkg, savedAppVersion) || !savedAppVersion.equals(appVersion)) {
            L.d("skin of app version " + savedAppVersion + " dropped for " + appVersion);
            prefs.edit().clear().apply();
            return;
        }
        Resources resources = loadPluginResources(path);
        if (resources != null) {
            applyPlugin(resources, pkg, prefs.getString(KEY_PLUGIN_VER, null));
        }
    }

    public boolean isSkinApplied() {
        return skinResources != null;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Version of the applied skin plugin, empty when none is applied.
     */
    public String getPluginVer() {
        return pluginVer == null ? "" : pluginVer;
    }

    /**
     * Downloads the skin of this version (checked against md5 when given) and switches to it.
     */
    public void updateSkin(String version, String md5, String downloadUrl, ISkinUpdatingCallback callback) {
        new SkinUpdateTask(context, context.getPackageName(), version, md5, downloadUrl, callback)
                .execute();
    }

    /**
     * Back to the app's own resources: the applied skin is forgotten and its files deleted.
     */
    public void rollback() {
        skinResources = null;
        resourceManager = new ResourceManager(null, null);
        pluginVer = null;
        getPrefs().edit().clear().apply();
        deleteFiles(new File(context.getFilesDir(), "langs"));
    }

    /**
     * A plugin can be loaded when its file exists and package name and app version are given.
     */
    public boolean checkPluginParams(String pluginPath, String skinPkgName, String appVersion) {
        return !TextUtils.isEmpty(pluginPath) && new File(pluginPath).isFile()
                && !TextUtils.isEmpty(skinPkgName) && !TextUtils.isEmpty(appVersion);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Resources loadPluginResources(String pluginPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(pluginPath, 0);
            if (info == null || info.applicationInfo == null) {
                L.e("not a skin plugin: " + pluginPath);
                return null;
            }
            info.applicationInfo.sourceDir = pluginPath;
            info.applicationInfo.publicSourceDir = pluginPath;
            Resources pluginResources = pm.getResourcesForApplication(info.applicationInfo);
            Resources own = context.getResources();
            return new Resources(pluginResources.getAssets(), own.getDisplayMetrics(), own.getConfiguration());
        } catch (Exception e) {
            L.e("fail to load skin plugin " + pluginPath + " : " + e.getMessage());
            return null;
        }
    }

    private void applyPlugin(Resources resources, String skinPkgName, String skinName) {
        skinResources = resources;
        resourceManager = new ResourceManager(resources, skinPkgName);
        pluginVer = skinName;
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        if (file.exists() && !file.delete()) {
            L.e("delete fail " + file.getAbsolutePath());
        }
    }

    /**
     * Whether a skin is being loaded.
     */
    public static class LoadState {
        private volatile boolean loading;

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }
    }

    /**
     * Loads a downloaded plugin off the main thread, then applies and remembers it.
     */
    public class SkinLoadTask extends AsyncTask<Void, Void, Resources> {
        private final String pluginPath;
        private final String skinPkgName;
        private final String skinName;
        private final String appVersionName;
        private final ISkinChangingCallback callback;

        public SkinLoadTask(String pluginPath, String skinPkgName, String skinName, String appVersionName,
                            ISkinChangingCallback callback) {
            this.pluginPath = pluginPath;
            this.skinPkgName = skinPkgName;
            this.skinName = skinName;
            this.appVersionName = appVersionName;
            this.callback = callback;
        }

        @Override
        protected Resources doInBackground(Void... voids) {
            return loadPluginResources(pluginPath);
        }

        @Override
        protected void onPostExecute(Resources resources) {
            loadState.setLoading(false);
            if (resources == null) {
                callback.notifyChangingError(new RuntimeException("loadPlugin occur error"));
                return;
            }
            applyPlugin(resources, skinPkgName, skinName);
            getPrefs().edit()
                    .putString(KEY_PLUGIN_PATH, pluginPath)
                    .putString(KEY_PLUGIN_PKG, skinPkgName)
                    .putString(KEY_PLUGIN_VER, skinName)
                    .putString(KEY_APP_VERSION, appVersionName)
                    .apply();
            callback.notifyChangingComplete();
        }
    }
}
