/*
 * Parcelable data holder whose five fields are written and read back in one fixed order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/** An exchange activity of the mall (mall/getExchangeActiveVoList); screens hand it on as a Parcelable. */
public class ExchangeInfoEn extends BaseEntity implements Parcelable {
    public int id;
    public String name;
    public String startTime;
    public String endTime;
    public String introduction;

    public ExchangeInfoEn() {
    }

    /**
     * Reads in exactly writeToParcel's order, the id first and then four strings; changing one
     * side without the other would put values into the wrong fields.
     */
    protected ExchangeInfoEn(Parcel in) {
        id = in.readInt();
        name = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        introduction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(introduction);
    }

    @Override
    public int describeContents() {
        // Zero, since the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances and arrays of them from a parcel through this static CREATOR.
     */
    public static final Creator<ExchangeInfoEn> CREATOR = new Creator<ExchangeInfoEn>() {
        @Override
        public ExchangeInfoEn createFromParcel(Parcel in) {
            return new ExchangeInfoEn(in);
        }

        @Override
        public ExchangeInfoEn[] newArray(int size) {
            return new ExchangeInfoEn[size];
        }
    };
}
