/*
 * Holds the state shared by the certificate update tasks: a lazily created singleton with the app
 * context, an OkHttp client that the tasks build on first use, a cert directory under internal
 * storage, and a one-thread executor that runs the queued downloads one at a time in order. Tasks
 * call ensureCacheDir before using cacheDir, and createSslSocketFactory supplies the trust setup
 * for their client.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import android.content.Context;

import com.hikvision.hikconnect.sdk.util.IOUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class CertUpdateHelper {
    static final String logTag = "CertUpdateHelper";
    private static CertUpdateHelper instance;
    Context context = LocalInfo.getInstance().context;
    OkHttpClient client;
    File cacheDir;
    ExecutorService executor = Executors.newFixedThreadPool(1);

    public static CertUpdateHelper getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CertUpdateHelper.class) {
                if (instance == null) {
                    instance = new CertUpdateHelper();
                }
            }
        }

        return instance;
    }

    private CertUpdateHelper() {
    }

    final void ensureCacheDir() {
        if (this.cacheDir == null) {
            // The directory is resolved once and kept, so later calls return without touching the
            // disk.
            this.cacheDir = new File(this.context.getFilesDir(), "cert");
            if (!this.cacheDir.exists()) {
                this.cacheDir.mkdirs();
            }

        }
    }

    // Builds a socket factory that trusts only the certificate bundled in the assets.
    static SSLSocketFactory createSslSocketFactory(Context context) {
        InputStream afile = null;

        SSLSocketFactory socketFactory;
        try {
            afile = context.getAssets().open("hc.pri.der");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the bundled certificate is its only
            // trusted entry.
            caKs.load(null);
            caKs.setCertificateEntry("certificate", certificateFactory.generateCertificate(afile));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caKs);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
            return socketFactory;
        } catch (Exception ex) {
            LogUtil.debugThrowable(logTag, ex);
            // On any failure the error is logged and null is returned; callers pass the result
            // straight to the client builder.
            socketFactory = null;
        } finally {
            IOUtil.closeQuietly(afile);
        }

        return socketFactory;
    }

}
