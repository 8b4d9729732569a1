/*
 * Holds one shipping address parsed from JSON and passes it between screens as a Parcel. Its six
 * fields are all Strings: id, receiver name, phone, address text, user id and a default flag.
 * writeToParcel writes them in declaration order, and the protected constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.selsavia.android.yaya.domain.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 */
public class ShippingAddress implements Parcelable {

    @SerializedName("id") @Expose
    private String addressId;

    @SerializedName("name") @Expose
    private String receiverName;

    @SerializedName("tele") @Expose
    private String phone;

    @SerializedName("addr") @Expose
    private String address;

    @SerializedName("uid") @Expose
    private String userId;

    @SerializedName("defaultaddr") @Expose
    private String defaultAddress;

    /**
     * This is the only constructor declared. Its read order must match writeToParcel field for
     * field, or values land in the wrong fields.
     */
    protected ShippingAddress(Parcel in) {
        addressId = in.readString();
        receiverName = in.readString();
        phone = in.readString();
        address = in.readString();
        userId = in.readString();
        defaultAddress = in.readString();
    }

    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel in) {
            return new ShippingAddress(in);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };

    /** The names the address screens read: id, receiver name and the default flag ("1" = default). */
    public String getId() {
        // getId, getName and getDefaultFlag only delegate to the longer getters, so each pair
        // always returns the same value.
        return getAddressId();
    }

    public String getName() {
        return getReceiverName();
    }

    public String getDefaultFlag() {
        return getDefaultAddress();
    }

    public String getAddressId() {
        return addressId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    @Override public int describeContents() {
        return 0;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(receiverName);
        dest.writeString(phone);
        dest.writeString(address);
        // userId has no getter but is still written, so it survives the round trip.
        dest.writeString(userId);
        dest.writeString(defaultAddress);
    }
}
