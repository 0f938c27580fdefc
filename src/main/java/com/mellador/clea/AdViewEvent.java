/*
 * Immutable holder that passes one loaded ad View to whoever receives the event.
 */
package com.mellador.clea;

import android.view.View;

/**
 * An ad view loaded for the main screen.
 */
public class AdViewEvent {
    private final View view;

    public AdViewEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
