package com.mellador.clea;

import java.io.Flushable;

/**
 * Output that holds written bytes until it is flushed.
 */
public interface BufferedOutput extends Flushable {
}
