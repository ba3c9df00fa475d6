/*
 * A course classification with an id and a name that can be passed between screens as a
 * Parcelable.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A course classification, handed to the screen that lists its courses. */
public class Classification implements Parcelable {
    public int id;
    public String name;

    public Classification() {
    }

    /**
     * Fields must be read in the same order that writeToParcel writes them, an int and then a
     * string; changing either order without the other corrupts the values.
     */
    private Classification(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special content flags are needed.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by reflection to rebuild instances from a Parcel;
     * without it, unparcelling fails.
     */
    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel in) {
            return new Classification(in);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
