/*
 * Subscribes to its source with an unbounded request and forwards values only while downstream has
 * outstanding requests. A value that arrives with none pending cancels the source and ends the
 * stream with MissingBackpressureException. The inner subscriber is the downstream's Subscription
 * and keeps the pending request count in its own AtomicLong value.
 */
package com.mellador.clea;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;

public final class SourceWrapper<T> extends Flowable<T, T> {

    public SourceWrapper(Publisher<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new InnerSubscriber<T>(s));
    }

    /**
     * The AtomicLong value is the number of items downstream has requested but not yet received.
     */
    static final class InnerSubscriber<T>
            extends AtomicLong
            implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = -3176480756392482682L;

        final Subscriber<? super T> downstream;

        Subscription upstream;

        /**
         * Set by the first terminal signal. It is checked on every later signal.
         */
        boolean done;

        InnerSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate rejects a second subscription, so only the first one is used.
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;

                // Downstream gets the subscription before anything is requested upstream, so it
                // can request first. A value that arrives with no outstanding request cancels
                // upstream and ends the stream with MissingBackpressureException.
                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Each forwarded value lowers the pending count by one. For example, a request of 2
            // lets two values through and the third fails.
            if (get() != 0) {
                downstream.onNext(t);
                BackpressureHelper.produced(this, 1);
            } else {
                upstream.cancel();
                onError(new MissingBackpressureException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onError(Throwable t) {
            // After a terminal signal, later errors go to RxJavaPlugins, while later values and
            // completions are dropped.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            // Requests of zero or less are rejected by validate and never added. add caps the
            // running total at Long.MAX_VALUE instead of overflowing.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
