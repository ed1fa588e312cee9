/*
 * Two lists hold the same buffers: one in return order for eviction, and one sorted by length for
 * lookup. getBuf takes the smallest pooled buffer that is long enough and removes it from both
 * lists; returnBuf adds to both and then trims. Every method is synchronized on the pool, so
 * threads may share one instance.
 */
package com.obvevex.framework.network.volley.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte buffers for reuse, up to sizeLimit bytes in all; the buffers used least
 * recently are let go first.
 */
public class ByteArrayPool {
    private final List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
    private final List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);

    private int mCurrentSize = 0;

    private final int mSizeLimit;

    protected static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * Gives a pooled buffer of at least len bytes, or a new one when none fits.
     */
    public synchronized byte[] getBuf(int len) {
        // The list is sorted ascending, so the first fit is the smallest, though it may be longer
        // than len. For example, with 100- and 400-byte buffers pooled, getBuf(200) returns the
        // 400-byte one.
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // A buffer larger than the whole limit is never kept.
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // binarySearch returns -(insertion point) - 1 when no equal length exists; for example, -3
        // becomes index 2.
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    private synchronized void trim() {
        while (mCurrentSize > mSizeLimit) {
            // The oldest returned buffers go first, until the total is back within the limit.
            byte[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
}
