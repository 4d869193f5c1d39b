/*
 * Sets the voice action of one zone of a host by SMS and records the choice in the host detail
 * table. The spinner's listener keeps the chosen position in mSelectedVoiceAction. send() shows a
 * progress dialog and, on a worker thread, sends the message built by createSMS to
 * mHostInfo.phone. It then starts saveZoneVoice, which updates the stored row by its _id, or
 * inserts one and reads it back through ZoneVoiceListFragment.updateHostInfoByCusor. save() does
 * nothing and check() returns -1, so the value is stored only after a send.
 */
package cn.torratia.g10a;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class ZoneVoiceRecordingFragment extends Fragment implements HostDetailSettingsAction {
    // "9201"
    private static final int PREFIX_ZONE_VOICE = 9201;
    // "#"
    private static final String POSTFIX_ZONE_VOICE = "#";
    /**
     * Zero-based zone index: the label shows mIndex + 1, createSMS adds it to 9201, and a newly
     * inserted row stores it as data1.
     */
    private int mIndex;
    /**
     * Host whose zone is set; its otherColumns, once set, hold the stored row, with its _id at
     * items[0].
     */
    private HostInfo mHostInfo;
    /**
     * The sPwd passed to this instance's newInstance call.
     */
    private String mPrefixBase = "";
    private TextView mZoneVoiceLabel;
    /**
     * Latest save task; starting another save calls cancel(false) on it, which stops it only if
     * its doInBackground has not yet checked isCancelled.
     */
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;
    /**
     * Zero-based spinner position, 0 until the listener reports a selection; the SMS sends it plus
     * one, while the table stores it as is.
     */
    private int mSelectedVoiceAction;

    /**
     * sPwd becomes the leading text of every SMS, and index selects both the zone code and the
     * entry taken after an insert.
     */
    static ZoneVoiceRecordingFragment newInstance(String sPwd, HostInfo hostInfo, int index) {
        ZoneVoiceRecordingFragment f = new ZoneVoiceRecordingFragment();
        f.mHostInfo = hostInfo;
        f.mIndex = index;
        f.mPrefixBase = sPwd;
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
        View v = inflater.inflate(R.layout.zone_voice_recording_fragment, container, false);
        mZoneVoiceLabel = (TextView) v.findViewById(R.id.zone_number_label);

        mZoneVoiceLabel.setText(getString(R.string.zone_voice_label, mIndex + 1));

        // The spinner is not set from any stored row, so it opens at its default position.
        Spinner voiceRecording = (Spinner) v.findViewById(R.id.voice_recording);

        voiceRecording.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedVoiceAction = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return v;
    }

    @Override
    public void save() {
    }

    /**
     * For example, mIndex 1 with the first spinner item selected gives the sPwd followed by
     * 92021#: zone code 9202, action 1, then #.
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        strBuilder.append(mPrefixBase)
        .append(String.valueOf(mIndex + PREFIX_ZONE_VOICE))
        .append(mSelectedVoiceAction + 1)
        .append(POSTFIX_ZONE_VOICE);
        String sms = strBuilder.toString();
        strBuilder.setLength(0);
        return sms;
    }
    /**
     * An existing row is updated in place; otherwise a CHANGE_ZONE_VOICE row keyed by host_id and
     * data1 = mIndex is inserted, so the next send takes the update path.
     */
    private void saveZoneVoice(final int type) {
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }
        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    ContentResolver cr = mContentResolver;
                    ContentValues values = new ContentValues();
                    if (mHostInfo != null) {
                        // data2 is the spinner position of the action sent (the SMS has it
                        // one-based). An existing row is found by its _id in items[0]. Nothing is
                        // written when mHostInfo is null.
                        if (mHostInfo.otherColumns != null) {
                            String[] items = mHostInfo.otherColumns.getItems();
                            values.put("data2", mSelectedVoiceAction);
                            final Uri uri = ContentUris.withAppendedId(
                                    HostDetailTable.CONTENT_ID_URI_BASE, Long.valueOf(items[0]));
                            cr.update(uri, values, null, null);
                        } else {
                            values.put("type", HostDetailAdpter.CHANGE_ZONE_VOICE);
                            values.put("host_id", mHostInfo.id);
                            values.put("data1", mIndex);
                            values.put("data2", mSelectedVoiceAction);
                            // The host now has this row: a later send updates it.
                            Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                            // The single queried row is placed at the index given by its data1,
                            // which is mIndex, so get(mIndex) returns it; mIndex must be 0 through
                            // 8.
                            mHostInfo.otherColumns = ZoneVoiceListFragment.updateHostInfoByCusor(
                                    mHostInfo, cr.query(newUri, ZoneVoiceListFragment.PROJECTION,
                                            null, null, null)).get(mIndex).otherColumns;
                        }
                    }
                }
                return null;
            }
        };
        mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The parts from divideMessage go out in order to mHostInfo.phone, which must be set. With no
     * sent or delivery intents, the save starts without waiting for any result.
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
                        sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                    }
                    saveZoneVoice(0);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // The progress dialog stays up from before sending until the background work returns.
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Skipped when the fragment has been detached and getActivity() returns null.
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public int check() {
        // Always -1; no check guards send.
        return -1;
    }
}
