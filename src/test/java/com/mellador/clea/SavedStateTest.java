/*
 * Checks that SavedState writes its float to a Parcel and that CREATOR reads the same value back;
 * setDataPosition(0) rewinds the parcel between writing and reading, and the zero delta demands an
 * exact match.
 */
package com.mellador.clea;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

    @Test
    public void valueSurvivesParcel() {
        SavedState state = new SavedState(AbsSavedState.EMPTY_STATE);
        state.setValue(0.75f);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        SavedState restored = SavedState.CREATOR.createFromParcel(parcel);
        assertEquals(0.75f, restored.getValue(), 0f);
        parcel.recycle();
    }
}
