/*
 * Keeps app-wide settings as typed static handles, each holding a numeric key, a persistence flag,
 * a value class and a default. init(Context) must run first, because it creates the in-memory
 * SparseArray, the Gson instance and the preferences file that all handles share. get() looks in
 * the cache by key, then, for persistent handles, in preferences under "SP_KEY_" plus the key, and
 * falls back to the default. set() checks the type, updates the cache and, if persistent, queues a
 * write through apply(). Strings and boxed primitives use the typed preference methods, and any
 * other class is stored as Gson JSON.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

/**
 * Global variable, use shared preferences to set value if variables are set by keys that registered in {@link GlobalVariable}.
 */
public class GlobalVariable<T> {

    /**
     * Arguments are key, persistence flag, value class and default. Keys must be distinct, since
     * the cache slot and the preference name both derive from them and two handles with one key
     * would overwrite each other. With true the value is kept in preferences across restarts; with
     * false it lives only in the static cache for the life of the process.
     */
    public static final GlobalVariable<String> loginAccount = new GlobalVariable<>(1, true, String.class, null);
    @Deprecated
    public static final GlobalVariable<Integer> loginCount = new GlobalVariable<>(2, true, Integer.class, 0);
    @Deprecated
    public static final GlobalVariable<String> serverAddress = new GlobalVariable<>(3, true, String.class, null);
    public static final GlobalVariable<String> sessionToken = new GlobalVariable<>(4, false, String.class, null);
    public static final GlobalVariable<String> sessionId = new GlobalVariable<>(5, false, String.class, null);
    public static final GlobalVariable<Boolean> firstLaunch = new GlobalVariable<>(7, false, Boolean.class, false);

    public static final GlobalVariable<Boolean> debugMode = new GlobalVariable<>(11, false, Boolean.class, false);

    @Deprecated
    public static final GlobalVariable<String> pushToken = new GlobalVariable<>(15, true, String.class, null);

    @Deprecated
    public static final GlobalVariable<Integer> lastVersionCode = new GlobalVariable<>(16, true, Integer.class, 0);

    public static final GlobalVariable<String> deviceToken = new GlobalVariable<>(18, true, String.class, null);

    public static final GlobalVariable<Integer> languageType = new GlobalVariable<>(19, true, Integer.class, 0);

    public static final GlobalVariable<String> areaId = new GlobalVariable<>(21, true, String.class, null);

    public static final GlobalVariable<String> countryCode = new GlobalVariable<>(22, true, String.class, null);

    /**
     * UserInfo has no typed preference method, so it takes the JSON branches, and set() accepts
     * only the exact class UserInfo.
     */
    public static final GlobalVariable<UserInfo> userInfo = new GlobalVariable<>(23, true, UserInfo.class, null);

    /**
     * getInt returns the default for an absent key, so an unset handle reads -1 here without
     * anything being written.
     */
    public static final GlobalVariable<Integer> selectedIndex = new GlobalVariable<>(24, true, Integer.class, -1);

    public static final GlobalVariable<Boolean> guideShown = new GlobalVariable<>(26, true, Boolean.class, true);

    public static final GlobalVariable<Integer> pageIndex = new GlobalVariable<>(28, true, Integer.class, 0);
    public static final GlobalVariable<Integer> sortType = new GlobalVariable<>(29, true, Integer.class, 0);

    public static final GlobalVariable<String> lastDeviceSerial = new GlobalVariable<>(30, false, String.class, null);

    public static final GlobalVariable<Integer> playbackSpeed = new GlobalVariable<>(31, false, Integer.class, 0);
    @Deprecated
    public static final GlobalVariable<Integer> volumeLevel = new GlobalVariable<>(32, false, Integer.class, -1);

    public static final GlobalVariable<Boolean> pushEnabled = new GlobalVariable<>(33, true, Boolean.class, false);
    @Deprecated
    public static final GlobalVariable<Boolean> soundEnabled = new GlobalVariable<>(34, true, Boolean.class, false);

    public static final GlobalVariable<Long> lastSyncTime = new GlobalVariable<>(35, true, Long.class, 0L);

    public static final GlobalVariable<Boolean> autoLogin = new GlobalVariable<>(36, true, Boolean.class, true);

    public static final GlobalVariable<Boolean> showTips = new GlobalVariable<>(37, false, Boolean.class, true);

    public static final GlobalVariable<Integer> refreshInterval = new GlobalVariable<>(39, true, Integer.class, 0);

    public static final GlobalVariable<Boolean> wifiOnly = new GlobalVariable<>(40, true, Boolean.class, true);

    public static final GlobalVariable<Boolean> hasNewVersion = new GlobalVariable<>(41, true, Boolean.class, false);

    public static final GlobalVariable<Boolean> cloudEnabled = new GlobalVariable<>(42, true, Boolean.class, false);

	public static final GlobalVariable<String> searchKeyword = new GlobalVariable<>(43, false, String.class, "");

    public static final GlobalVariable<Integer> pageSize = new GlobalVariable<>(44, false, Integer.class, 0);

