/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

import android.view.View;

/**
 * Something that happened to an ad, with its view if it has one.
 */
public class AdEvent {
    private final View view;

    public AdEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
