/*
 * Edits one host's own address and recording action, and sends them to the host's phone number by
 * SMS. onCreateView fills the edit text and spinner from the stored row, if there is one. send
 * builds the text with createSMS, sends it in parts on a background thread, then calls
 * saveHostSettings, which updates the stored row or inserts one and reads it back into mHostInfo.
 * getDialogView supplies MainActivity's confirm text, and onCreate must run before any save
 * because it takes the ContentResolver.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Sets the host's own address and its recording action, and sends both by SMS. They are stored
 * as a host detail row of type 5: the address in data1, the action position in data2.
 */
public class VoiceRecAddressFragment extends Fragment implements HostDetailSettingsAction {

    /**
     * Indexes into items follow this order: items[0] is the row id used for updates, items[3] the
     * address and items[4] the action position.
     */
    static final String[] PROJECTION = new String[] {
        "_id", // 0
        "host_id", // 1
        "type", // 2
        "data1", // 3
        "data2", // 4
    };

    /**
     * The host's own slot, just before zone 1 of the zone names (9001 + i) and of the zone voices
     * (9201 + i).
     */
    private static final String PREFIX_ADDRESS = "9000";
    private static final String PREFIX_RECORDING = "9200";
    private static final String SEPARATOR = "#";

    /**
     * The sPwd of this instance's host, set in newInstance.
     */
    private String mPrefixBase = "";

    private HostInfo mHostInfo;
    private EditText mAddress;
    /**
     * The zero-based position of the recording action spinner.
     */
    private int mSelectedVoiceAction;
    private TextView mDialogView;
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;

    /**
     * Copies sPwd into mPrefixBase, which createSMS places at the start of every message.
     */
    static VoiceRecAddressFragment newInstance(HostInfo hostInfo) {
        VoiceRecAddressFragment f = new VoiceRecAddressFragment();
        f.mHostInfo = hostInfo;
        f.mPrefixBase = hostInfo.sPwd;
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
        View v = inflater.inflate(R.layout.voice_rec_address_fragment, container, false);
        mAddress = (EditText) v.findViewById(R.id.address);
        Spinner voiceRecording = (Spinner) v.findViewById(R.id.voice_recording);
        voiceRecording.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is kept; createSMS sends it plus one, and the save stores it
                // unchanged.
                mSelectedVoiceAction = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Without a stored row the field stays empty and the spinner stays at its first position,
        // matching mSelectedVoiceAction's initial 0.
        if (mHostInfo != null && mHostInfo.otherColumns != null) {
            String[] items = mHostInfo.otherColumns.getItems();
            mAddress.setText(items[3]);
            // data2 comes back as text, so it is parsed into a spinner position.
            mSelectedVoiceAction = Utils.parseInt(items[4]);
            voiceRecording.setSelection(mSelectedVoiceAction);
        }
        return v;
    }

    /**
     * The confirm dialog of type 5 shows this view in place of its text. MainActivity builds that
     * dialog once, so the same view is refreshed on every call to show what OK will send.
     */
    View getDialogView() {
        if (mDialogView == null) {
            mDialogView = new TextView(getActivity());
            mDialogView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_record, 0, 0, 0);
            // Converts 16 dp to pixels: on a density of 2 this gives 32 px on each side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            mDialogView.setPadding(padding, padding, padding, padding);
        }
        String action = getResources().getStringArray(R.array.recording_actions)[mSelectedVoiceAction];
        mDialogView.setText(getString(R.string.confirm_msg) + "\n" + action + ": "
                + mAddress.getText());
        return mDialogView;
    }

    private void saveHostSettings() {
        // cancel(false) only stops a pending save that has not yet reached its isCancelled check.
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }
        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // mHostInfo.otherColumns decides between update and insert. With a stored row the
                // values go to that row by its _id; without one a type-5 row is inserted for the
                // host.
                if (!isCancelled() && mHostInfo != null) {
                    ContentResolver cr = mContentResolver;
                    ContentValues values = new ContentValues();
                    values.put("data1", mAddress.getText().toString());
                    // Stored as the zero-based position, unlike the one-based digit sent in the
                    // SMS.
                    values.put("data2", mSelectedVoiceAction);
                    if (mHostInfo.otherColumns != null) {
                        String[] items = mHostInfo.otherColumns.getItems();
                        Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE,
                                Long.valueOf(items[0]));
                        cr.update(uri, values, null, null);
                    } else {
                        values.put("type", HostDetailAdpter.VOICE_REC_ADDRESS);
                        values.put("host_id", mHostInfo.id);
                        // The host now has this row: a later send updates it.
                        Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                        // Querying newUri returns only the inserted row, whose columns
                        // updateHostInfoByCusor copies into mHostInfo in PROJECTION order.
                        updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
                    }
                }
                return null;
            }
        };
        mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void save() {
    }

    /**
     * For example, password "8888", address "12" and the third action give "8888900012#92003#".
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        strBuilder.append(mPrefixBase)
        .append(PREFIX_ADDRESS).append(mAddress.getText()).append(SEPARATOR)
        .append(PREFIX_RECORDING).append(mSelectedVoiceAction + 1).append(SEPARATOR);
        return strBuilder.toString();
    }

    @Override
    public void send() {
        AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    SmsManager sms = SmsManager.getDefault();
                    // divideMessage splits a text too long for one SMS, and each part goes to the
                    // host's phone as a separate message.
                    List<String> messages = sms.divideMessage(createSMS());
                    for (String message : messages) {
                        sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                    }
                    // The save runs only after every part has been handed to SmsManager, and it
                    // starts its own task from this background thread.
                    saveHostSettings();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread, so the progress dialog appears before any
                // SMS work begins.
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Skipped when the fragment was detached during the send, because getActivity then
                // returns null.
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * MainActivity does not validate type 5, so there is nothing to check.
     */
    @Override
    public int check() {
        return -1;
    }

    /**
     * Reads the first row into PROJECTION order and closes the cursor. With no row, the host keeps
     * its otherColumns; a null host gives a new one.
     */
    static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
        String[] otherColumns = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A host with a stored row gets an array like {id, host_id, "5", address,
                // position}; values are read by column name, so the column order in the cursor
                // does not matter.
                otherColumns = new String[PROJECTION.length];
                for (int i = 0; i < PROJECTION.length; i++) {
                    otherColumns[i] = cursor.getString(cursor.getColumnIndex(PROJECTION[i]));
                }
            }
            cursor.close();
        }
        HostInfo localHostInfo = hostInfo == null ? new HostInfo() : hostInfo;
        if (otherColumns != null) {
            localHostInfo.otherColumns = new ArrayColumns(otherColumns);
        }
        return localHostInfo;
    }
}
