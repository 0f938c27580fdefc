/*
 * Declares a byte sink that is also a WritableByteChannel. Each write method returns the sink
 * itself, so writes can be chained in one expression, and buffer() returns the sink's Buffer.
 */
package com.mellador.clea;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferSink extends BufferedOutput, WritableByteChannel {
    BufferSink writeLong(long value) throws IOException;

    BufferSink writeShort(int value) throws IOException;

    BufferSink write(byte[] source) throws IOException;

    BufferSink write(byte[] source, int offset, int byteCount) throws IOException;

    Buffer buffer();

    BufferSink emitCompleteSegments() throws IOException;

    @Override
    void flush() throws IOException;

    BufferSink writeUtf8(String string) throws IOException;

    BufferSink writeByte(int value) throws IOException;

    BufferSink writeDecimalLong(long value) throws IOException;

    BufferSink writeInt(int value) throws IOException;
}
