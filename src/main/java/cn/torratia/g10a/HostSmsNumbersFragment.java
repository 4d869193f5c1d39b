/*
 * Shows three editable SMS-number fields for one host, fills them from the host's stored detail
 * row, and on send turns them into a text message to the host's phone. send builds the message
 * with createSMS, sends each part from SmsManager.divideMessage on a pool thread, then calls
 * saveHostSettings. The save updates the stored row by its _id, or inserts a new one and reads it
 * back through updateHostInfoByCusor so later saves update it.
 */
package cn.torratia.g10a;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

public class HostSmsNumbersFragment extends Fragment implements HostDetailSettingsAction {
	
	/**
	 * Filled in onCreateView and written back to data1..data3; null until then, which getText
	 * turns into "".
	 */
	private EditText mSmsNumber1;
	private EditText mSmsNumber2;
	private EditText mSmsNumber3;
	
	/**
	 * Ends every number, the last included, so the message always holds three "#" marks.
	 */
	private static final String SEPARATOR = "#";
	/**
	 * Two-digit codes put in front of each field's text, in field order.
	 */
	private static final String POSTFIX_SMS_NUMBER1 = "57";
	private static final String POSTFIX_SMS_NUMBER2 = "58";
	private static final String POSTFIX_SMS_NUMBER3 = "59";
	
	/**
	 * Starts empty; newInstance sets it to sPwd, and a null sPwd would be appended as the text
	 * "null".
	 */
	private String mPrefixSmsNumber = "";
	
