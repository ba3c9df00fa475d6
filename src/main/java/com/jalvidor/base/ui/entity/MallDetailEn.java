/*
 * Parcelable holder of a product's name, image URL, price, stock, type and description, written
 * and read in one fixed order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product's detail (mall/getProductDetail). Screens hand it on with putExtra as a Parcelable, so
 * it is not also Serializable (BaseEntity): that putExtra would be ambiguous.
 */
public class MallDetailEn implements Parcelable {
    public String product_name;
    public String img_url;
    public int price;
    public int stock;
    public String merchandise_type;
    public String description;

    public MallDetailEn() {
    }

    /**
     * Reads two strings, two ints, then two strings, matching writeToParcel field for field; both
     * sides must change together or values land in the wrong fields.
     */
    protected MallDetailEn(Parcel in) {
        product_name = in.readString();
        img_url = in.readString();
        price = in.readInt();
        stock = in.readInt();
        merchandise_type = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeString(img_url);
        dest.writeInt(price);
        dest.writeInt(stock);
        dest.writeString(merchandise_type);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        // Zero, since nothing special such as a file descriptor is written.
        return 0;
    }

    /**
     * The static CREATOR is what Android uses to rebuild instances, and arrays of them, from a
     * parcel.
     */
    public static final Creator<MallDetailEn> CREATOR = new Creator<MallDetailEn>() {
        @Override
        public MallDetailEn createFromParcel(Parcel in) {
            return new MallDetailEn(in);
        }

        @Override
        public MallDetailEn[] newArray(int size) {
            return new MallDetailEn[size];
        }
    };
}
