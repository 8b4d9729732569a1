/*
 * Holds one item's status code and four text fields and moves them between Android components as a
 * Parcel. writeToParcel writes an int followed by four strings, and CREATOR rebuilds the object
 * through the protected Parcel constructor, which reads them back in the same order.
 */
package com.selsavia.android.yaya.domain.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDto implements Parcelable {

	private int status;
	private String title;
	private String content;
	private String imageUrl;
	private String remark;

	public ItemDto() {

	};

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return this.content;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int describeContents() {
		return 0;
	}
	
	public String getRemark() {
		return this.remark;
	}

	/**
	 * Null strings are accepted and come back as null. The write order must match the Parcel
	 * constructor exactly, because a Parcel stores values without names.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(status);
		out.writeString(title);
		out.writeString(content);
		out.writeString(imageUrl);
		out.writeString(remark);		
	}

	public static final Parcelable.Creator<ItemDto> CREATOR = new Parcelable.Creator<ItemDto>() {
		public ItemDto createFromParcel(Parcel in) {
			return new ItemDto(in);
		}
		@Override
		public ItemDto[] newArray(int size) {
			return new ItemDto[size];
		}
	};

	protected ItemDto(Parcel in) {
		status = in.readInt();
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		remark=in.readString();
	}

}
