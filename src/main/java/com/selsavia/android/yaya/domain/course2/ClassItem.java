/*
 * One course class, as Gson maps it from JSON, that can also be parceled between Android
 * components. The Parcel constructor reads the six fields in exactly the order writeToParcel
 * writes them, so adding or moving a field means changing both. The type field has no getter here
 * but still travels in the parcel.
 */
package com.selsavia.android.yaya.domain.course2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassItem implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("typename")
    private String typeName;
    @Expose
    @SerializedName("learncount")
    private int learnCount;

    protected ClassItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        background = in.readString();
        type = in.readString();
        typeName = in.readString();
        learnCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ClassItem> CREATOR = new Creator<ClassItem>() {

        @Override
        public ClassItem createFromParcel(Parcel source) {
            return new ClassItem(source);
        }

        @Override
        public ClassItem[] newArray(int size) {
            return new ClassItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getLearnCount() {
        return learnCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(background);
        dest.writeString(type);
        dest.writeString(typeName);
        dest.writeInt(learnCount);
    }
}
