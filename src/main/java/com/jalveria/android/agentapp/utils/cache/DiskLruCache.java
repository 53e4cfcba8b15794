package com.jalveria.android.agentapp.utils.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded cache of files in one folder, in the manner of JakeWharton's DiskLruCache: an
 * entry is written through an Editor into a ".tmp" file and shows up only on commit. Entries are
 * files named "key.index"; reading one marks it as used, and when the folder grows past maxSize
 * the least recently used files go first.
 */
public class DiskLruCache {

    private final File directory;
    private final long maxSize;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * An existing folder is used as it stands, and the files already in it count as entries.
     */
    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    private File file(String key, int index) {
        // Key "abc" with index 0 names the file "abc.0"; the temporary file is "abc.0.tmp".
        return new File(directory, key + "." + index);
    }

    /**
     * The entry's snapshot, or null when nothing is stored under the key.
     */
    public synchronized Snapshot get(String key) throws IOException {
        File file = file(key, 0);
        if (!file.exists()) return null;
        // The modification time is the recency that trimToSize sorts by, so reading an entry moves
        // it to the back of the eviction order.
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(key);
    }

    public synchronized Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Matches every file named with the key and a dot: all indexes of the entry and
                // their ".tmp" files.
                if (file.getName().startsWith(key + ".")) removed |= file.delete();
            }
        }
        return removed;
    }

    /**
     * Deletes every entry.
     */
    public synchronized void delete() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        // The total includes ".tmp" files still being written.
        for (File file : files) size += file.length();
        if (size <= maxSize) return;
        // Oldest modification time first, so the least recently read or written files are deleted
        // first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= maxSize) break;
            // Files being written are never deleted, though their size still counts, so the loop
            // can end with the folder above maxSize.
            if (file.getName().endsWith(".tmp")) continue;
            size -= file.length();
            file.delete();
        }
    }

    public class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        /**
         * A FileInputStream on the entry's value, for its file descriptor.
         */
        public InputStream getInputStream(int index) throws FileNotFoundException {
            // No existence check: a file removed since get throws FileNotFoundException here.
            return new FileInputStream(file(key, index));
        }
    }

    public class Editor {
        private final String key;
        private int index = -1;

        private Editor(String key) {
            this.key = key;
        }

        private File temp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Only the index opened last is committed or aborted.
            this.index = index;
            return new FileOutputStream(temp(index));
        }

        public void commit() throws IOException {
            // Nothing was written, so there is nothing to commit.
            if (index < 0) return;
            File target = file(key, index);
            // The old value is removed first because File.renameTo may fail when the target
            // exists.
            target.delete();
            if (!temp(index).renameTo(target)) {
                throw new IOException("cannot commit " + target);
            }
            trimToSize();
        }

        public void abort() throws IOException {
            if (index >= 0) temp(index).delete();
        }
    }
}
