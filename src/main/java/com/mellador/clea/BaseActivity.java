/*
 * Base for screens built on RxLifecycle: onCreate sets the layout, creates the subclass's
 * presenter, attaches this activity as its view, then calls initViews. Resume and pause go to the
 * presenter after the framework's own handling. onDestroy detaches the view so the presenter no
 * longer refers to the screen. Because RxAppCompatActivity is a LifecycleProvider, a subclass can
 * pass itself to its presenter's constructor.
 */
package com.mellador.clea;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Sets the layout, makes the presenter and attaches this screen to it, then lets the screen find
 * its views.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * The presenter field is raw-typed, so attaching this activity as its view is an unchecked
     * call.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so the views it looks up exist, and the
        // presenter is attached first so initViews may already use it.
        setContentView(getLayoutId());
        presenter = createPresenter();
        presenter.attachView(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Called when the user leaves the screen with its back button or the back key. No file says
     * what a screen does then, so by default it does nothing.
     */
    protected void onLeave() {
    }

    public void launch(Intent intent) {
        startActivity(intent);
    }
}