    public static final GlobalVariable<Integer> LOGIN_COUNTRY_ID = new GlobalVariable<>(45, true, Integer.class, -1);

    /** The credential (password) stored with loginAccount. */
    public static final GlobalVariable<String> loginCredential = new GlobalVariable<>(46, true, String.class, null);

    /** Whether this phone is bound to the logged-in account (terminal binding). */
    public static final GlobalVariable<Boolean> IS_BOUND_TO_LOGIN = new GlobalVariable<>(47, true, Boolean.class, false);

    /** Web address ("http://host[:port]") of the W2S base station on its hotspot. */
    public static final GlobalVariable<String> W2S_ROUTER_ADDRESS = new GlobalVariable<>(48, true, String.class, "http://192.168.7.1");

    /**
     * Decides whether set() writes to preferences and whether get() consults them after a cache
     * miss.
     */
    private boolean persistent;
    private Class<T> valueType;
    /**
     * Cast back to T on use; a null default makes get() clear the entry instead of storing a
     * value.
     */
    private Object defaultValue;
    /**
     * Shared by every handle and indexed by key. It is null until init(), so get() or set() before
     * init() throws NullPointerException.
     */
    private static SparseArray<Object> cache;
    private int key;

    private static SharedPreferences sharedPreferences;
    private static Gson gson;

    private final static String logTag = GlobalVariable.class.getSimpleName();

    private GlobalVariable(int key, boolean persistent, Class<T> valueType, T defaultValue) {
        this.persistent = persistent;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.key = key;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The null cache acts as the initialized flag: only the first call creates the cache, Gson
        // and file, and later calls do nothing.
        if (cache == null) {
            cache = new SparseArray<>();
            gson = new Gson();
            // All persistent handles share this private file and are told apart only by their
            // SP_KEY_ names.
            sharedPreferences = context.getApplicationContext().getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        }
    }

    /**
     * get global variable value
     */
    public final T get() {
        String key = buildKey();
        // A cached value wins over preferences. Values read from preferences are not cached, so
        // preferences are read again on each get() until set() runs.
        Object value = cache.get(this.key);
        // Any exception while reading a stored value (for example a stored type that does not
        // match, or bad JSON) is only logged; value stays null and the default is returned below.
        try {
            if (value == null && persistent) {
                if (this.valueType == String.class) {
                    value = sharedPreferences.getString(key, (String) defaultValue);
                } else if (this.valueType == int.class || this.valueType == Integer.class) {
                    value = sharedPreferences.getInt(key, (Integer) defaultValue);
                } else if (this.valueType == long.class || this.valueType == Long.class) {
                    value = sharedPreferences.getLong(key, (Long) defaultValue);
                } else if (this.valueType == boolean.class || this.valueType == Boolean.class) {
                    value = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                } else if (this.valueType == float.class || this.valueType == Float.class) {
                    value = sharedPreferences.getFloat(key, (Float) defaultValue);
                } else {
                    String json = sharedPreferences.getString(key, null);
                    value = json == null ? null : gson.fromJson(json, valueType);
                }
            }
        } catch (Exception ex) {
            LogUtil.errorWithThrowable(logTag, ex.getMessage(), ex);
        }

        // This is reached on a cache miss for a non-persistent handle, after a caught exception,
        // or for a persistent handle with a null default. set(default) then caches the default and
        // overwrites any stored entry. For example, a stored string read through getInt throws
        // ClassCastException, which is logged, and the default replaces the stored string.
        if (value == null) {
            set((T)defaultValue);
            return (T)defaultValue;
        }

        return (T) value;
    }

    /**
     * set global variable value
     */
    public final void set(T value) {
        String key = buildKey();
        // Null means clear: the cache slot and any stored key are both removed, so the next get()
        // falls back to the default.
        if (value == null) {
            cache.remove(this.key);
            if (persistent) {
                sharedPreferences.edit().remove(key).apply();
            }
        } else {
            // Exact class match: a boxed Integer passes for Integer.class, but an instance of a
            // subclass of the value class is rejected.
            if (value.getClass() != valueType) {
                throw new IllegalArgumentException("value type is not correct");
            }

            // The cache changes before the write is queued, so a following get() sees the new
            // value while apply() saves in the background.
            cache.put(this.key, value);
            if (persistent) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (this.valueType == String.class) {
                    editor.putString(key, (String) value);
                } else if (this.valueType == int.class || this.valueType == Integer.class) {
                    editor.putInt(key, (Integer) value);
                } else if (this.valueType == long.class || this.valueType == Long.class) {
                    editor.putLong(key, (Long) value);
                } else if (this.valueType == boolean.class || this.valueType == Boolean.class) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (this.valueType == float.class || this.valueType == Float.class) {
                    editor.putFloat(key, (Float) value);
                } else {
                    // Read back by the matching gson.fromJson branch in get().
                    editor.putString(key, gson.toJson(value));
                }

                editor.apply();
            }
        }
    }

    /**
     * build sharedpreferences key using global variable's key
     */
    private String buildKey() {
        // Example: key 23 gives SP_KEY_23.
        return "SP_KEY_" + key;
    }
}
