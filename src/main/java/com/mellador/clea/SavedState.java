/*
 * Saved view state that adds one float to the superclass state so it survives being written to and
 * read from a Parcel.
 */
package com.mellador.clea;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedState extends View.BaseSavedState {

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

        @Override
        public SavedState createFromParcel(Parcel source) {
            return readFrom(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return newArrayOf(size);
        }

        public SavedState readFrom(Parcel source) {
            return new SavedState(source);
        }

        public SavedState[] newArrayOf(int size) {
            return new SavedState[size];
        }
    };

    private float value;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // The float is read after the superclass state, matching the order writeToParcel writes
        // them.
        value = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
