/*
 * One sentence of a unit, mapped from JSON and parceled, carrying its audio as a list of AudioItem
 * and a selection index that only code sets. Parceling nests each AudioItem through its own
 * CREATOR, so a change to AudioItem's parcel layout changes this class's parcel too.
 */
package com.selsavia.android.yaya.domain.course2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.util.List;

public class SentenceItem implements Parcelable {
    /**
     * Has no JSON key, so it starts at -1 and changes only through setSelectedIndex or a parcel.
     */
    private int selectedIndex = -1;

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameEn")
    private String englishName;
    @Expose
    @SerializedName("resids")
    private String resIds;
    @Expose
    @SerializedName("qzid")
    private String qzId;

    @Expose
    @SerializedName("resList")
    private List<AudioItem> resList;

    protected SentenceItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        englishName = in.readString();
        resIds = in.readString();
        qzId = in.readString();
        // The index sits between qzId and resList in both the read and the write order; reading it
        // anywhere else would shift every later value.
        selectedIndex = in.readInt();
        resList = in.createTypedArrayList(AudioItem.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getName() {
        return name;
    }

    public List<AudioItem> getResList() {
        return resList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static final Creator<SentenceItem> CREATOR = new Creator<SentenceItem>() {

        @Override
        public SentenceItem createFromParcel(Parcel source) {
            return new SentenceItem(source);
        }

        @Override
        public SentenceItem[] newArray(int size) {
            return new SentenceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(englishName);
        dest.writeString(resIds);
        dest.writeString(qzId);
        dest.writeInt(selectedIndex);
        // The list is written as a length followed by each item, and createTypedArrayList on the
        // read side builds a new list from it, so the receiver holds copies rather than the
        // sender's items.
        dest.writeTypedList(resList);
    }
}
