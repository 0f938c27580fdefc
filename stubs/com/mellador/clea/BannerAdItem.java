/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner; its placeholder is a blank view.
 */
public class BannerAdItem extends AdItem {
    public void showIn(ViewGroup container) {
        container.addView(new View(container.getContext()));
    }
}
