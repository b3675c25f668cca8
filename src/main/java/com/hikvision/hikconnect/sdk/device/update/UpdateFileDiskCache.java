/*
 * Keeps update files in one directory under a 400 MiB cap (400 << 20 = 419,430,400 bytes) and
 * evicts the least recently used file first. entries is an access-ordered LinkedHashMap, so
 * getFile and put move a name to the tail and eviction takes from the head. Files already on disk
 * are loaded oldest-modified first when the cache is built. createFile registers a file with its
 * expected length and trims the cache, and deleteFile removes one. totalSize is the sum of
 * recorded sizes, and it changes together with entries under the instance lock.
 */
package com.hikvision.hikconnect.sdk.device.update;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateFileDiskCache {

    /**
     * Size is recorded rather than re-read, so createFile can register the expected length before
     * any bytes are written.
     */
    class InternalFile {

        File file;
        long size;

        InternalFile(@NonNull File file) {
            this.file = file;
            this.size = file.length();
        }

        InternalFile(@NonNull File file, long size) {
            this.file = file;
            this.size = size;
        }
    }

    private File directory;
    private long maxSize;
    private long totalSize;
    private final LinkedHashMap<String, InternalFile> entries;

    public UpdateFileDiskCache(@NonNull String path) {
        File dir = new File(path);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                // A path that exists but is not a directory is rejected at construction.
                throw new RuntimeException("path must be a directory");
            }
        } else {
            dir.mkdirs();
        }
        directory = dir;
        maxSize = 400 << 20;
        // The third argument turns on access order, which makes this an LRU map.
        entries = new LinkedHashMap<>(0, 0.75f, true);
        loadExistingFiles();
    }

    private void loadExistingFiles() {
        File[] files = directory.listFiles();
        if (files != null) {
            // Sorting by ascending modification time inserts the oldest file first, so it is the
            // first evicted.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            for (File file : files) {
                totalSize += file.length();
                entries.put(file.getName(), new InternalFile(file));
            }
        }
    }

    /**
     * Replacing a name subtracts the old size: re-creating a file at 100 bytes over a recorded 80
     * adds a net 20.
     */
    private void putAndTrim(@NonNull final String fileName, @NonNull InternalFile item) {
        synchronized (this) {
            totalSize += item.size;
            InternalFile previous = entries.put(fileName, item);
            if (previous != null) {
                totalSize -= previous.size;
            }
        }
        while (true) {
            synchronized (this) {
                if (totalSize < 0 || (entries.isEmpty() && totalSize != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (totalSize <= maxSize) {
                    break;
                }
                Map.Entry<String, InternalFile> toEvict = null;
                // The first entry in iteration order is the least recently used one.
                for (Map.Entry<String, InternalFile> entry : entries.entrySet()) {
                    toEvict = entry;
                    break;
                }
                if (toEvict == null) {
                    break;
                }
                final String key = toEvict.getKey();
                final InternalFile oldValue = toEvict.getValue();
                boolean removed = oldValue.file.delete();
                // A file already gone from disk also counts as removed.
                if (removed || !oldValue.file.exists()) {
                    entries.remove(key);
                    totalSize -= oldValue.size;
                } else {
                    // A file that cannot be deleted is put back, which moves it to the tail, and
                    // trimming stops, so the total can stay above the cap.
                    entries.put(key, oldValue);
                    break;
                }
            }
        }
    }

    /**
     * Returns null for an unknown name; a successful lookup counts as a use and protects the file
     * from eviction.
     */
    final File getFile(@NonNull String fileName) {
        synchronized (this) {
            InternalFile result = entries.get(fileName);
            if (result != null) {
                return result.file;
            }
            return null;
        }
    }

    final boolean deleteFile(@NonNull String fileName) {
        synchronized (this) {
            synchronized (this) {
                InternalFile item = entries.get(fileName);
                if (item != null) {
                    long itemFileSize = item.size;
                    // Bookkeeping changes only when the delete succeeds; otherwise the entry stays
                    // and false is returned.
                    boolean deleted = item.file.delete();
                    if (deleted) {
                        totalSize -= itemFileSize;
                        entries.remove(fileName);
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * An existing file is reused, and its recorded size is the length argument, not its current
     * size. Returns null if creation fails or throws. Example: a total of 390 MiB plus a 50 MiB
     * request gives 440 MiB, and the oldest files are deleted until the total is at most 400 MiB.
     */
    public final synchronized File createFile(@NonNull String fileName, long length) {
        try {
            final File file = new File(directory, fileName);
            if (file.exists() || file.createNewFile()) {
                putAndTrim(fileName, new InternalFile(file, length));
                return file;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
