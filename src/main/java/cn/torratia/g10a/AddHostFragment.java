/*
 * Shows a form for a host's name and phone number, pre-filled from the HostInfo given to
 * newInstance or setHostInfo. getHostInfo writes the edited text back into that same object, or
 * into a new one if none was given. Callers therefore read the edits through the object they
 * passed in.
 */
package cn.torratia.g10a;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class AddHostFragment extends Fragment {
	
	private EditText mHostName;
	
	private EditText mPhoneNO;
	
	private HostInfo mHostInfo;
	
	static AddHostFragment newInstance(HostInfo hostInfo) {
		AddHostFragment f = new AddHostFragment();
		
		f.mHostInfo = hostInfo;
		return f;
	}
	
	public void setHostInfo(HostInfo hostInfo) {
		mHostInfo = hostInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.add_host_layout, container, false);
		
		mHostName = (EditText) v.findViewById(R.id.host_name);
		mPhoneNO = (EditText) v.findViewById(R.id.phone_number);
		
		// Fills the fields only when a host was given; with null they stay as inflated.
		if (mHostInfo != null) {
			mHostName.setText(mHostInfo.host);
			mPhoneNO.setText(mHostInfo.phone);
		}
		
		return v;
	}
	
	/**
	 * Before onCreateView runs, mHostName is null, so no field text is copied and the returned
	 * HostInfo keeps its existing values, or a new one's defaults.
	 */
	public HostInfo getHostInfo() {
		if (mHostInfo == null) {
			mHostInfo = new HostInfo();
		}
		
		if (mHostName != null)
			mHostInfo.host = mHostName.getText().toString();
		
		if (mHostName != null)
			mHostInfo.phone = mPhoneNO.getText().toString();
		
		return mHostInfo;
	}
	
	/**
	 * Returns an empty string rather than failing when the view has not been created yet.
	 */
	public String getHostName() {
		return mHostName != null ? mHostName.getText().toString() : "";
	}
	
	public String getPhoneNumber() {
		return mPhoneNO != null ? mPhoneNO.getText().toString() : "";
	}

}
