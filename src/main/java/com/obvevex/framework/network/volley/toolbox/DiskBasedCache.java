/*
 * Stores each entry in one file whose name comes from the key's hash codes, and keeps only an
 * in-memory index of key to file size. initialize must run first to fill that index from disk,
 * because get returns null for any key not in the index. Each file holds the magic number and the
 * key, then the entry's fields, headers and body; put writes them, and readHeader and readEntry
 * read them back in the same order. Every public method is synchronized, so the index and
 * mTotalSize change under one lock.
 */
package com.obvevex.framework.network.volley.toolbox;

import com.obvevex.framework.network.volley.Cache;
import com.squareup.okhttp.Headers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each entry in its own file in the given directory. When the files pass 5 MB in all, the
 * entries used least recently are deleted until 90% of that is left.
 */
public class DiskBasedCache implements Cache {

    /**
     * 5 MB is 5,242,880 bytes.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;

    /**
     * After pruning, the total plus the new entry must fall below 90% of the limit, about
     * 4,718,592 bytes, which leaves room before the next prune.
     */
    private static final float HYSTERESIS_FACTOR = 0.9f;

    /**
     * Marks a file written by this class; files without it are deleted on initialize.
     */
    private static final int CACHE_MAGIC = 0x20150306;

    /**
     * Key to file size, in access order, so iteration starts with the entry used least recently.
     */
    private final Map<String, Long> mEntries = new LinkedHashMap<String, Long>(16, .75f, true);

    /**
     * The sum of the sizes in mEntries, kept in step by putEntry, remove and pruneIfNeeded.
     */
    private long mTotalSize = 0;

    private final File mRootDirectory;

    private final int mMaxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = DEFAULT_DISK_USAGE_BYTES;
    }

    @Override
    public synchronized void clear() {
        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mEntries.clear();
        mTotalSize = 0;
    }

    @Override
    public synchronized Entry get(String key) {
        // A key absent from the index is a miss even if a file for it exists.
        if (!mEntries.containsKey(key)) {
            return null;
        }
        File file = getFileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            String storedKey = readHeader(in);
            // Two keys can map to the same file name; the stored key tells them apart, and a
            // mismatch counts as a miss.
            if (!key.equals(storedKey)) {
                return null;
            }
            Entry entry = readEntry(in);
            // The body length comes after the headers, matching the order in which put writes
            // them.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // A file that cannot be read is removed from both the disk and the index.
            remove(key);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Reads the key of every file in the directory; unreadable files are deleted.
     */
    @Override
    public synchronized void initialize() {
        // A missing directory is created, and the index stays empty.
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
            return;
        }

        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                String key = readHeader(in);
                // The file's full length, not just the body size, is what counts toward the limit.
                putEntry(key, file.length());
            } catch (IOException e) {
                file.delete();
            } finally {
                close(in);
            }
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            // Only the two times change; the entry is read back and then written again whole under
            // the same key.
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Room is made before writing, with the body length as the estimate; the key and headers
        // add to the file but are not counted here.
        pruneIfNeeded(entry.data.length);
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            // A null etag is stored as an empty string, and readEntry turns it back into null.
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Headers headers = entry.responseHeaders;
            int count = headers == null ? 0 : headers.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeUTF(headers.name(i));
                out.writeUTF(headers.value(i));
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            // The stream is closed before measuring, so file.length() includes every buffered
            // byte; out is then set to null so the catch does not close it a second time.
            out.close();
            out = null;
            putEntry(key, file.length());
        } catch (IOException e) {
            close(out);
            // A partly written file is deleted, and the index is not updated.
            file.delete();
        }
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
        Long size = mEntries.remove(key);
        if (size != null) {
            mTotalSize -= size;
        }
    }

    /**
     * The file name is made of the hash codes of the key's two halves, so it is safe on any file
     * system.
     */
    private String getFilenameForKey(String key) {
        // For example, for "abcd" the name is the hash code of "ab" (3105) followed by that of
        // "cd" (3169), giving "31053169"; a negative hash code adds a minus sign.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    private File getFileForKey(String key) {
        return new File(mRootDirectory, getFilenameForKey(key));
    }

    private void pruneIfNeeded(int neededSpace) {
        // Nothing is deleted while the total plus the new entry stays under the limit. For
        // example, 5,000,000 used plus 300,000 needed is 5,300,000, so pruning starts and stops
        // once the sum drops below 4,718,592.
        if ((mTotalSize + neededSpace) < mMaxCacheSizeInBytes) {
            return;
        }

        // Because the map is in access order, iteration starts with the least recently used key.
        Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> e = iterator.next();
            getFileForKey(e.getKey()).delete();
            mTotalSize -= e.getValue();
            // Removing through the iterator is what lets the map change during this loop.
            iterator.remove();

            if ((mTotalSize + neededSpace) < mMaxCacheSizeInBytes * HYSTERESIS_FACTOR) {
                break;
            }
        }
    }

    private void putEntry(String key, long size) {
        // Replacing a key subtracts its old size, so mTotalSize never counts a file twice.
        Long old = mEntries.put(key, size);
        if (old != null) {
            mTotalSize -= old;
        }
        mTotalSize += size;
    }

    private static String readHeader(DataInputStream in) throws IOException {
        // A file without the magic number fails here; initialize deletes it, and get deletes it
        // through remove.
        if (in.readInt() != CACHE_MAGIC) {
            throw new IOException("not a cache file");
        }
        return in.readUTF();
    }

    private static Entry readEntry(DataInputStream in) throws IOException {
        Entry entry = new Entry();
        entry.etag = in.readUTF();
        if (entry.etag.length() == 0) {
            entry.etag = null;
        }
        entry.serverDate = in.readLong();
        entry.lastModified = in.readLong();
        entry.ttl = in.readLong();
        entry.softTtl = in.readLong();
        Headers.Builder headers = new Headers.Builder();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            headers.add(in.readUTF(), in.readUTF());
        }
        entry.responseHeaders = headers.build();
        return entry;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
