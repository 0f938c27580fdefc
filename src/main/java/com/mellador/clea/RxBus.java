/*
 * Process-wide event bus built on one serialized subject, which remembers the last event of each
 * class for sticky subscribers.
 */
package com.mellador.clea;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Events posted anywhere in the app, delivered on the posting thread to each subscriber of their
 * type.
 */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the event's exact class, so a sticky lookup for a supertype misses events of its
     * subclasses, although ofType does match them.
     */
    private final Map<Class<?>, Object> lastEvents = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        // A later post of the same class replaces the stored one.
        lastEvents.put(event.getClass(), event);
        bus.onNext(event);
    }

    /**
     * Events of the type posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    /**
     * The last event of the type posted so far, if any, then those posted from now on.
     */
    public <T> Observable<T> toObservableSticky(Class<T> type) {
        Object last = lastEvents.get(type);
        return last == null ? toObservable(type) : toObservable(type).startWith(type.cast(last));
    }
}
