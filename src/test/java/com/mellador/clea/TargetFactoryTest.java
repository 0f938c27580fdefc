/*
 * Checks that TargetFactory.createTarget picks Glide's ImageView target from the resource class it
 * is given: GlideDrawable, Bitmap and Drawable each get their own target type, and any other class
 * is rejected with IllegalArgumentException.
 */
package com.mellador.clea;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetFactoryTest {

    private final TargetFactory factory = new TargetFactory();

    @Test
    public void picksTargetByResourceClass() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // GlideDrawable is itself a Drawable yet gets a different target, so the general Drawable
        // case must not claim it.
        assertEquals(GlideDrawableImageViewTarget.class,
                factory.createTarget(view, GlideDrawable.class).getClass());
        assertEquals(BitmapImageViewTarget.class,
                factory.createTarget(view, Bitmap.class).getClass());
        assertEquals(DrawableImageViewTarget.class,
                factory.createTarget(view, Drawable.class).getClass());
        // BitmapDrawable has no case of its own and falls to the Drawable target, so Drawable
        // subclasses are matched, not only Drawable itself.
        assertEquals(DrawableImageViewTarget.class,
                factory.createTarget(view, BitmapDrawable.class).getClass());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsOtherClasses() {
        factory.createTarget(new ImageView(RuntimeEnvironment.getApplication()), String.class);
    }
}
