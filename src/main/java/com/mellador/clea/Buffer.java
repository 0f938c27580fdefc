/*
 * In-memory byte sink. Every write goes to the tail segment of the ring that head starts, and a
 * fresh segment comes from SegmentPool when the tail is full or not owned. Integers are written
 * big-endian and strings as UTF-8, and size grows by exactly the bytes appended. Nothing is ever
 * passed on, so flush, close and emitCompleteSegments do nothing, and buffer returns this same
 * object.
 */
package com.mellador.clea;

import java.nio.ByteBuffer;

/**
 * Bytes in a circularly-linked list of segments. Writes append at the tail, head.prev.
 */
public final class Buffer implements BufferSink {

    /**
     * Null until the first write; the ring's first segment, whose prev is the tail.
     */
    Segment head;

    /**
     * Total bytes written; each write method adds its own count once.
     */
    long size;

    /** Returns the tail, first appending a new segment if the tail lacks minimumCapacity bytes. */
    Segment writableSegment(int minimumCapacity) {
        // An empty buffer gets one segment linked to itself in both directions, so that segment is
        // both head and tail.
        if (head == null) {
            head = SegmentPool.take();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        // The code treats 8192 as a segment's capacity. A tail without room for minimumCapacity
        // bytes, or one that is not owned, gets a new segment pushed after it. Because the integer
        // writers reserve their whole width here, an int is never split across segments.
        if (tail.limit + minimumCapacity > 8192 || !tail.owner) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    @Override
    public Buffer writeByte(int value) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) value;
        size += 1;
        return this;
    }

    @Override
    public Buffer writeShort(int value) {
        return writeBigEndian(value, 2);
    }

    @Override
    public Buffer writeInt(int value) {
        return writeBigEndian(value, 4);
    }

    @Override
    public Buffer writeLong(long value) {
        return writeBigEndian(value, 8);
    }

    /** Appends the low byteCount bytes of value, most significant first. */
    private Buffer writeBigEndian(long value, int byteCount) {
        Segment tail = writableSegment(byteCount);
        // Example: writeShort(0x1234) runs with shift 8 and then 0, appending 0x12 and then 0x34;
        // only the low byteCount bytes of value are kept.
        for (int shift = (byteCount - 1) * 8; shift >= 0; shift -= 8) {
            tail.data[tail.limit++] = (byte) (value >>> shift);
        }
        size += byteCount;
        return this;
    }

    @Override
    public Buffer writeDecimalLong(long value) {
        return writeUtf8(Long.toString(value));
    }

    /**
     * Writes the string as UTF-8. A surrogate pair becomes one 4-byte code point; a surrogate
     * without its partner becomes '?'.
     */
    @Override
    public Buffer writeUtf8(String string) {
        for (int i = 0; i < string.length(); i++) {
            int c = string.charAt(i);
            // Each writeByte call adds to size, so this method never changes size itself. Example:
            // 'A' is one byte, 'é' (0xE9) becomes 0xC3 0xA9, and any other character outside the
            // surrogate range takes three bytes.
            if (c < 0x80) {
                writeByte(c);
            } else if (c < 0x800) {
                writeByte(0xc0 | c >> 6);
                writeByte(0x80 | c & 0x3f);
            } else if (c < 0xd800 || c > 0xdfff) {
                writeByte(0xe0 | c >> 12);
                writeByte(0x80 | c >> 6 & 0x3f);
                writeByte(0x80 | c & 0x3f);
            } else {
                // A high surrogate at the end of the string is paired with 0, which fails the
                // range test below and writes '?'.
                int low = i + 1 < string.length() ? string.charAt(i + 1) : 0;
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    writeByte('?');
                } else {
                    // Example: the pair 0xD83D 0xDE00 gives 0x10000 + (0x3D << 10 | 0x200) =
                    // 0x1F600, which is written as four bytes; i++ then skips the low surrogate
                    // already used.
                    int codePoint = 0x10000 + ((c - 0xd800) << 10 | (low - 0xdc00));
                    writeByte(0xf0 | codePoint >> 18);
                    writeByte(0x80 | codePoint >> 12 & 0x3f);
                    writeByte(0x80 | codePoint >> 6 & 0x3f);
                    writeByte(0x80 | codePoint & 0x3f);
                    i++;
                }
            }
        }
        return this;
    }

    @Override
    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    @Override
    public Buffer write(byte[] source, int offset, int byteCount) {
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = writableSegment(1);
            // Copies as much as fits in the tail, so a long array spreads over several segments;
            // asking for just 1 byte of room lets a partly filled tail be topped up first.
            int toCopy = Math.min(end - offset, 8192 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        // Added once after the loop; byteCount equals the sum of the chunks copied.
        size += byteCount;
        return this;
    }

    @Override
    public int write(ByteBuffer source) {
        // Takes every remaining byte, which moves the source's position up to its limit, and
        // returns that count.
        int byteCount = source.remaining();
        int remaining = byteCount;
        while (remaining > 0) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(remaining, 8192 - tail.limit);
            source.get(tail.data, tail.limit, toCopy);
            remaining -= toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return byteCount;
    }

    @Override
    public Buffer buffer() {
        return this;
    }

    @Override
    public Buffer emitCompleteSegments() {
        return this;
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void close() {
    }
}
