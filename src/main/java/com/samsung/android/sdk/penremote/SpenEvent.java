/*
 * Carries a timestamp and a float array through a Parcel, with CREATOR exposed as the Parcelable
 * factory.
 */
package com.samsung.android.sdk.penremote;

import android.os.Parcel;
import android.os.Parcelable;

public class SpenEvent implements Parcelable {
    public static final Creator<SpenEvent> CREATOR = new SpenEventCreator();
    private long timestamp;
    private float[] values;

    public SpenEvent(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.timestamp = in.readLong();
        // The length written by writeToParcel sizes the array before it is filled, so both sides
        // must keep the long, int, floats order.
        this.values = new float[in.readInt()];
        in.readFloatArray(this.values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.values.length);
        dest.writeFloatArray(this.values);
    }
}
