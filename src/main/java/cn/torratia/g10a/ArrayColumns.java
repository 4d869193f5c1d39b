/*
 * Wraps one row's column values as a Parcelable, so a HostInfo can carry them through Bundles and
 * Intents. writeToParcel writes the single string array and CREATOR reads it back with
 * createStringArray, so the two must stay in step.
 */
package cn.torratia.g10a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The columns of one host_detail row, in the PROJECTION order of the screen that read it, so that
 * they travel with a HostInfo.
 */
public class ArrayColumns implements Parcelable {
	private String[] mItems;

	public ArrayColumns(String[] items) {
		mItems = items;
	}

	public String[] getItems() {
		return mItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(mItems);
	}

	public static final Parcelable.Creator<ArrayColumns> CREATOR = new Parcelable.Creator<ArrayColumns>() {
		@Override
		public ArrayColumns[] newArray(int size) {
			return new ArrayColumns[size];
		}

		@Override
		public ArrayColumns createFromParcel(Parcel source) {
			return new ArrayColumns(source.createStringArray());
		}
	};
}
