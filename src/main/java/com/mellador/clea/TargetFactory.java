/*
 * Picks the Glide ImageView target that matches the resource class a request produces, so the view
 * receives GlideDrawables, Bitmaps or plain Drawables through the right target type.
 */
package com.mellador.clea;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class TargetFactory {

    /**
     * Check order matters. A class assignable to both GlideDrawable and Drawable gets
     * GlideDrawableImageViewTarget. Bitmap matches only exactly. Any other class throws.
     */
    @SuppressWarnings("unchecked")
    public <Z> Target<Z> createTarget(ImageView view, Class<Z> clz) {
        if (GlideDrawable.class.isAssignableFrom(clz)) {
            // Each unchecked cast matches the branch's test on clz, so the target's resource type
            // is Z.
            return (Target<Z>) new GlideDrawableImageViewTarget(view);
        } else if (Bitmap.class.equals(clz)) {
            return (Target<Z>) new BitmapImageViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clz)) {
            return (Target<Z>) new DrawableImageViewTarget(view);
        } else {
            // Any other class is rejected; the message tells the caller to transcode to a
            // supported resource type.
            throw new IllegalArgumentException("Unhandled class: " + clz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
