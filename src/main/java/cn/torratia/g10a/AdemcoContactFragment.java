/*
 * Edits a host's contact settings (centre number, user ID and two upload choices) and, on send,
 * texts them to the host as one coded SMS before storing them in the host detail provider. Fields
 * are filled from the HostInfo's otherColumns row, whose items follow PROJECTION order, and the
 * spinner positions are kept in mUploadAlarmData and mUploadHostStatus. send builds the text with
 * createSMS, splits and sends it, then calls saveHostSettings. That method updates the existing
 * detail row or inserts one and reloads it into mHostInfo through updateHostInfoByCusor.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

public class AdemcoContactFragment extends Fragment implements HostDetailSettingsAction {

	/**
	 * Appended to the host's sPwd in newInstance to form the start of every SMS.
	 */
	private static String SUB_PREFIX_BASE = "50";

	private String mPrefixBase = "";

	private static final String SEPARATOR = "#";

	/**
	 * Two-digit codes put before the user ID, alarm-data and host-status values in the SMS; each
	 * value section ends with SEPARATOR.
	 */
	private static final String PREFIX_USER_ID = "78";

	private static final String PREFIX_UPLOAD_ALARM_DATA = "73";

	private static final String PREFIX_UPLOAD_HOST_STATUS = "74";

	private EditText mAdemcoCenterNo;

	private EditText mUserId;

	/**
	 * Spinner position for alarm-data upload; it is sent as a number in the SMS and stored as
	 * data3.
	 */
	private int mUploadAlarmData;

	/**
	 * Spinner position for host-status upload; it is sent after code 74 and stored as data4.
	 */
	private int mUploadHostStatus;

	private HostInfo mHostInfo;

	/**
	 * The latest save task. A new save cancels it with cancel(false), so only a save that has not
	 * yet reached its isCancelled check is dropped; one already writing runs to the end.
	 */
	private AsyncTask<Void, Void, Void> mSaveSettingsTask;
	/** Taken in onCreate: the save may run after the fragment has left its activity. */
	private ContentResolver mContentResolver;

	boolean mDoRecording = false;
	
	static AdemcoContactFragment newInstance(HostInfo hostInfo) {
		AdemcoContactFragment f = new AdemcoContactFragment();
		f.mHostInfo = hostInfo;
		// Each instance keeps its own host's prefix. For example, sPwd "1234" gives "123450".
		f.mPrefixBase = hostInfo.sPwd + SUB_PREFIX_BASE;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentResolver = getActivity().getContentResolver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ademco_contact_fragment, container,
				false);

		mAdemcoCenterNo = (EditText) v.findViewById(R.id.ademco_center_no);
		mUserId = (EditText) v.findViewById(R.id.user_id);
		Spinner uploadAlarmDataSpinner = (Spinner) v
				.findViewById(R.id.upload_alarm_data);
		uploadAlarmDataSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
		Spinner uploadHostStatusSpinner = (Spinner) v
				.findViewById(R.id.upload_host_status);
		uploadHostStatusSpinner
				.setOnItemSelectedListener(mOnItemSelectedListener);

		// items follow PROJECTION: indexes 3 and 4 are data1 and data2 (centre number, user ID),
		// and 5 and 6 are data3 and data4 (the two spinner positions).
		if (mHostInfo != null && mHostInfo.otherColumns != null) {
			String[] items = mHostInfo.otherColumns.getItems();

			setText(mAdemcoCenterNo, items[3]);
			setText(mUserId, items[4]);
			// The parsed number is used directly as a spinner position, so stored values must
			// match the spinner's item order.
			mUploadAlarmData = Utils.parseInt(items[5]);
			uploadAlarmDataSpinner.setSelection(mUploadAlarmData);
			mUploadHostStatus = Utils.parseInt(items[6]);
			uploadHostStatusSpinner.setSelection(mUploadHostStatus);
		}

		return v;
	}

	/**
	 * Leaves the field unchanged when the stored value is null or empty.
	 */
	private void setText(EditText text, String str) {
		if (!TextUtils.isEmpty(str)) {
			text.setText(str);
		}
	}

	/**
	 * Shared by both spinners. The view ID tells which one fired, and any spinner other than
	 * upload_alarm_data is treated as the host-status one.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == R.id.upload_alarm_data) {
				mUploadAlarmData = position;
			} else {
				mUploadHostStatus = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Writes the current field values into data1 to data4 on a pool thread. If the host already
	 * has a detail row (otherColumns set), that row is updated by its _id. Otherwise a new row
	 * tagged ADEMCO_CONTACT is inserted for the host and read back.
	 */
	private void saveHostSettings(final int type) {
		if (mSaveSettingsTask != null) {
			mSaveSettingsTask.cancel(false);
		}

		mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					ContentResolver cr = mContentResolver;
					ContentValues values = new ContentValues();
					values.put("data1",
							getText(mAdemcoCenterNo));
					values.put("data2",
							getText(mUserId));
					values.put("data3",
							mUploadAlarmData);
					values.put("data4",
							mUploadHostStatus);

					// With no host, nothing is stored.
					if (mHostInfo != null) {
						if (mHostInfo.otherColumns != null) {
							String[] items = mHostInfo.otherColumns.getItems();
							Uri uri = ContentUris.withAppendedId(
									HostDetailTable.CONTENT_ID_URI_BASE,
									Long.valueOf(items[0]));
							cr.update(uri, values, null, null);
						} else {
							values.put("type", HostDetailAdpter.ADEMCO_CONTACT);
							values.put("host_id",
									mHostInfo.id);
							// The host now has this row: a later send updates it.
							Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
							// updateHostInfoByCusor closes the cursor after copying its first row.
							updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
						}
					}
				}
				return null;
			}

		};

		mSaveSettingsTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Returns "" when the view is missing or holds no text, so the SMS and the stored values get
	 * an empty section instead of failing.
	 */
	private String getText(EditText text) {
		String str = "";
		if (text != null && text.getText() != null) {
			str = text.getText().toString();

			if (TextUtils.isEmpty(str)) {
				str = "";
			}
		}

		return str;
	}

	@Override
	public void save() {

	}

	/**
	 * With centre "0101", user "22" and positions 1 and 0, this builds mPrefixBase +
	 * "0101#7822#731#740#".
	 */
	private String createSMS() {
		StringBuilder strBuilder = new StringBuilder(0);
		strBuilder.append(mPrefixBase).append(getText(mAdemcoCenterNo))
				.append(SEPARATOR).append(PREFIX_USER_ID)
				.append(getText(mUserId)).append(SEPARATOR)
				.append(PREFIX_UPLOAD_ALARM_DATA).append(mUploadAlarmData)
				.append(SEPARATOR).append(PREFIX_UPLOAD_HOST_STATUS)
				.append(mUploadHostStatus).append(SEPARATOR);

		String sms = strBuilder.toString();
		strBuilder.setLength(0);

		return sms;
	}

	/**
	 * The coded text may exceed one SMS, so divideMessage splits it and each part goes to the
	 * host's phone in turn. The settings are saved only after all parts are handed to SmsManager.
	 * A progress dialog is shown before the background work starts.
	 */
	@Override
	public void send() {
		AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					SmsManager sms = SmsManager.getDefault();
					List<String> messages = sms.divideMessage(createSMS());
					for (String message : messages) {
						sms.sendTextMessage(mHostInfo.phone, null, message,
								null, null);
					}
					saveHostSettings(0);
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
			}

			@Override
			protected void onPostExecute(Void result) {
				// The fragment may have left its activity while sending; getActivity is then null
				// and there is no dialog to dismiss.
				if (getActivity() != null) {
					getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
				}
			}
		};

		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	@Override
	public int check() {
		return -1;
	}
	
	/**
	 * Column order here sets the index layout of otherColumns used across this class.
	 */
	static final String[] PROJECTION = new String[] { "_id", "host_id", "type",
        "data1", "data2", "data3", "data4"};
    
    /**
     * Matches one host's detail row of one type; the arguments are host_id then type.
     */
    static final String SELECTION = "host_id=? AND type=?";
	
	/**
	 * Reads the first row of cursor, if any, into a seven-item String array in PROJECTION order
	 * and stores it as otherColumns. With a null cursor or no row, otherColumns is left as it was.
	 * A null hostInfo is replaced by a new HostInfo, so the result is never null.
	 */
	static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		int len = PROJECTION.length;
		String[] otherColumns = null;
        if (cursor != null) {

            if(cursor.moveToFirst())
            {
            	otherColumns = new String[len];
            	int colIdIndex = cursor.getColumnIndex("_id");
                int colHostIdIndex = cursor.getColumnIndex("host_id");
            	int colTypeIndex = cursor.getColumnIndex("type");
            	int colData1Index = cursor.getColumnIndex("data1");
            	int colData2Index = cursor.getColumnIndex("data2");
            	int colData3Index = cursor.getColumnIndex("data3");
            	int colData4Index = cursor.getColumnIndex("data4");
            	
            	// _id, host_id and type are read as ints and turned into strings so that the whole
            	// row fits one String array.
            	otherColumns[0] = String.valueOf(cursor.getInt(colIdIndex));
            	otherColumns[1] = String.valueOf(cursor.getInt(colHostIdIndex));
            	
            	otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex));
            	otherColumns[3] = cursor.getString(colData1Index);
            	otherColumns[4] = cursor.getString(colData2Index);
            	otherColumns[5] = cursor.getString(colData3Index);
            	otherColumns[6] = cursor.getString(colData4Index);
            }
            	
            // The cursor is closed here, so callers must not use it afterwards.
            cursor.close();
        }
        
        HostInfo localHostInfo = hostInfo == null ? new HostInfo() : hostInfo;
        if (otherColumns != null) {
        	localHostInfo.otherColumns = new ArrayColumns(otherColumns);
        }
        
        return localHostInfo;
	}

}
