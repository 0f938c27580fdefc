/*
 * Tests Buffer and Segment by writing through the chainable methods and reading back by walking
 * the segment ring directly. They cover big-endian numbers, decimal and UTF-8 text, and how
 * segments split, compact and shift their bytes when written into.
 */
package com.mellador.clea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class BufferTest {

    @Test
    public void chainedWritesProduceBytes() {
        Buffer buffer = new Buffer();
        byte[] large = pattern(8192);
        // Every chained call must return the same buffer; numbers come out big-endian, so
        // writeShort 0x0203 yields 2, then 3.
        assertSame(buffer, buffer.writeByte(1)
                .writeShort(0x0203)
                .writeInt(0x04050607)
                .writeLong(0x08090a0b0c0d0e0fL)
                .writeDecimalLong(42)
                .writeUtf8("a")
                .write(new byte[] {16, 17})
                .write(new byte[] {0, 18, 19, 0}, 1, 2)
                .emitCompleteSegments()
                .buffer());
        assertEquals(1, buffer.write(ByteBuffer.wrap(new byte[] {20})));
        buffer.write(large);

        byte[] start = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, '4', '2', 'a', 16, 17,
                18, 19, 20};
        byte[] expected = Arrays.copyOf(start, start.length + large.length);
        System.arraycopy(large, 0, expected, start.length, large.length);
        // 8192 more bytes after the 23 already written cannot fit in one segment, so head has a
        // distinct next.
        assertNotSame(buffer.head, buffer.head.next);
        assertEquals(expected.length, buffer.size);
        assertArrayEquals(expected, bytes(buffer));
    }

    @Test
    public void writeDecimalLongWritesZeroAndNegatives() {
        Buffer buffer = new Buffer().writeDecimalLong(0).writeByte(' ').writeDecimalLong(-42)
                .writeByte(' ').writeDecimalLong(Long.MIN_VALUE);
        assertEquals("0 -42 -9223372036854775808",
                new String(bytes(buffer), StandardCharsets.UTF_8));
    }

    @Test
    public void writeUtf8EncodesMultiByteCharsAndReplacesUnpairedSurrogates() {
        Buffer buffer = new Buffer().writeUtf8("\u00e9\u20ac\ud83d\ude00");
        // é takes two bytes, € three, and the surrogate pair for one emoji four.
        assertArrayEquals(new byte[] {(byte) 0xc3, (byte) 0xa9, (byte) 0xe2, (byte) 0x82,
                (byte) 0xac, (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80}, bytes(buffer));
        // An unpaired high surrogate and a lone low one each become ?, and the b between them
        // survives.
        assertArrayEquals("?b?".getBytes(StandardCharsets.UTF_8),
                bytes(new Buffer().writeUtf8("\ud800b\udc00")));
    }

    @Test
    public void splitSharesLargePrefixAndCopiesSmallOne() {
        byte[] source = pattern(3000);
        Buffer buffer = new Buffer().write(source);
        Segment trailing = buffer.head;

        // The 2000-byte prefix becomes the new head and shares its array with the trailing 1000
        // bytes, so both are marked shared.
        buffer.head = trailing.split(2000);
        assertTrue(buffer.head.shared);
        assertTrue(trailing.shared);
        assertSame(trailing.data, buffer.head.data);

        Segment shared = buffer.head;
        // A 10-byte prefix is copied into its own array instead and stays unshared; the byte order
        // across the ring is unchanged.
        buffer.head = shared.split(10);
        assertFalse(buffer.head.shared);
        assertNotSame(shared.data, buffer.head.data);
        assertArrayEquals(source, bytes(buffer));
    }

    @Test(expected = IllegalArgumentException.class)
    public void splitRejectsMoreThanReadable() {
        Segment segment = new Segment();
        segment.limit = 10;
        // Only 10 bytes are readable, so asking for 11 throws.
        segment.split(11);
    }

    @Test
    public void compactMergesIntoPrev() {
        byte[] source = pattern(3000);
        Buffer buffer = new Buffer().write(source);
        Segment trailing = buffer.head;
        buffer.head = trailing.split(100);

        // The 100-byte head and the 2900 trailing bytes fit in one segment, so compact moves them
        // into head and leaves a ring of one.
        trailing.compact();
        assertSame(buffer.head, buffer.head.next);
        assertArrayEquals(source, bytes(buffer));
    }

    @Test
    public void writeToShiftsSinkWhenItsEndIsFull() {
        Segment sink = new Segment();
        sink.data[8000] = 1;
        sink.pos = 8000;
        sink.limit = 8190;
        Segment source = new Segment();
        source.data[0] = 2;
        source.limit = 100;

        // The sink holds 190 bytes at 8000..8190, and 100 more would pass 8192, so its bytes move
        // to 0 first: limit becomes 290, the old byte sits at 0 and the new one at 190.
        source.writeTo(sink, 100);
        assertEquals(0, sink.pos);
        assertEquals(290, sink.limit);
        assertEquals(1, sink.data[0]);
        assertEquals(2, sink.data[190]);
    }

    private static byte[] pattern(int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Values cycle every 251 bytes, so a shifted or reordered copy does not match.
            result[i] = (byte) (i % 251);
        }
        return result;
    }

    /** Reads the buffer's bytes by walking its segments from head. */
    private static byte[] bytes(Buffer buffer) {
        byte[] result = new byte[(int) buffer.size];
        int offset = 0;
        Segment segment = buffer.head;
        // Walks the ring once from head, so the buffer must not be empty.
        do {
            int count = segment.limit - segment.pos;
            System.arraycopy(segment.data, segment.pos, result, offset, count);
            offset += count;
            segment = segment.next;
        } while (segment != buffer.head);
        return result;
    }
}
