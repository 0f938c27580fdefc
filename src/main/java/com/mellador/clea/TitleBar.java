/*
 * Builds a horizontal bar in code from a back image and a title text, both centered vertically.
 * setmTitleDrawer only stores the title and icon; they appear when update() copies them into the
 * TextView, so callers set them and then call update.
 */
package com.mellador.clea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellador.cleaner.booster.cooler.ago.R;

/**
 * A title bar: a back image (id al) and a title with an icon, shown by update().
 */
public class TitleBar extends LinearLayout {
    private final ImageView mBackImage;
    private final TextView mTitleText;
    private String mTitle;
    private int mDrawerRes;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackImage = new ImageView(context);
        // The fixed id lets code find the back image; CleanerActivityTest clicks al to finish the
        // screen.
        mBackImage.setId(R.id.al);
        mBackImage.setImageResource(android.R.drawable.ic_menu_revert);
        mTitleText = new TextView(context);
        addView(mBackImage);
        addView(mTitleText);
    }

    public void setmTitleDrawer(String title, int drawerRes) {
        mTitle = title;
        mDrawerRes = drawerRes;
    }

    public void setmBackImageOnClickListener(OnClickListener listener) {
        mBackImage.setOnClickListener(listener);
    }

    public void setmBackImageClickable(boolean clickable) {
        mBackImage.setClickable(clickable);
    }

    public void update() {
        mTitleText.setText(mTitle);
        // A drawerRes of 0 shows no icon; otherwise the icon sits left of the title.
        mTitleText.setCompoundDrawablesWithIntrinsicBounds(mDrawerRes, 0, 0, 0);
    }
}
