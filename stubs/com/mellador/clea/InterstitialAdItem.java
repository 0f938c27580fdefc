/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

/**
 * A full-screen ad; show() only marks it shown.
 */
public class InterstitialAdItem extends AdItem {
    private boolean shown;

    public boolean isShown() {
        return shown;
    }

    public void show() {
        shown = true;
    }
}
