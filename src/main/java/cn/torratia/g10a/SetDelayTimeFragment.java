/*
 * Lets the user pick one of three host settings, chosen by the type given to newInstance, as a
 * value from 1 to 180 on a spinner, and sends it to the host by SMS. The spinner keeps its
 * zero-based position in mSelectedDelayTime. send builds the text from the host's sPwd, a
 * per-setting sub-prefix, that position plus one and a trailing separator. After the message parts
 * are handed to SmsManager, the position is written to the host detail table: the row whose id is
 * in mHostInfo.otherColumns is updated, or a new row is inserted and read back. onCreateView reads
 * the stored position back to preselect the spinner.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class SetDelayTimeFragment extends Fragment implements
		HostDetailSettingsAction {
	/**
	 * Which setting this instance edits; it picks both the label and the sub-prefix, and any type
	 * other than the arm and alarm delay types is handled as siren duration.
	 */
	private int mType = HostDetailAdpter.SET_ARM_DELAY_TIME;

	static final String SELECTION = "host_id=? AND type=?";

	private HostInfo mHostInfo;
	/**
	 * Zero-based spinner position, 0 to 179; it is stored as is in data1 and sent as one higher.
	 */
	private int mSelectedDelayTime;
	private AsyncTask<Void, Void, Void> mSaveSettingsTask;
	/** Taken in onCreate: the save may run after the fragment has left its activity. */
	private ContentResolver mContentResolver;

	private static final String SEPARATOR = "#";
	private static final String SUB_PREFIX_SET_ARM_DELAY_TIME = "44";
	private static final String SUB_PREFIX_SET_ALARM_DELAY_TIME = "45";
	private static final String SUB_PREFIX_ALARMING_SIREN_DURATION = "46";

	/**
	 * Set in newInstance from the host's sPwd; each instance keeps its own host's.
	 */
	private String mPrefixSetArmDelayTime = "";
	private String mPrefixSetAlarmDelayTime = "";
	private String mPrefixAlarmingSirenDuration = "";

	/**
	 * This column order fixes the otherColumns indexes used elsewhere: index 0 is the row id and
	 * index 3 is the stored position.
	 */
	static final String[] PROJECTION = new String[] { "_id",
			"host_id", "type", "data1"
	};

	static SetDelayTimeFragment newInstance(HostInfo hostInfo, int type) {
		SetDelayTimeFragment f = new SetDelayTimeFragment();
		f.mHostInfo = hostInfo;
		f.mType = type;
		f.mPrefixSetArmDelayTime = hostInfo.sPwd
				+ SUB_PREFIX_SET_ARM_DELAY_TIME;
		f.mPrefixSetAlarmDelayTime = hostInfo.sPwd
				+ SUB_PREFIX_SET_ALARM_DELAY_TIME;
		f.mPrefixAlarmingSirenDuration = hostInfo.sPwd
				+ SUB_PREFIX_ALARMING_SIREN_DURATION;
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
		View v = inflater.inflate(R.layout.set_delay_time_fragment, container,
				false);
		TextView title = (TextView) v.findViewById(R.id.set_delay_time_label);
		if (mType == HostDetailAdpter.SET_ARM_DELAY_TIME) {
			title.setText(R.string.set_arm_delay_time_sub);
		} else if (mType == HostDetailAdpter.SET_ALARM_DELAY_TIME) {
			title.setText(R.string.set_alarm_delay_time_sub);
		} else {
			title.setText(R.string.alarming_siren_duration);
		}

		Spinner spinner = (Spinner) v.findViewById(R.id.set_delay_time);
		// Labels run from 1 to 180, so position n shows n + 1, the same value createSMS sends.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, getSpinnerLabels(180));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedDelayTime = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner.setAdapter(adapter);

		// Preselection only happens once the host has a stored row; items[3] holds data1 as saved
		// by saveDelayTime, the zero-based position. It runs after setAdapter because the
		// selection indexes into the adapter's items.
		if (mHostInfo != null && mHostInfo.otherColumns != null) {
			mSelectedDelayTime = Utils.parseInt(mHostInfo.otherColumns
					.getItems()[3]);
			spinner.setSelection(mSelectedDelayTime);
		}

		return v;
	}

	private String[] getSpinnerLabels(int length) {
		String[] strs = new String[length];
		for (int i = 0; i < length; i++) {
			strs[i] = String.valueOf(i + 1);
		}
		return strs;
	}

	private void saveDelayTime(int type) {

		// cancel(false) does not interrupt a save that is already running; it only stops one that
		// has not yet passed its isCancelled check.
		if (mSaveSettingsTask != null) {
			mSaveSettingsTask.cancel(false);
		}
		mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (isCancelled() == false) {
					ContentResolver cr = mContentResolver;
					ContentValues values = new ContentValues();
					values.put("data1", mSelectedDelayTime);

					// With a known row, its _id from items[0] addresses an update of data1 alone;
					// without one, the new row also gets type and host_id.
					if (mHostInfo != null) {
						if (mHostInfo.otherColumns != null) {
							String[] items = mHostInfo.otherColumns.getItems();
							Uri uri = ContentUris.withAppendedId(
									HostDetailTable.CONTENT_ID_URI_BASE,
									Long.valueOf(items[0]));
							cr.update(uri, values, null, null);
						} else {
							values.put("type", mType);
							values.put("host_id", mHostInfo.id);
							// The host now has this row: a later send updates it.
							Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
							// Only the first row of the query is read, so mHostInfo.otherColumns
							// then holds the new row's id and position.
							updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
						}
					}
				}
				return null;
			}
		};

		mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void[]) null);
	}

	@Override
	public void save() {

	}

	private String createSMS() {
		StringBuilder strBuilder = new StringBuilder(0);
		String prefix;
		if (mType == HostDetailAdpter.SET_ARM_DELAY_TIME) {
			prefix = mPrefixSetArmDelayTime;
		} else if (mType == HostDetailAdpter.SET_ALARM_DELAY_TIME) {
			prefix = mPrefixSetAlarmDelayTime;
		} else {
			prefix = mPrefixAlarmingSirenDuration;
		}

		// spinner position is zero-based, the device expects 1..180
		strBuilder.append(prefix).append(mSelectedDelayTime + 1)
				.append(SEPARATOR);
		// For example, with sPwd P, the arm delay type and position 29, the text is P4430#.
		String sms = strBuilder.toString();
		strBuilder.setLength(0);
		return sms;
	}

	@Override
	public void send() {
		AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (isCancelled() == false) {
					SmsManager sms = SmsManager.getDefault();
					// divideMessage splits the text into SMS-sized parts; each part goes to the
					// host's phone with no sent or delivery intents, so send results are not
					// reported back here.
					List<String> messages = sms.divideMessage(createSMS());
					for (String message : messages) {
						sms.sendTextMessage(mHostInfo.phone, null, message,
								null, null);
					}
					// The setting is stored only after the messages are handed off, so the stored
					// position follows the last value sent.
					saveDelayTime(0);
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
			}

			@Override
			protected void onPostExecute(Void result) {
				// The null check skips dismissal when the fragment is no longer attached once
				// sending ends.
				if (getActivity() != null) {
					getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
				}
			}
		};

		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void[]) null);
	}

	@Override
	public int check() {

		return -1;
	}

	/**
	 * Copies the first row of cursor into hostInfo.otherColumns in PROJECTION order and closes the
	 * cursor. A null cursor or an empty result leaves otherColumns unchanged. A null hostInfo
	 * yields a new HostInfo, and the HostInfo is returned either way.
	 */
	static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		int len = PROJECTION.length;
		String[] otherColumns = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				otherColumns = new String[len];
				int colIdIndex = cursor
						.getColumnIndex("_id");
				int colHostIdIndex = cursor
						.getColumnIndex("host_id");
				int colTypeIndex = cursor.getColumnIndex("type");
				int colData1Index = cursor
						.getColumnIndex("data1");

				otherColumns[0] = String.valueOf(cursor
						.getInt(colIdIndex));
				otherColumns[1] = String.valueOf(cursor
						.getInt(colHostIdIndex));
				otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex));
				// data1 is read as text; onCreateView parses it back with Utils.parseInt.
				otherColumns[3] = cursor.getString(colData1Index);
			}
			cursor.close();
		}

		HostInfo localHostInfo = hostInfo;
		if (localHostInfo == null) {
			localHostInfo = new HostInfo();
		}
		if (otherColumns != null) {
			localHostInfo.otherColumns = new ArrayColumns(otherColumns);
		}
		return localHostInfo;
	}
}
