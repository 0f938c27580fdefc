/*
 * Checks that SourceWrapper honours downstream demand over a PublishProcessor, which emits
 * whenever the test calls onNext; each TestSubscriber starts with two values requested.
 */
package com.mellador.clea;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class SourceWrapperTest {

    @Test
    public void valuesPassWhileRequested() {
        PublishProcessor<Integer> processor = PublishProcessor.create();
        TestSubscriber<Integer> subscriber = new TestSubscriber<Integer>(2);
        new SourceWrapper<Integer>(processor).subscribe(subscriber);

        processor.onNext(1);
        processor.onNext(2);
        subscriber.request(1);
        // The first two values use up the initial demand; request(1) makes room for the third.
        processor.onNext(3);
        processor.onComplete();
        subscriber.assertResult(1, 2, 3);
    }

    @Test
    public void valueWithoutRequestEndsWithMissingBackpressureAndCancels() {
        PublishProcessor<Integer> processor = PublishProcessor.create();
        TestSubscriber<Integer> subscriber = new TestSubscriber<Integer>(2);
        new SourceWrapper<Integer>(processor).subscribe(subscriber);

        processor.onNext(1);
        processor.onNext(2);
        processor.onNext(3);
        // A third value with no demand ends the stream with MissingBackpressureException after 1
        // and 2, and the upstream is cancelled, leaving the processor with no subscribers.
        subscriber.assertFailure(MissingBackpressureException.class, 1, 2);
        assertFalse(processor.hasSubscribers());
    }
}
