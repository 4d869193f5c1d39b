/*
 * Carries one host's id, row URI, name, phone, oPwd, sPwd and otherColumns between components as a
 * Parcelable.
 */
package cn.torratia.g10a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class HostInfo implements Parcelable {
	int id;
	Uri uri;
	String host;
	String phone;
	String oPwd;
	String sPwd;
	ArrayColumns otherColumns;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that createFromParcel must read back identically.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeParcelable(uri, 0);
		dest.writeString(host);
		dest.writeString(phone);
		dest.writeString(oPwd);
		dest.writeString(sPwd);
		dest.writeParcelable(otherColumns, 0);
	}

	public static Parcelable.Creator<HostInfo> CREATOR = new Parcelable.Creator<HostInfo>() {
		@Override
		public HostInfo[] newArray(int size) {
			return new HostInfo[size];
		}
		
		@Override
		public HostInfo createFromParcel(Parcel source) {
			// This class loader is needed to rebuild the nested Uri and ArrayColumns parcelables.
			ClassLoader classLoader = getClass().getClassLoader();
			final HostInfo hostInfo = new HostInfo();
			hostInfo.id = source.readInt();
			hostInfo.uri = source.readParcelable(classLoader);
			hostInfo.host = source.readString();
			hostInfo.phone = source.readString();
			hostInfo.oPwd = source.readString();
			hostInfo.sPwd = source.readString();
			hostInfo.otherColumns = source.readParcelable(classLoader);
			return hostInfo;
		}
	};
}
