package com.mellador.clea;

import android.support.v4.view.ViewPager;

import com.mellador.cleaner.booster.cooler.ago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsTwoPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.g2);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
