/*
 * Implements Android's SharedPreferences on an AES-encrypted JSON file, with one instance per file
 * name. The first read or write decrypts and parses the whole file into an in-memory map, and
 * later reads use that map. Editors gather puts and removals on their own; apply merges them into
 * the map under the instance lock, then gives a full rewrite of the encrypted file to the
 * instance's single-thread executor. String sets and change listeners are not supported and throw.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.EncryptUtils;
import com.hikvision.hikconnect.sdk.util.IOUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SecuritySharedPreferences implements SharedPreferences {
    static final String TAG = "SecuritySharedPreferences";

    /**
     * Maps each file name to its one instance; created lazily on the first getInstance call.
     */
    private static Map<String, SecuritySharedPreferences> instances;

    String fileName;
    /**
     * Null until loadData runs; after that it is the data of record that all reads and writes use.
     */
    Map<String, Object> cache;
    File baseDir;
    private byte[] key;
    private Context context;
    Gson gson;
    /**
     * Single-threaded, so file writes run one at a time in the order apply queued them.
     */
    private Executor executor;

    private SecuritySharedPreferences(String fileName) {
        this.fileName = fileName;
        // Reads the context from LocalInfo, so LocalInfo must hold a context before the first
        // getInstance call.
        context = LocalInfo.getInstance().context;
        this.baseDir = context.getFilesDir();
        this.gson = new Gson();
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static SecuritySharedPreferences getInstance(String fileName) {
        if (instances == null) {
            synchronized (SecuritySharedPreferences.class) {
                if (instances == null)
                    instances = new ConcurrentHashMap<>();
            }
        }

        // Looks the name up again under the class lock, so two threads asking for the same new
        // name still end up with one instance and one cache.
        SecuritySharedPreferences instance = instances.get(fileName);
        if (instance == null) {
            synchronized (SecuritySharedPreferences.class) {
                instance = instances.get(fileName);
                if (instance == null)
                    instances.put(fileName, instance = new SecuritySharedPreferences(fileName));
            }
        }

        return instance;
    }

    // AES key is the SHA-256 of the reversed first variable followed by the second one
    private Cipher createCipher(boolean forEncryption) {
        Cipher cipher = null;
        try {
            // The key is derived once per instance and reused for every later cipher.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (key == null)
                key = EncryptUtils.SHA256.digest(
                        new StringBuilder(CommonVariables.appUuid.get()).reverse().
                                append(CommonVariables.appTimestamp.get()).toString().getBytes()
                );
            // The IV is a new 16-byte zero array on each call, so encryption and decryption match
            // without storing an IV in the file.
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        } catch (Exception e) {
            // Any setup failure is logged and null is returned instead of a cipher.
            LogUtil.warnThrowable(TAG, e);
            cipher = null;
        }
        return cipher;
    }

    // Decrypts and parses the stored file once; falls back to an empty map
    private synchronized Map<String, Object> loadData() {
        if (cache == null) {
            InputStream inputStream = null;
            // Same path the writer uses: the files dir, then the sspace folder, then the file
            // name.
            File file = new File(baseDir, "/sspace/" + fileName);
            if (file.exists()) {
                try {
                    inputStream = new CipherInputStream(new FileInputStream(file), createCipher(false));
                    // Gson reads the JSON into an untyped HashMap, so numbers come back as Double;
                    // an int 5 that was stored reads back as 5.0.
                    cache = gson.fromJson(new String(IOUtil.readBytes(inputStream)), HashMap.class);
                    LogUtil.printDebug(TAG, "loaded");
                } catch (Exception e) {
                    // If decryption or parsing fails, the error is logged and cache stays null, so
                    // the check below gives an empty map; the next apply then overwrites the file.
                    LogUtil.warnThrowable(TAG, e);
                } finally {
                    IOUtil.closeQuietly(inputStream);
                }
            }
            if (cache == null)
                cache = new HashMap<>();
        }
        return cache;
    }


    private synchronized Object getValue(String key) {
        Object val = loadData().get(key);
        LogUtil.printDebug(TAG, "get key:"+key);
        return val;
    }

    @Override
    public synchronized Map<String,?> getAll() {
        // Returns a copy, so callers cannot change the cache without going through an editor.
        return new HashMap<>(loadData());
    }

    @Nullable
    @Override
    public String getString(String s, @Nullable String s1) {
        Object v = getValue(s);
        if (v == null)
            return s1;
        else
            return (String)v;
    }

    @Override
    @Deprecated
    public Set<String> getStringSet(String s, @Nullable Set<String> set) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String s, int i) {
        Object v = getValue(s);
        if (v == null)
            return i;
        else
            return ((Number)v).intValue();
    }

    @Override
    public long getLong(String s, long l) {
        Object v = getValue(s);
        if (v == null)
            return l;
        else
            return ((Number)v).longValue();
    }

    @Override
    public float getFloat(String s, float v) {
        Object val = getValue(s);
        if (val == null)
            return v;
        else
            return ((Number)val).floatValue();
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        Object v = getValue(s);
        if (v == null)
            return b;
        else
            return (Boolean)v;
    }

    @Override
    public synchronized boolean contains(String s) {
        return loadData().containsKey(s);
    }


    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Each call returns a new editor with its own pending map, so nothing is visible to
        // readers until that editor applies.
        return new Editor();
    }

    final class Editor implements SharedPreferences.Editor
    {
        /**
         * A null value marks a removal, so putString with a null value also removes the key.
         */
        private Map<String, Object> pendingChanges;
        private boolean cleared;

        private Editor() {
            pendingChanges = new HashMap<>();
        }

        private void putValue(String key, Object val) {
            pendingChanges.put(key, val);
            LogUtil.printDebug(TAG, "put key:"+key);
        }

        @Override
        public final SharedPreferences.Editor putString(String s, @Nullable String s1) {
            putValue(s, s1);
            return this;
        }

        @Override
        @Deprecated
        public final SharedPreferences.Editor putStringSet(String s, @Nullable Set<String> set) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final SharedPreferences.Editor putInt(String s, int i) {
            putValue(s, i);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putLong(String s, long l) {
            putValue(s, l);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putFloat(String s, float v) {
            putValue(s, v);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putBoolean(String s, boolean b) {
            putValue(s, b);
            return this;
        }

        @Override
        public final SharedPreferences.Editor remove(String s) {
            putValue(s, null);
            return this;
        }

        @Override
        public final SharedPreferences.Editor clear() {
            // Applied before the pending puts, so clear().putInt("a", 1) leaves only a=1.
            cleared = true;
            return this;
        }

        @Override
        public final boolean commit() {
            // Always returns true; the file is written later on the executor, so true does not
            // mean the write has finished.
            apply();
            return true;
        }

        @Override
        public final void apply() {
            // Locks the outer instance, the same monitor that loadData and the readers use, so no
            // read sees a half-merged batch.
            synchronized (SecuritySharedPreferences.this) {
                // Loads the stored data first, so a merge adds to the existing keys instead of
                // replacing the file with only this batch.
                loadData();
                if (cleared)
                    cache.clear();

                for (Map.Entry<String, Object> stringObjectEntry : pendingChanges.entrySet()) {
                    if (stringObjectEntry.getValue() == null)
                        cache.remove(stringObjectEntry.getKey());
                    else
                        cache.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }

                if (cache != null)
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            CipherOutputStream outputStream = null;
                            InputStream inputStream = null;
                            try {
                                File file = new File(baseDir, "/sspace/" + fileName);
                                if (!file.getParentFile().exists())
                                    file.getParentFile().mkdir();
                                if (!file.exists())
                                    file.createNewFile();
                                // FileOutputStream truncates the file, so each write stores the
                                // whole map again.
                                outputStream = new CipherOutputStream(new FileOutputStream(file), createCipher(true));
                                // Serializes under the instance lock so no concurrent merge
                                // changes the map during toJson; the JSON shows the cache as it is
                                // when the task runs, which may include later applies.
                                synchronized (SecuritySharedPreferences.this) { inputStream = IOUtil.toInputStream(gson.toJson(cache)); }
                                IOUtil.copy(inputStream, outputStream);
                                LogUtil.printDebug(TAG, "stored");
                            } catch (Exception e) {
                                LogUtil.warnThrowable(TAG, e);
                            } finally {
                                IOUtil.closeQuietly(inputStream);
                                // Closing the CipherOutputStream writes the final padded block;
                                // without it the file would be cut short and fail to decrypt.
                                IOUtil.closeQuietly(outputStream);
                            }
                        }
                    });
                // Resets the editor so it can be reused; applying again with no new puts only
                // queues another rewrite of the same cache.
                pendingChanges.clear();
                cleared = false;
            }
        }
    }
}
