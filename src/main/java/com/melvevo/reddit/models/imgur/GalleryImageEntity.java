/*
 * Wraps one image response as a status code, a success flag and an ImageEntity payload, and moves
 * the three through an Android Parcel with getters and setters for each.
 */
package com.melvevo.reddit.models.imgur;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImageEntity implements Parcelable {
	private int status;

	private ImageEntity data;

	private boolean success;

	/**
	 * Reads status, payload and flag in the order writeToParcel writes them; the flag travels as
	 * one byte, and any non-zero byte means true.
	 */
	protected GalleryImageEntity(Parcel in) {
		status = in.readInt();
		data = in.readParcelable(DataEntity.class.getClassLoader());
		success = in.readByte() != 0;
	}

	public static final Creator<GalleryImageEntity> CREATOR = new Creator<GalleryImageEntity>() {
		@Override
		public GalleryImageEntity createFromParcel(Parcel in) {
			return new GalleryImageEntity(in);
		}

		@Override
		public GalleryImageEntity[] newArray(int size) {
			return new GalleryImageEntity[size];
		}
	};

	public GalleryImageEntity() {
	}

	public ImageEntity getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setData(ImageEntity data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		// The payload is written as a nested Parcelable, so a null payload is carried as null.
		dest.writeParcelable(data, 0);
		dest.writeByte((byte) (success ? 1 : 0));
	}
}
