package com.hikvision.hikconnect.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id made on the app's first run and kept in the app's files, so it stays the same until
 * the app is reinstalled or its data is cleared.
 */
public final class Installation {

    private static final String FILE_NAME = "INSTALLATION";
    private static String installationId;

    private Installation() {
    }

    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    installationId = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return installationId;
    }
}
