// Stand-in for SystemTransformSim of the vendor's stream SDK (com.ez.stream, not served): the
// converter of the device's stream format into MP4 files. Without the native muxer it writes the
// stream as it is (header, then data) to the target file; a file conversion copies the source file
// and reports its progress in percent.
package com.ez.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemTransformSim {

    public static class Percent {
        public int percent;
    }

    private final byte[] header;
    private final int targetType;
    private final String srcPath;
    private final String destPath;
    private OutputStream out;
    private volatile int percent;
    private Thread worker;
    private volatile boolean stopped;

    private SystemTransformSim(byte[] header, int targetType, String srcPath, String destPath) {
        this.header = header;
        this.targetType = targetType;
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** A stream conversion: the header comes now, the data through inputData. */
    public static SystemTransformSim create(byte[] header, int headerLen, int targetType, String destPath) {
        byte[] h = new byte[headerLen];
        System.arraycopy(header, 0, h, 0, headerLen);
        return new SystemTransformSim(h, targetType, null, destPath);
    }

    /** A file conversion of srcPath into destPath, run by start. */
    public static SystemTransformSim create(int targetType, String srcPath, String destPath) {
        return new SystemTransformSim(null, targetType, srcPath, destPath);
    }

    /** 0 when the conversion started, -1 when the target or the source can't be opened. */
    public synchronized int start(String secretKey) {
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (srcPath == null) {
                out = new FileOutputStream(dest);
                out.write(header);
                return 0;
            }
            final File src = new File(srcPath);
            if (!src.isFile()) {
                return -1;
            }
            final long total = src.length();
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    copy(src, total);
                }
            }, "SystemTransformSim");
            worker.start();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private void copy(File src, long total) {
        try (InputStream in = new FileInputStream(src); OutputStream o = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                o.write(buf, 0, n);
                done += n;
                percent = total == 0 ? 99 : (int) Math.min(99, done * 100 / total);
            }
            o.flush();
            percent = stopped ? -1 : 100;
        } catch (IOException e) {
            percent = -1;
        }
    }

    /** Writes one chunk of stream data; returns 0, or -1 when the conversion isn't open. */
    public synchronized int inputData(int dataType, byte[] data, int len) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, 0, len);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public Percent getPercent() {
        Percent p = new Percent();
        p.percent = percent;
        return p;
    }

    public synchronized void stop() {
        stopped = true;
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    public void release() {
        stop();
        Thread w = worker;
        if (w != null && w != Thread.currentThread()) {
            try {
                w.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
