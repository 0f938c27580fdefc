package com.mellador.clea;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class SourceWrapperTest {

    @Test
    public void valuesPassWhileRequested() {
        PublishProcessor<Integer> processor = PublishProcessor.create();
        TestSubscriber<Integer> subscriber = new TestSubscriber<Integer>(2);
        new SourceWrapper<Integer>(processor).subscribe(subscriber);

        processor.onNext(1);
        processor.onNext(2);
        subscriber.request(1);
        processor.onNext(3);
        processor.onComplete();
        subscriber.assertResult(1, 2, 3);
    }

    @Test
    public void valueWithoutRequestEndsWithMissingBackpressure() {
        TestSubscriber<Integer> subscriber = new TestSubscriber<Integer>(2);
        new SourceWrapper<Integer>(io.reactivex.Flowable.range(1, 3)).subscribe(subscriber);

        subscriber.assertFailure(MissingBackpressureException.class, 1, 2);
    }
}
