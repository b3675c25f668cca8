package com.ys.universalimageloader.cache.disc;

import com.ys.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps downloaded images as files in one folder, named after their URI.
 */
public class DiskCache {

    private final File directory;
    private final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /** The cache file of {@code imageUri} (it exists only once the image was saved). */
    public File get(String imageUri) {
        return new File(directory, fileNameGenerator.generate(imageUri));
    }

    /** Saves the stream as the cache file of {@code imageUri}, reporting the bytes copied so far. */
    public File save(String imageUri, InputStream in, int total, CopyListener listener) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Can't create the image cache folder " + directory);
        }
        File file = get(imageUri);
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[32 * 1024];
            int current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (listener != null) {
                    listener.onBytesCopied(current, total);
                }
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Can't save the image cache file " + file);
        }
        return file;
    }

    public interface CopyListener {
        void onBytesCopied(int current, int total);
    }
}
