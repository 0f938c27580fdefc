/*
 * Keeps the upstream publisher for subclasses, which implement subscribeActual to subscribe to it
 * and emit U values downstream.
 */
package com.mellador.clea;

import org.reactivestreams.Publisher;

/**
 * Base for flowables that read from an upstream publisher of T and emit U.
 */
public abstract class Flowable<T, U> extends io.reactivex.Flowable<U> {

    protected final Publisher<T> source;

    protected Flowable(Publisher<T> source) {
        this.source = source;
    }
}
