/*
 * Process-wide free list of segments used by every buffer and guarded by the class lock; take pops
 * the head or allocates a new one, and recycle pushes onto it until the cap is reached.
 */
package com.mellador.clea;

/**
 * Keeps unused segments so they can be taken again instead of allocated. Holds at most 64 KiB.
 */
final class SegmentPool {

    static final long MAX_SIZE = 64 * 1024;

    /** First pooled segment; the rest follow through next. */
    static Segment next;

    /** Bytes held by the pooled segments. */
    static long byteCount;

    private SegmentPool() {
    }

    static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                result.next = null;
                // Each pooled segment counts as 8192 bytes.
                byteCount -= 8192;
                return result;
            }
        }
        // Allocation happens outside the lock.
        return new Segment();
    }

    /**
     * Pools a segment that is in no list. Shared segments are dropped, since another segment still
     * reads their byte array.
     */
    static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return;
        synchronized (SegmentPool.class) {
            // With eight segments pooled the count is 65536, so a ninth is dropped and left to the
            // garbage collector.
            if (byteCount + 8192 > MAX_SIZE) return;
            byteCount += 8192;
            segment.next = next;
            // pos and limit are zeroed so a segment taken later starts empty.
            segment.pos = 0;
            segment.limit = 0;
            next = segment;
        }
    }
}
