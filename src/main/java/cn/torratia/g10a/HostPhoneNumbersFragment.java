/*
 * Shows six editable phone-number fields for one host, fills them from the host's stored detail
 * row, and on send turns them into a text message to the host's phone. send builds the message
 * from the current field text with createSMS, splits it with SmsManager.divideMessage and sends
 * every part on a pool thread, then calls saveHostSettings. That save updates the host's detail
 * row by its _id, or inserts one and reads it back through updateHostInfoByCusor so that the next
 * save updates it. The content resolver taken in onCreate is what the save uses.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.List;

public class HostPhoneNumbersFragment extends Fragment implements HostDetailSettingsAction, View.OnFocusChangeListener {
	
	/**
	 * Filled in onCreateView and written back to data1..data6 in order; they stay null until then,
	 * which getText turns into "".
	 */
	private EditText mPhoneNO1;
	private EditText mPhoneNO2;
	private EditText mPhoneNO3;
	private EditText mPhoneNO4;
	private EditText mPhoneNO5;
	private EditText mPhoneNO6;
	
	/**
	 * Ends every number in the message, the last one included, so six fields always give six "#"
	 * marks.
	 */
	private static final String SEPARATOR = "#";
	/**
	 * Two-digit codes put in front of each field's text in the message, in field order.
	 */
	private static final String POSTFIX_PHONENO1 = "51";
	private static final String POSTFIX_PHONENO2 = "52";
	private static final String POSTFIX_PHONENO3 = "53";
	private static final String POSTFIX_PHONENO4 = "54";
	private static final String POSTFIX_PHONENO5 = "55";
	private static final String POSTFIX_PHONENO6 = "56";
	
	/**
	 * Starts empty; newInstance sets it to the host's sPwd, which createSMS puts first. A null
	 * sPwd would be appended by StringBuilder as the text "null".
	 */
	private String mPrefixPhoneNo = "";
	
	/**
	 * hostInfo must not be null, since its sPwd is read directly.
	 */
	static HostPhoneNumbersFragment newInstance(HostInfo hostInfo) {
		HostPhoneNumbersFragment f = new HostPhoneNumbersFragment();
		f.mHostInfo = hostInfo;
		// Each instance keeps its own host's prefix. createSMS reads it when the message is built.
		f.mPrefixPhoneNo = hostInfo.sPwd;
		return f;
    }
	/**
	 * Its otherColumns is null until the host has a stored row of this kind, and that choice picks
	 * update or insert in saveHostSettings.
	 */
	private HostInfo mHostInfo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getActivity().getContentResolver();
    }
    
    /**
     * Parent of the six fields; onFocusChange scrolls it.
     */
    ScrollView mPhoneNumbersScrollView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View v = inflater.inflate(R.layout.host_phone_numbers_fragment, container, false);
        mPhoneNumbersScrollView = (ScrollView) v.findViewById(R.id.phone_numbers);
        mPhoneNO1 = (EditText) v.findViewById(R.id.phone_number1);
        mPhoneNO2 = (EditText) v.findViewById(R.id.phone_number2);
        mPhoneNO3 = (EditText) v.findViewById(R.id.phone_number3);
        mPhoneNO4 = (EditText) v.findViewById(R.id.phone_number4);
        mPhoneNO5 = (EditText) v.findViewById(R.id.phone_number5);
        mPhoneNO6 = (EditText) v.findViewById(R.id.phone_number6);
		// Without a stored row the fields keep whatever the layout gives them.
		if(mHostInfo != null && mHostInfo.otherColumns != null) {
			// items 3..8 hold data1..data6
			String[] items = mHostInfo.otherColumns.getItems();
			setText(mPhoneNO1, items[3]);
			setText(mPhoneNO2, items[4]);
			setText(mPhoneNO3, items[5]);
			setText(mPhoneNO4, items[6]);
			setText(mPhoneNO5, items[7]);
			setText(mPhoneNO6, items[8]);
		}
        return v;
    }
    
    /**
     * Null or empty text is skipped, so a blank stored column leaves the layout's text in place.
     */
    private void setText(EditText text, String str) {
    	if(!TextUtils.isEmpty(str)) {
			text.setText(str);
		}
    }
    
    /**
     * Kept so a new save can cancel the previous one; cancel(false) does not interrupt, so only a
     * save that has not yet reached its isCancelled check is stopped.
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
				values.put("data1", getText(mPhoneNO1));
				values.put("data2", getText(mPhoneNO2));
				values.put("data3", getText(mPhoneNO3));
				values.put("data4", getText(mPhoneNO4));
				values.put("data5", getText(mPhoneNO5));
				values.put("data6", getText(mPhoneNO6));
				// With no host nothing is written, though the values are still built.
				if(mHostInfo != null) {
					// The type and host id let a query with SELECTION find this row again for the
					// host.
					values.put("type", HostDetailAdpter.PHONE_NUMBERS);
					values.put("host_id", mHostInfo.id);
					if(mHostInfo.otherColumns != null) {
						String[] items = mHostInfo.otherColumns.getItems();
						// items[0] is the row _id as a decimal string, set by
						// updateHostInfoByCusor; Long.valueOf throws NumberFormatException if it
						// is not a number.
						Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE,
								Long.valueOf(items[0]));
						cr.update(uri, values, null, null);
					} else {
						// The host now has this row: a later send updates it.
						Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
						// Reads back every PROJECTION column of the new row, so
						// mHostInfo.otherColumns is set and a later save takes the update branch.
						updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
					}
				}
				return null;
			}
    	};
    	mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    	
    }
    /**
     * Returns "" for a null field or null or empty text, so neither the message nor the row gets
     * null from here.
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
     * prefix+51+number1+#+52+number2+#+53+number3+#+54+number4+#+55+number5+#+56+number6+#
     */
    private String createSMS() {
    	// Example: with sPwd "P" and only the first field holding "123", the result is
    	// "P51123#52#53#54#55#56#".
    	StringBuilder strBuilder = new StringBuilder(0);
    	strBuilder.append(mPrefixPhoneNo).append(POSTFIX_PHONENO1).append(getText(mPhoneNO1)).append(SEPARATOR).
    	append(POSTFIX_PHONENO2).append(getText(mPhoneNO2)).append(SEPARATOR).
    	append(POSTFIX_PHONENO3).append(getText(mPhoneNO3)).append(SEPARATOR).
    	append(POSTFIX_PHONENO4).append(getText(mPhoneNO4)).append(SEPARATOR).
    	append(POSTFIX_PHONENO5).append(getText(mPhoneNO5)).append(SEPARATOR).
    	append(POSTFIX_PHONENO6).append(getText(mPhoneNO6)).append(SEPARATOR);
    	String sms = strBuilder.toString();
    	// Clearing the builder after toString does not change the string already returned.
    	strBuilder.setLength(0);
    	return sms;
    }
    
    @Override
    public void send() {
    	
    	// onPreExecute shows the progress dialog on the UI thread, doInBackground sends and starts
    	// the save, and onPostExecute closes the dialog.
    	AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(isCancelled())
    				return null;
				SmsManager sms = SmsManager.getDefault();
				// Each part from divideMessage goes as its own message to mHostInfo.phone with no
				// sent or delivery intents, so send results are not reported back here.
				List<String> messages = sms.divideMessage(createSMS());
				for(String message : messages) {
					sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
				}
				// The save runs as its own task, so the dialog may close before the row is
				// written.
				saveHostSettings(0);
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				// getActivity() is used unchecked here, so send needs the fragment attached to an
				// activity.
				getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The fragment may have left its activity while the messages were sent.
				if (getActivity() != null) {
					getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
				}
			}
		};
		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

	@Override
	public int check() {
		
		return -1;
	}
	
	/**
	 * updateHostInfoByCusor fills items in this order: items[0] is _id, items[1] host_id, items[2]
	 * type, items[3..8] data1..data6.
	 */
	static final String[] PROJECTION = {
		"_id", "host_id", "type", "data1", "data2", "data3", "data4", "data5", "data6",
	};
	/**
	 * Binds the host id first, then the row type.
	 */
	static final String SELECTION = "host_id=? AND type=?";
	
	/**
	 * Reads only the first row and closes any non-null cursor. Integer columns are kept as decimal
	 * strings and text columns as read, so a null data column stays null. With a null or empty
	 * cursor otherColumns is left as it was; with a null host a new HostInfo is made and returned.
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
				int colData4Index = cursor.getColumnIndex("data4");
				int colData5Index = cursor.getColumnIndex("data5");
				int colData6Index = cursor.getColumnIndex("data6");
				otherColumns[0] = String.valueOf(cursor.getInt(colIdIndex));
				otherColumns[1] = String.valueOf(cursor.getInt(colHostIdIndex));
				otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex));
				otherColumns[3] = cursor.getString(colData1Index);
				otherColumns[4] = cursor.getString(colData2Index);
				otherColumns[5] = cursor.getString(colData3Index);
				otherColumns[6] = cursor.getString(colData4Index);
				otherColumns[7] = cursor.getString(colData5Index);
				otherColumns[8] = cursor.getString(colData6Index);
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

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		if (hasFocus) {
			// Posted to the scroll view's queue so the scroll runs after the focus event has been
			// handled.
			mPhoneNumbersScrollView.post(new Runnable() {

				@Override
				public void run() {
					
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					
					Log.e("z.c", (mPhoneNumbersScrollView.getMeasuredHeight() / 2) + "--------------------loc:" + location[1]);
					
					// scroll the focused field towards the middle of the scroll view
					int offset = location[1] - mPhoneNumbersScrollView.getMeasuredHeight() / 2 - 28;
					mPhoneNumbersScrollView.smoothScrollBy(0, offset);
				}
			});
		}
	}
}
