/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

public interface AdCallback {
    void onAdLoaded(AdItem item);
}
