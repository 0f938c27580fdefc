/*
 * Asset names for the cleaning animation: its JSON file and the folder its images load from.
 */
package com.mellador.clea;

/**
 * Lottie animations under assets/.
 */
public final class AnimAssets {
    public static final String CLEAN_ANIMATION = "clean.json";
    public static final String CLEAN_ANIMATION_ASSETS = "images/";
}
