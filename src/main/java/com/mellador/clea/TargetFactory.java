package com.mellador.clea;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {

    /**
     * Check order matters. A class assignable to both LoadedDrawable and Drawable gets
     * LoadedDrawableTarget. Bitmap matches only exactly. Any other class throws.
     */
    @SuppressWarnings("unchecked")
    public <Z> ImageTarget<Z> createTarget(ImageView view, Class<Z> clz) {
        if (LoadedDrawable.class.isAssignableFrom(clz)) {
            return (ImageTarget<Z>) new LoadedDrawableTarget(view);
        } else if (Bitmap.class.equals(clz)) {
            return (ImageTarget<Z>) new BitmapTarget(view);
        } else if (Drawable.class.isAssignableFrom(clz)) {
            return (ImageTarget<Z>) new DrawableTarget(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + clz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
