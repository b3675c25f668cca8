/*
 * Keeps per-account settings as typed static handles that are always persisted, in a preferences
 * file named after the current user's full login account. init(Context) must run before get() or
 * set(), and again after the account changes. It asks AccountManager for the user and, when the
 * name differs from the bound one, swaps in a new cache, Gson and that account's file. get() and
 * set() follow the cache-then-preferences path of GlobalVariable, but read errors are not caught,
 * and set() also accepts subclasses and implementations of the value class.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

import java.util.Collections;
import java.util.Map;

/**
 * 与用户绑定的 Global Variable
 * 使用账户名进行区分
 */
public class GlobalVariableByUser<T> {

    public static final GlobalVariableByUser<String> currentAccount = new GlobalVariableByUser<>(1, String.class, null);
    public static final GlobalVariableByUser<Integer> accountType = new GlobalVariableByUser<>(2, Integer.class, 1);
    public static final GlobalVariableByUser<Boolean> autoLoginEnabled = new GlobalVariableByUser<>(3, Boolean.class, false);
    public static final GlobalVariableByUser<String> nickname = new GlobalVariableByUser<>(4, String.class, "");
    public static final GlobalVariableByUser<Map> accountSettings = new GlobalVariableByUser<>(5, Map.class, Collections.emptyMap());
    /** The times of the hub signal tests, as the JSON the test screens save. */
    public static final GlobalVariableByUser<String> SIGNAL_TEST_TIME = new GlobalVariableByUser<>(6, String.class, null);
    /**
     * Returns the stored raw Map typed as Map<String, Boolean>; its entries are not checked, so
     * their types are whatever was saved.
     */
    public static Map<String, Boolean> getAccountSettings() {
        return accountSettings.get();
    }

    private boolean persistent = true;
    private Class<T> valueType;
    private Object defaultValue;
    /**
     * Indexed by key and replaced on each account switch in init(), so values cached for one
     * account are not returned for another.
     */
    private static SparseArray<Object> cache = new SparseArray<>();
    private int key;

    /**
     * Null until the first init(), so a set() or a cache-missing get() made before it throws
     * NullPointerException.
     */
    private static SharedPreferences sharedPreferences;
    private static Gson gson;

    private GlobalVariableByUser(int key, Class<T> valueType, T defaultValue) {
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.key = key;
    }

    /**
     * The flag is set at the first init(). A later init() under another account switches
     * sharedPreferences to that account's file.
     */
    private static boolean initialized = false;
    /**
     * Names the account whose file is open; init() compares against it to detect a switch.
     */
    private static String boundAccount;

    /**
     * 初始化
     */
    public static void init(Context context) {
        UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
        // Without user info the name is the empty string, and that string names the file.
        String fullAccountName = userInfo != null ? userInfo.getFullLoginAccount() : "";
        // The flag lets the first call open a file even when the name equals the still-null
        // boundAccount. After that, a call with the same name keeps the current cache and file.
        if (!initialized || !TextUtils.equals(fullAccountName, boundAccount)) {
            initialized = true;
            boundAccount = fullAccountName;
            cache = new SparseArray<>();
            gson = new Gson();
            sharedPreferences = context.getApplicationContext().getSharedPreferences(fullAccountName, Context.MODE_PRIVATE);
        }
    }

    /**
     * get global variable value
     *
     * @return value
     */
    @SuppressWarnings("unchecked")
    public final T get() {
        String key = buildKey();
        Object value = cache.get(this.key);
        // A stored value of another type makes the typed getter throw to the caller here, because
        // there is no fallback to the default.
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

        // A missing entry with a non-null default is written back through set(); for example, the
        // first accountSettings read saves and caches the empty map.
        if (value == null) {
            set((T) defaultValue);
            return (T) defaultValue;
        }

        return (T) value;
    }

    /**
     * set global variable value
     *
     * @param value 值
     */
    @SuppressWarnings("unchecked")
    public final void set(T value) {
        String key = buildKey();
        if (value == null) {
            cache.remove(this.key);
            if (persistent) {
                sharedPreferences.edit().remove(key).apply();
            }
        } else {
            // isAssignableFrom lets a HashMap pass for Map.class, which an exact class match would
            // reject.
            if (!this.valueType.isAssignableFrom(value.getClass())) {
                throw new IllegalArgumentException("value type is not correct");
            }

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
                    editor.putString(key, gson.toJson(value));
                }

                editor.apply();
            }
        }
    }

    /**
     * build sharedpreferences key using global variable's key
     * @return key
     */
    private String buildKey() {
        // Uses the same names as GlobalVariable, but the two classes keep separate caches and
        // files.
        return "SP_KEY_" + key;
    }
}