	/**
	 * hostInfo must not be null, since its sPwd is read directly.
	 */
	static HostSmsNumbersFragment newInstance(HostInfo hostInfo) {
		
		HostSmsNumbersFragment f = new HostSmsNumbersFragment();
		f.mHostInfo = hostInfo;
		// Each instance keeps its own host's prefix for createSMS.
		f.mPrefixSmsNumber = hostInfo.sPwd;
		return f;
    }
	/**
	 * A null otherColumns means no stored row yet, which makes saveHostSettings insert instead of
	 * update.
	 */
	private HostInfo mHostInfo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getActivity().getContentResolver();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.host_sms_numbers_fragment, container, false);
        mSmsNumber1 = (EditText) v.findViewById(R.id.sms_number1);
        mSmsNumber2 = (EditText) v.findViewById(R.id.sms_number2);
        mSmsNumber3 = (EditText) v.findViewById(R.id.sms_number3);
		// Without a stored row the fields keep the layout's text.
		if(mHostInfo != null && mHostInfo.otherColumns != null) {
			// items 3..5 hold data1..data3
			String[] items = mHostInfo.otherColumns.getItems();
			setText(mSmsNumber1, items[3]);
			setText(mSmsNumber2, items[4]);
			setText(mSmsNumber3, items[5]);
		}
        return v;
    }
    
    private void setText(EditText text, String str) {
    	if(!TextUtils.isEmpty(str)) {
			text.setText(str);
		}
    }
    
    /**
     * Kept so a new save can cancel the last one; cancel(false) only stops a save that has not yet
     * reached its isCancelled check.
     */
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;
    private void saveHostSettings(final int type) {
    	if(mSaveSettingsTask != null)
    		mSaveSettingsTask.cancel(false);
    	mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(isCancelled())
    				return null;
				ContentResolver cr = mContentResolver;
				ContentValues values = new ContentValues();
				values.put("data1", getText(mSmsNumber1));
				values.put("data2", getText(mSmsNumber2));
				values.put("data3", getText(mSmsNumber3));
				// With no host nothing is written.
				if(mHostInfo != null) {
					// Host id and type let a query with SELECTION find this row again.
					values.put("type", HostDetailAdpter.SMS_NUMBERS);
					values.put("host_id", mHostInfo.id);
					if(mHostInfo.otherColumns != null) {
						String[] items = mHostInfo.otherColumns.getItems();
						// items[0] is the row _id as a decimal string; Long.valueOf throws if it
						// is not a number.
						Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE,
								Long.valueOf(items[0]));
						cr.update(uri, values, null, null);
					} else {
						// The host now has this row: a later send updates it.
						Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
						// Sets mHostInfo.otherColumns from the new row, so the next save updates
						// instead of inserting again.
						updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
					}
				}
				return null;
			}
    	};
    	mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    	
    }
    /**
     * Returns "" for a null field or null or empty text.
     */
    private String getText(EditText text) {
    	String str = "";
    	if(text != null && text.getText() != null) {
    		str = text.getText().toString();
			if(TextUtils.isEmpty(str))
				str = "";
    	}
		return str;
    }
    
    /**
     * Does nothing here; the row is written only after a send.
     */
    @Override
    public void save() {
    }
    
    /**
     * prefix+57+number1+#+58+number2+#+59+number3+#
     */
    private String createSMS() {
    	// Example: with sPwd "P" and only the second field holding "77", the result is
    	// "P57#5877#59#".
    	StringBuilder strBuilder = new StringBuilder(0);
    	strBuilder.append(mPrefixSmsNumber).append(POSTFIX_SMS_NUMBER1).append(getText(mSmsNumber1)).append(SEPARATOR).
    	append(POSTFIX_SMS_NUMBER2).append(getText(mSmsNumber2)).append(SEPARATOR).
    	append(POSTFIX_SMS_NUMBER3).append(getText(mSmsNumber3)).append(SEPARATOR);
    	String sms = strBuilder.toString();
    	strBuilder.setLength(0);
    	return sms;
    }
    
    @Override
    public void send() {
    	
    	// The dialog is shown on the UI thread before sending and closed afterwards, but the save
    	// started at the end runs separately and may finish later.
    	AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(isCancelled())
    				return null;
				SmsManager sms = SmsManager.getDefault();
				// Each part is sent as its own message with no sent or delivery intents, so
				// failures are not reported here.
				List<String> messages = sms.divideMessage(createSMS());
				for(String message : messages) {
					sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
				}
				saveHostSettings(0);
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				// getActivity() is used unchecked, so send needs the fragment attached.
				getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				if (getActivity() != null) {
					getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
				}
			}
		};
		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

	@Override
	public int check() {
		// Always -1 here.
		return -1;
	}
	
	/**
	 * Fixes the order of items: _id, host_id, type, then data1..data3 at 3..5.
	 */
	static final String[] PROJECTION = {
		"_id", "host_id", "type", "data1", "data2", "data3"
	};
	static final String SELECTION = "host_id=? AND type=?";
	
	/**
	 * Reads only the first row and closes any non-null cursor; integer columns become decimal
	 * strings and a null data column stays null. A null or empty cursor leaves otherColumns as it
	 * was, and a null host gets a new HostInfo.
	 */
	static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		final int len = PROJECTION.length;
		String[] otherColumns = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				otherColumns = new String[len];
				int colIdIndex = cursor.getColumnIndex("_id");
				int colHostIdIndex = cursor.getColumnIndex("host_id");
				int colTypeIndex = cursor.getColumnIndex("type");
				int colData1Index = cursor.getColumnIndex("data1");
				int colData2Index = cursor.getColumnIndex("data2");
				int colData3Index = cursor.getColumnIndex("data3");
				otherColumns[0] = String.valueOf(cursor.getInt(colIdIndex));
				otherColumns[1] = String.valueOf(cursor.getInt(colHostIdIndex));
				otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex));
				otherColumns[3] = cursor.getString(colData1Index);
				otherColumns[4] = cursor.getString(colData2Index);
				otherColumns[5] = cursor.getString(colData3Index);
			}
			cursor.close();
		}
		HostInfo localHostInfo;
		if(hostInfo == null) {
			localHostInfo = new HostInfo();
		} else {
			localHostInfo = hostInfo;
		}
		if (otherColumns != null) {
			localHostInfo.otherColumns = new ArrayColumns(otherColumns);
		}
		return localHostInfo;
	}
}
