/*
 * Downloads or copies a skin plugin APK into the app's files directory on a background thread,
 * then hands it to SkinManager for loading. The constructor prepares langs and langs/tmp and
 * empties tmp. doInBackground returns an APK already stored at langs/<skinName>/<md5 or
 * skinName>.apk; otherwise downloadPlugin writes a temp file, checks its MD5 when one is expected
 * and renames it into place. Stage results go as integer codes to MyHandler, which relays them to
 * the ISkinUpdatingCallback. On success, onPostExecute starts SkinManager's SkinLoadTask with a
 * callback that forwards change events and prunes entries under langs.
 */
package com.hikvision.changeskin.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hikvision.changeskin.SkinManager;
import com.hikvision.changeskin.callback.ISkinChangingCallback;
import com.hikvision.changeskin.callback.ISkinUpdatingCallback;
import com.hikvision.changeskin.utils.ByteUtil;
import com.hikvision.changeskin.utils.L;
import com.hikvision.hikconnect.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SkinUpdateTask extends AsyncTask {

    /**
     * Directory langs under the app files directory; each skin gets its own subdirectory holding
     * its APK.
     */
    private final File langsDir;
    /**
     * Scratch directory for partial downloads; it is emptied on every construction, so leftovers
     * from earlier runs are removed.
     */
    private final File tmpDir;

    ISkinUpdatingCallback updateCallback;
    /**
     * Created in the constructor, so it is bound to the Looper of the constructing thread and
     * delivers progress codes there, even though they are sent from doInBackground.
     */
    private Handler handler;

    Context context;
    private String skinPkgName;
    private String skinName;
    private String expectedMd5;
    private String pluginUrl;

    static String TAG = "SkinUpdateTask";

    public SkinUpdateTask(Context context, String skinPkgName, String skinName, String expectedMd5,
                          String pluginUrl, ISkinUpdatingCallback updateCallback) {
        L.d(TAG, "pluginUrl:" + pluginUrl);
        this.context = context;
        this.skinPkgName = skinPkgName;
        this.skinName = skinName;
        this.expectedMd5 = expectedMd5;
        this.pluginUrl = pluginUrl;
        this.updateCallback = updateCallback;
        this.handler = new MyHandler(updateCallback);

        langsDir = new File(context.getFilesDir(), "langs");
        if (!langsDir.exists()) {
            if (!langsDir.mkdir()) {
                L.e(TAG, "plugins mkdir fail");
            }
        }
        tmpDir = new File(langsDir, "tmp");
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdir()) {
                L.e(TAG, "tmp mkdir fail");
            }
        }
        // Only direct files are deleted; a failed delete is logged and construction continues.
        File[] tmpFiles = tmpDir.listFiles();
        if (tmpFiles != null) {
            for (File tmp : tmpFiles) {
                if (!tmp.delete()) {
                    L.e(TAG, "tmp delete fail");
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (updateCallback != null) {
            updateCallback.onUpdatingStart();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Without a skin name or a source URL nothing is fetched, and onPostExecute reports the
        // null result as an error.
        if (TextUtils.isEmpty(skinName) || TextUtils.isEmpty(pluginUrl)) {
            return null;
        }

        File skinFile = new File(langsDir, skinName);
        // The expected MD5 names the file, so a new checksum gives a new path and forces a fresh
        // download. Example: skin blue with MD5 ab12 maps to langs/blue/ab12.apk, and with no MD5
        // to langs/blue/blue.apk.
        String md5Str = TextUtils.isEmpty(expectedMd5) ? skinName : expectedMd5;
        String fileName = md5Str + ".apk";
        File apkFile = new File(skinFile, fileName);
        String pluginPath = null;
        // An existing non-empty file is returned without re-checking its MD5.
        if (!apkFile.exists() || apkFile.length() <= 0) {
            pluginPath = downloadPlugin(apkFile);
        } else {
            return apkFile.getAbsolutePath();
        }
        return pluginPath;
    }

    private String downloadPlugin(File saveFile) {
        L.d(TAG, "start download " + skinName + " from " + pluginUrl);

        long startTime = SystemClock.elapsedRealtime();

        // 开始下载
        final String tmpName = Integer.toHexString(new SecureRandom().nextInt(0xf000) + 0x1000);
        // nextInt(0xf000) + 0x1000 lies in 0x1000..0xffff, so the suffix is always four hex
        // digits, giving names from blue.1000 to blue.ffff.
        File patchFileLocal = new File(tmpDir, skinName + "." + tmpName);

        boolean isVerify = false;
        try {
            String patchUrl = pluginUrl;
            if (patchUrl.startsWith("http://") || patchUrl.startsWith("https://")) {
                // Http 地址
                HttpURLConnection conn = (HttpURLConnection) new URL(patchUrl).openConnection();
                // Only the connect timeout is set; reads use the connection's default.
                conn.setConnectTimeout(15000);
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = conn.getInputStream();

                    // The temp file is opened only after the input stream is obtained, so a
                    // failure to connect creates no temp file.
                    out = new FileOutputStream(patchFileLocal);
                    byte[] buffer = new byte[4096];
                    int nRead = 0;
                    while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, nRead);
                    }
                    out.flush();
                    out.close();
                    in.close();
                } finally {
                    // The streams are already closed on success; closeQuietly covers the failure
                    // path.
                    IOUtil.closeQuietly(out);
                    IOUtil.closeQuietly(in);
                    conn.disconnect();
                }
            } else {
                // 本地文件路径
                File localPatchFile = new File(patchUrl);
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(localPatchFile);
                    out = new FileOutputStream(patchFileLocal);
                    byte[] buffer = new byte[4096];
                    int nRead = 0;
                    while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, nRead);
                    }
                    out.close();
                    in.close();
                } finally {
                    IOUtil.closeQuietly(out);
                    IOUtil.closeQuietly(in);
                }
            }
            // The copy succeeded; when no MD5 is expected, this flag alone lets the file be moved
            // into place.
            isVerify = true;
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            // A download or copy failure sends -1 and returns here, and any partial temp file
            // stays in tmp until the next task is constructed.
            handler.sendEmptyMessage(-1);
            e.printStackTrace();
            L.e(TAG, "fail to download " + skinName + " from " + pluginUrl);
            return null;
        }

        // MD5 校验
        if (!TextUtils.isEmpty(expectedMd5)) {
            // Reset first, so that a failure while computing the digest counts as unverified and
            // the file is deleted below; that path sends no handler message.
            isVerify = false;
            try {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                digester.reset();
                FileInputStream in = new FileInputStream(patchFileLocal);
                byte[] buffer = new byte[4096];
                int nRead = 0;
                while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
                    digester.update(buffer, 0, nRead);
                }
                in.close();

                String ret = ByteUtil.bytesToHex(digester.digest());
                // Compared case-sensitively with the hex string from ByteUtil.bytesToHex, so
                // expectedMd5 must use the same letter case.
                isVerify = expectedMd5.equals(ret);
                if (!isVerify) {
                    handler.sendEmptyMessage(-2);
                    L.e(TAG, "fail to match " + skinName + " md5, " + ret + " / " + expectedMd5);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, "fail to verify file " + patchFileLocal.getAbsolutePath());
            }
        }

        // 校验通过后，移动到目标文件
        if (isVerify) {
            // Creates langs/<skinName> when it is missing, since the rename into it needs the
            // directory.
            saveFile.getParentFile().mkdir();
            isVerify = patchFileLocal.renameTo(saveFile);
            if (!isVerify) {
                handler.sendEmptyMessage(-3);
                L.e(TAG, "fail to move " + skinName + " from "
                        + patchFileLocal.getAbsolutePath() + " to " + saveFile.getAbsolutePath());
                return null;
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        // Reached when the MD5 did not match or could not be computed; the unused temp file is
        // removed.
        if (!isVerify) {
            if (!patchFileLocal.delete()) {
                L.e(TAG, "delete tmp patch fail");
            }
        }

        // The result depends on whether the target file exists, not on the flags above.
        if (saveFile.isFile()) {
            long xMillis = SystemClock.elapsedRealtime() - startTime;

            L.d(TAG, skinName + " (" + saveFile.length() + " bytes) finished in " + xMillis + "ms");
            return saveFile.getAbsolutePath();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        // The background result is the plugin path string, or null on any failure.
        String pluginPath = (String) o;
        super.onPostExecute(pluginPath);

        if (TextUtils.isEmpty(pluginPath)) {
            if (updateCallback != null) {
                updateCallback.onUpdatingError(new RuntimeException("downloadPlugin occur error"));
            }
        } else {

            if (updateCallback != null) {
                // The download stage ends here; the events that follow belong to the skin change
                // stage.
                updateCallback.onUpdatingComplete();
            }
            ISkinChangingCallback callback = new ISkinChangingCallback() {
                @Override
                public void notifyChangingStart() {
                    if (updateCallback != null) {
                        updateCallback.onChangingStart();
                    }
                }

                @Override
                public void notifyChangingError(Exception e) {
                    if (updateCallback != null) {
                        updateCallback.onChangingError(e);
                    }
                }

                @Override
                public void notifyChangingComplete() {
                    // After a successful change, each direct entry of langs whose path differs
                    // from pluginPath, ignoring case, is deleted, and failures are only logged.
                    File plugDir = new File(context.getFilesDir(), "langs");
                    File[] plugFiles = plugDir.listFiles();
                    if (plugFiles != null) {
                        for (File plugFile : plugFiles) {
                            if (!plugFile.getPath().equalsIgnoreCase(pluginPath)) {
                                if (!plugFile.delete()) {
                                    L.e(TAG, "tmp delete fail");
                                }
                            }
                        }
                    }
                    if (updateCallback != null) {
                        updateCallback.onChangingComplete();
                    }
                }
            };
            final SkinManager manager = SkinManager.getInstance();
            String appVersionName = manager.appVersion;
            L.e("changeSkin = " + pluginPath + " , " + skinPkgName);

            callback.notifyChangingStart();
            try {
                // Invalid parameters are turned into a changing error, and no load is started.
                if (!manager.checkPluginParams(pluginPath, skinPkgName, appVersionName)) {
                    throw new IllegalArgumentException("skinPluginPath or skinPkgName or appVersion not valid ! ");
                }
            } catch (IllegalArgumentException e) {
                callback.notifyChangingError(new RuntimeException("checkPlugin occur error"));
                return;
            }

            // Marks SkinManager as loading before its SkinLoadTask starts; the task receives the
            // bridging callback built above.
            manager.loadState.setLoading(true);
            manager.new SkinLoadTask(pluginPath, skinPkgName, skinName, appVersionName, callback).execute(new Void[0]);
        }
    }

    /**
     * Maps the progress codes sent by downloadPlugin to callback methods: 1 and -1 for download
     * success and failure, 2 and -2 for MD5 match and mismatch, 3 and -3 for move success and
     * failure; any other code is ignored.
     */
    static class MyHandler extends Handler {

        ISkinUpdatingCallback callback;

        public MyHandler(ISkinUpdatingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -3:
                    if (callback != null) {
                        Exception e = new Exception("Found an Exception when the Skin Plugs file was replacing.");
                        callback.onFileReplaceError();
                    }
                    break;

                case -2:
                    if (callback != null) {
                        Exception e = new Exception("The MD5 of Skin Plugs file is wrong.");
                        callback.onMD5CheckError();
                    }
                    break;

                case -1:
                    if (callback != null) {
                        Exception e = new Exception("Skin Plugs download failed.");
                        callback.onDownloadError();
                    }
                    break;

                case 1:
                    if (callback != null) {
                        callback.onDownloadSuccess();
                    }
                    break;

                case 2:
                    if (callback != null) {
                        callback.onMD5CheckSuccess();
                    }
                    break;

                case 3:
                    if (callback != null) {
                        callback.onFileReplaceSuccess();
                    }
                    break;
            }
        }
    }
}
