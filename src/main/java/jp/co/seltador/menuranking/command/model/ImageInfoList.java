/*
 * Wraps a list of ImageInfo so it can travel in a Parcel. writeToParcel writes the list with
 * writeList, and the Parcel constructor, reached through CREATOR, reads it back with readList.
 */
package jp.co.seltador.menuranking.command.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageInfoList implements Parcelable {
	
	private List<ImageInfo> mArrImageInfo = new ArrayList<ImageInfo>();

	public ImageInfoList() {
		
	}

	/**
	 * The field initializer has already created the empty list when readFromParcel runs, so
	 * readList fills it in place.
	 */
	public ImageInfoList(Parcel in) {

		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	// Make Parcelable
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public ImageInfoList createFromParcel(Parcel in) {
			return new ImageInfoList(in);
		}

		public ImageInfoList[] newArray(int size) {
			return new ImageInfoList[size];
		}
	};
	
	// Used when recreating data from a Parcel
	@SuppressWarnings("unchecked")
	private void readFromParcel(Parcel in) {

		// Reading must mirror writeToParcel, which writes only this one list. Any added field has
		// to be written and read in the same order.
		in.readList(mArrImageInfo, null);
	}

	public List<ImageInfo> getmArrImageInfo() {
		return mArrImageInfo;
	}

	public void setmArrImageInfo(List<ImageInfo> mArrImageInfo) {
		this.mArrImageInfo = mArrImageInfo;
	}
	
	public void addItem(ImageInfo mImageInfo) {
		mArrImageInfo.add(mImageInfo);
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeList(mArrImageInfo);
	}
}
