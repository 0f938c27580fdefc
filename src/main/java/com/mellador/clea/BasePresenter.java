/*
 * Holds its view and the lifecycle provider it was given, while BaseActivity attaches and detaches
 * the view and forwards resume and pause. Subclasses read view directly and must allow for it
 * being null outside the attached span.
 */
package com.mellador.clea;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * A presenter drives its view and binds its streams to the lifecycle of the screen that made it.
 * The view is null before attachView and after detachView.
 */
public abstract class BasePresenter<V> {
    protected V view;
    private final LifecycleProvider<?> lifecycleProvider;

    public BasePresenter(LifecycleProvider<?> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * The caller picks E to match the provider's real event type, and nothing here checks that
     * choice.
     */
    @SuppressWarnings("unchecked")
    protected <E> LifecycleProvider<E> lifecycleProvider() {
        return (LifecycleProvider<E>) lifecycleProvider;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void start() {
    }

    /**
     * BaseActivity calls this after its own onResume; it does nothing unless a subclass overrides
     * it.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
