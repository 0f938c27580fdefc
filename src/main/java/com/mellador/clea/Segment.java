package com.mellador.clea;

import javax.annotation.Nullable;

/**
 * Chunk of at most 8192 bytes in a doubly linked list. Readable bytes are data[pos, limit), with 0
 * <= pos <= limit <= 8192.
 */
final class Segment {

  final byte[] data;

  /** The next byte of application data byte to read in this segment. */
  int pos;

  /** The first byte of available data ready to be written to. */
  int limit;

  /** True if other segments use the same byte array. */
  boolean shared;

  /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
  boolean owner;

  /** Next segment in a linked or circularly-linked list. */
  Segment next;

  /** Previous segment in a circularly-linked list. */
  Segment prev;

  Segment() {
    this.data = new byte[8192];
    this.owner = true;
    this.shared = false;
  }

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Returns a new segment that shares the underlying byte array with this. Adjusting pos and limit
   * are safe but writes are forbidden. This also marks the current segment as shared.
   */
  final Segment sharedCopy() {
    // Once shared, neither segment may shift bytes in writeTo, because the other still reads the
    // same array.
    shared = true;
    return new Segment(data, pos, limit, true, false);
  }

  /**
   * Removes this segment of a circularly-linked list and returns its successor.
   * Returns the new head of the list, or null if this segment was the last
   * segment.
   */
  @Nullable
  public final Segment pop() {
    // A lone segment links to itself, so null means the list is now empty. Links are cleared so a
    // popped segment keeps no stale neighbours.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  /**
   * Appends {@code segment} after this segment in the circularly-linked list.
   * Returns the pushed segment.
   */
  public final Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /**
   * Splits this segment into two segments, returning the leading segment. This
   * segment will contain the trailing segment. The leading segment may not be empty.
   *
   */
  public final Segment split(int byteCount) {
    // byteCount must run from 1 to the readable count. For pos 100 and limit 300, that is 1 to
    // 200.
    if (byteCount <= 0 || byteCount > limit - pos) throw new IllegalArgumentException();

    Segment prefix;

    // Large prefixes share the byte array; small ones are copied into a pooled segment.
    if (byteCount >= 1024) {
      prefix = sharedCopy();
    } else {
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, 0, byteCount);
    }

    // prefix.pos is 0 for a pooled copy or this.pos for a shared copy, so limit covers exactly
    // byteCount bytes. Pushing after prev keeps byte order, so this segment must already be in a
    // list.
    prefix.limit = prefix.pos + byteCount;
    pos += byteCount;
    prev.push(prefix);
    return prefix;
  }

  /**
   * Moves this segment's data into its predecessor when the predecessor has room,
   * then removes and recycles this segment.
   */
  public final void compact() {
    if (prev == this) throw new IllegalStateException();
    if (!prev.owner) return; // Cannot compact: prev isn't writable.
    int byteCount = limit - pos;
    // Example: prev.limit 8000 and prev.pos 500 give 8192 - 8000 + 500 = 692 bytes. If prev is
    // shared, only 192, since its bytes cannot shift.
    int availableByteCount = 8192 - prev.limit + (prev.shared ? 0 : prev.pos);
    if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
    writeTo(prev, byteCount);
    pop();
    SegmentPool.recycle(this);
  }

  /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
  public final void writeTo(Segment sink, int byteCount) {
    if (!sink.owner) throw new IllegalArgumentException();
    if (sink.limit + byteCount > 8192) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) throw new IllegalArgumentException();
      if (sink.limit + byteCount - sink.pos > 8192) throw new IllegalArgumentException();
      // Moves readable bytes to index 0, reclaiming the pos bytes already consumed.
      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }
}
