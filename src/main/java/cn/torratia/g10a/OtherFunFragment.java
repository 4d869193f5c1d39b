/*
 * Edits a host's "other functions" settings: a four-character code and seven spinner choices,
 * loaded from the host's stored detail row and sent to the host by SMS. The host and its SMS
 * prefix come from newInstance, and onCreate caches the content resolver that the background save
 * uses. Spinner listeners keep the chosen positions in mSpinnersSelectIndexs, which createSMS and
 * the save task both read. send() builds the text, splits it and sends each part to the host's
 * phone, then saveHostSettings updates the host's detail row by id or inserts one and reads it
 * back into the HostInfo.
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

public class OtherFunFragment extends Fragment implements HostDetailSettingsAction {

	private String mPrefixBase = "";
	
	/**
	 * Two-digit field codes in the SMS; createSMS follows each with its value and SEPARATOR.
	 */
	private static final String PREFIX_WIRELESS_SWITCH = "41";
	private static final String PREFIX_WIRELESS_CODE_ENC = "43";
	private static final String PREFIX_REMOTE_ARM_DELAY = "47";
	private static final String PREFIX_SIREN_REMOTE_ARM_DISARM = "75";
	private static final String PREFIX_SIREN_REMOTE_SOS = "76";
	private static final String PREFIX_KEY_BEEP = "79";
	private static final String PREFIX_SMS_ALERT_POWER_FAILURE = "80";
	private static final String PREFIX_SMS_NOTIFY_ARM_DISARM = "77";
	private static final String SEPARATOR = "#";
	
	private EditText mWirelessCodeEnc;
	/**
	 * Parallel arrays of seven slots; slot i is fixed by the order in onCreateView and by the
	 * listener's id switch, and must stay the same in both.
	 */
	private Spinner mSpinners[];
	/**
	 * Last chosen position per slot, written on the UI thread and read by the background send and
	 * save tasks.
	 */
	private int mSpinnersSelectIndexs[];

	private HostInfo mHostInfo;

	/**
	 * Order matters: updateHostInfoByCusor fills items by position, so items[0] is _id, items[3]
	 * is data1 (the code) and items[4] to items[10] are data2 to data8.
	 */
	static final String[] PROJECTION = {
		"_id",
		"host_id",
		"type",
		"data1",
		"data2",
		"data3",
		"data4",
		"data5",
		"data6",
		"data7",
		"data8"
	};
	
	static final String SELECTION = "host_id=? AND type=?";

	static OtherFunFragment newInstance(HostInfo hostInfo) {
		OtherFunFragment f = new OtherFunFragment();
		f.mHostInfo = hostInfo;
		// Each instance keeps its own host's prefix for createSMS.
		f.mPrefixBase = hostInfo.sPwd;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity, so this runs in onCreate rather than in the save task.
		mContentResolver = getActivity().getContentResolver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.other_fun_fragment, container,
				false);
		mWirelessCodeEnc = (EditText)v.findViewById(R.id.wireless_code_enc);
		//init spinners
		mSpinners = new Spinner[7];
		mSpinnersSelectIndexs = new int[7];
		mSpinners[0] = (Spinner)v.findViewById(R.id.wireless_switch);
		mSpinners[1] = (Spinner)v.findViewById(R.id.remote_arm_delay);
		mSpinners[2] = (Spinner)v.findViewById(R.id.siren_r_amr_disarm);
		mSpinners[3] = (Spinner)v.findViewById(R.id.siren_r_sos);
		mSpinners[4] = (Spinner)v.findViewById(R.id.key_beep);
		mSpinners[5] = (Spinner)v.findViewById(R.id.sms_alert_power_failure);
		mSpinners[6] = (Spinner)v.findViewById(R.id.sms_notify_arm_disarm);
		setSpinnerAdapter(mSpinners[0]);
		setSpinnerAdapter(mSpinners[1]);
		setSpinnerAdapter(mSpinners[2]);
		setSpinnerAdapter(mSpinners[3]);
		setSpinnerAdapter(mSpinners[4]);
		setSpinnerAdapter(mSpinners[5]);
		setSpinnerAdapter(mSpinners[6]);
		// update UI
		if (mHostInfo != null) {
			if (mHostInfo.otherColumns != null) {
				String[] items = mHostInfo.otherColumns.getItems();
				// items[3] is data1, the column saveHostSettings fills from this field.
				mWirelessCodeEnc.setText(items[3]);
				for (int i = 0; i < 7; i++) {
					// Spinner i maps to items[i+4], the same column that saveHostSettings writes for
					// slot i.
					mSpinnersSelectIndexs[i] = Utils.parseInt(items[i+4]);
					mSpinners[i].setSelection(mSpinnersSelectIndexs[i]);
				}
			}
		}
		return v;
	}
	
	
	/**
	 * Most recent save; starting a new save cancels the previous one first.
	 */
	private AsyncTask<Void, Void, Void> mSaveSettingsTask;
	/** Taken in onCreate: the save may run after the fragment has left its activity. */
	private ContentResolver mContentResolver;
	/**
	 * Installs only a selection listener; the spinner's items must already come from the layout.
	 */
	private void setSpinnerAdapter(Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener maps by view id, not by array index, so any spinner whose id is not
				// listed leaves every slot unchanged.
				switch (parent.getId()) {
				case R.id.wireless_switch:
					mSpinnersSelectIndexs[0] = position;
					break;
				case R.id.remote_arm_delay:
					mSpinnersSelectIndexs[1] = position;
					break;
				case R.id.siren_r_amr_disarm:
					mSpinnersSelectIndexs[2] = position;
					break;
				case R.id.siren_r_sos:
					mSpinnersSelectIndexs[3] = position;
					break;
				case R.id.key_beep:
					mSpinnersSelectIndexs[4] = position;
					break;
				case R.id.sms_alert_power_failure:
					mSpinnersSelectIndexs[5] = position;
					break;
				case R.id.sms_notify_arm_disarm:
					mSpinnersSelectIndexs[6] = position;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		
		
	}
	
	private void saveHostSettings(final int type) {
		if (mSaveSettingsTask != null) {
			// cancel(false) does not interrupt: the old task skips its write only if it has not
			// yet passed the isCancelled check below.
			mSaveSettingsTask.cancel(false);
		}
		mSaveSettingsTask = new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					ContentResolver cr = mContentResolver;
					ContentValues values = new ContentValues();
					// Values are read when the task runs, not when it was started, so later edits
					// in the UI are picked up. data1 is the code and data2 to data8 hold slots 0
					// to 6.
					values.put("data1", getText(mWirelessCodeEnc));
					values.put("data2", mSpinnersSelectIndexs[0]);
					values.put("data3", mSpinnersSelectIndexs[1]);
					values.put("data4", mSpinnersSelectIndexs[2]);
					values.put("data5", mSpinnersSelectIndexs[3]);
					values.put("data6", mSpinnersSelectIndexs[4]);
					values.put("data7", mSpinnersSelectIndexs[5]);
					values.put("data8", mSpinnersSelectIndexs[6]);
					if (mHostInfo != null) {
						if (mHostInfo.otherColumns != null) {
							String[] items = mHostInfo.otherColumns.getItems();
							// items[0] is the row's _id as a string, e.g. "5" gives the URI base
							// with /5 appended.
							Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE, Long.valueOf(items[0]));
							cr.update(uri, values, null, null);
						}else{
							// A new row needs its type and owning host so it can be found again
							// for this host.
							values.put("type", HostDetailAdpter.OTHER_FUNCTIONS);
							values.put("host_id", mHostInfo.id);
							// The host now has this row: a later send updates it.
							Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
							// The read-back fills otherColumns, so the next save takes the update
							// branch above; the cursor is closed inside.
							updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
						}
					}
				}
				return null;
			}
		};
		// The thread pool lets this save run alongside the send task that started it.
		mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	
	

	@Override
	public void save() {
		
	}
	
	private String createSMS() {
		StringBuilder strBuilder = new StringBuilder(0);
		// Each field is a two-digit prefix, a value and "#", and the last field also ends with
		// "#". With all indexes 0 and code "1234" the result is mPrefixBase +
		// "410#431234#470#750#760#790#800#770#". The prefix order does not follow spinner order:
		// "77" carries spinner 6.
		strBuilder.append(mPrefixBase).append(PREFIX_WIRELESS_SWITCH).append(mSpinnersSelectIndexs[0]).append(SEPARATOR)
		.append(PREFIX_WIRELESS_CODE_ENC).append(getText(mWirelessCodeEnc)).append(SEPARATOR)
		.append(PREFIX_REMOTE_ARM_DELAY).append(mSpinnersSelectIndexs[1]).append(SEPARATOR)
		.append(PREFIX_SIREN_REMOTE_ARM_DISARM).append(mSpinnersSelectIndexs[2]).append(SEPARATOR)
		.append(PREFIX_SIREN_REMOTE_SOS).append(mSpinnersSelectIndexs[3]).append(SEPARATOR)
		.append(PREFIX_KEY_BEEP).append(mSpinnersSelectIndexs[4]).append(SEPARATOR)
		.append(PREFIX_SMS_ALERT_POWER_FAILURE).append(mSpinnersSelectIndexs[5]).append(SEPARATOR)
		.append(PREFIX_SMS_NOTIFY_ARM_DISARM).append(mSpinnersSelectIndexs[6]).append(SEPARATOR)
		;
		String sms = strBuilder.toString();
		strBuilder.setLength(0);
		return sms;
	}
	
	/**
	 * Only the length is checked: "12a4" passes, "123" and "" fail.
	 */
	public boolean checkWirelessCodeEncValid() {
		String s = getText(mWirelessCodeEnc);
		return !TextUtils.isEmpty(s) && s.length() == 4;
	}
	
	/**
	 * Never returns null, so the SMS and ContentValues get "" for a missing view or text.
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
	public void send() {
		AsyncTask<Void,Void,Void> sendTask = new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					SmsManager sms= SmsManager.getDefault();   
					// divideMessage splits text longer than one SMS into parts, each sent in order
					// below.
					List<String> messages = sms.divideMessage(createSMS());  
					for(String message : messages){
						// With null PendingIntents no sent or delivery result comes back, so
						// finishing the task only means the calls returned.
						sms.sendTextMessage(mHostInfo.phone, null, message, null, null);     
					}
					// Starts a save of the same values after sending.
					saveHostSettings(0);
				}
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				// The id must match the one dismissed in onPostExecute, or the dialog stays open.
				getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The fragment may have left its activity while sending, so the dialog is
				// dismissed only if one is still attached.
				if (getActivity() != null) {
					getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
				}
			}};
		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	@Override
	public int check() {
		if (!checkWirelessCodeEncValid()) {
			return R.string.wireless_code_enc_hint;
		}
		return -1;
	}
	
	/**
	 * Reads only the first row. If the cursor is null or empty, otherColumns keeps its old value.
	 * A null hostInfo gets a new HostInfo.
	 */
	static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		String[] otherColumnsData = null;
		// do we have a cursor
		if (null != cursor) {
			// only the first row is read
			if (cursor.moveToFirst()) {
				otherColumnsData = new String[PROJECTION.length];
				int colIdIndex = cursor.getColumnIndex("_id");
				int colHostIdIndex = cursor.getColumnIndex("host_id");
				int colTypeIndex = cursor.getColumnIndex("type");
				int colData1Index = cursor.getColumnIndex("data1");
				int colData2Index = cursor.getColumnIndex("data2");
				int colData3Index = cursor.getColumnIndex("data3");
				int colData4Index = cursor.getColumnIndex("data4");
				int colData5Index = cursor.getColumnIndex("data5");
				int colData6Index = cursor.getColumnIndex("data6");
				int colData7Index = cursor.getColumnIndex("data7");
				int colData8Index = cursor.getColumnIndex("data8");
				// _id, host_id and type are read as ints and stored as strings, e.g. 5 becomes
				// "5".
				otherColumnsData[0] = String.valueOf(cursor.getInt(colIdIndex));
				otherColumnsData[1] = String.valueOf(cursor.getInt(colHostIdIndex));
				otherColumnsData[2] = String.valueOf(cursor.getInt(colTypeIndex));
				otherColumnsData[3] = cursor.getString(colData1Index);
				otherColumnsData[4] = cursor.getString(colData2Index);
				otherColumnsData[5] = cursor.getString(colData3Index);
				otherColumnsData[6] = cursor.getString(colData4Index);
				otherColumnsData[7] = cursor.getString(colData5Index);
				otherColumnsData[8] = cursor.getString(colData6Index);
				otherColumnsData[9] = cursor.getString(colData7Index);
				otherColumnsData[10] = cursor.getString(colData8Index);
			}
			// Closed here, so callers must not use the cursor afterwards.
			cursor.close();
		}
		HostInfo localHostInfo = hostInfo == null ? new HostInfo() : hostInfo;
		if (otherColumnsData != null) {
			localHostInfo.otherColumns = new ArrayColumns(otherColumnsData);
		}
		return localHostInfo;
	}
}
