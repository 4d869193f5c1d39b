/*
 * Edits the name of one zone of a host, sends it to the host by SMS and then records it in the
 * host detail table. onCreateView shows the one-based zone number and fills the field from the
 * stored row's data2 when the host has one. send() shows a progress dialog and, on a worker
 * thread, splits the message from createSMS with SmsManager and sends every part to
 * mHostInfo.phone. It then starts saveZoneName, which updates the row found by its _id, or inserts
 * a new row and reads it back into mHostInfo.otherColumns. save() does nothing and check() returns
 * -1, so the name is stored only through send().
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class ZoneNameEditorFragment extends Fragment implements HostDetailSettingsAction {
    // "9001"
    private static final int PREFIX_ZONE_NAME = 9001;
    // "#"
    private static final String POSTFIX_ZONE_NAME = "#";
    /**
     * Zero-based zone index: the label shows mIndex + 1, createSMS adds it to 9001, and a newly
     * inserted row stores it as data1.
     */
    private int mIndex;
    /**
     * Host being edited; its otherColumns, when set, hold the stored zone row, with the _id at
     * items[0] and the name at items[4].
     */
    private HostInfo mHostInfo;
    /**
     * The sPwd passed to this instance's newInstance call.
     */
    private String mPrefixBase = "";
    private TextView mZoneNameLabel;
    private EditText mZoneName;
    /**
     * Most recent save task; starting another save calls cancel(false) on it, which stops it only
     * if its doInBackground has not yet checked isCancelled.
     */
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;

    /**
     * sPwd becomes the leading text of every SMS this fragment sends, and index picks both the
     * zone code and the list entry read back after an insert.
     */
    static ZoneNameEditorFragment newInstance(String sPwd, HostInfo hostInfo, int index) {
        ZoneNameEditorFragment f = new ZoneNameEditorFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zone_name_editor_fragment, container, false);
        mZoneNameLabel = (TextView) v.findViewById(R.id.zone_number_label);
        mZoneName = (EditText) v.findViewById(R.id.zone_number);

        // zone_name_label is formatted with the one-based number, so mIndex 0 shows zone 1.
        mZoneNameLabel.setText(getString(R.string.zone_name_label, mIndex + 1));
        // items[4] is the data2 column, the stored name, in the layout built by
        // HostZoneListFragment.updateHostInfoByCusor.
        if (mHostInfo != null && mHostInfo.otherColumns != null) {
            String[] items = mHostInfo.otherColumns.getItems();
            mZoneName.setText(items[4]);
        } else {
            // With no stored row the field starts empty and shows the label text only as a hint.
            mZoneName.setHint(getString(R.string.zone_name_label, mIndex + 1));
        }
        return v;
    }

    /**
     * Runs the database write off the UI thread, with the current field text as data2. A stored
     * row is updated in place; without one, a CHANGE_ZONE_NAME row keyed by host_id and data1 =
     * mIndex is inserted, so the next send takes the update path.
     */
    private void saveZoneName(final int type) {
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }
        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    ContentResolver cr = mContentResolver;
                    ContentValues values = new ContentValues();
                    values.put("data2", getText(mZoneName));
                    if (mHostInfo != null) {
                        if (mHostInfo.otherColumns != null) {
                            String[] items = mHostInfo.otherColumns.getItems();
                            // The row's _id from items[0] is appended to the base URI, so only
                            // that row changes.
                            Uri uri = ContentUris.withAppendedId(
                                    HostDetailTable.CONTENT_ID_URI_BASE, Long.valueOf(items[0]));
                            cr.update(uri, values, null, null);
                        } else {
                            values.put("host_id", mHostInfo.id);
                            values.put("type", HostDetailAdpter.CHANGE_ZONE_NAME);
                            values.put("data1", mIndex);
                            // The host now has this row: a later send updates it.
                            Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                            // The inserted row is queried with HostZoneListFragment.PROJECTION,
                            // and the entry at mIndex supplies its column array, giving later
                            // saves the new _id.
                            mHostInfo.otherColumns = HostZoneListFragment.updateHostInfoByCusor(
                                    mHostInfo, cr.query(newUri, HostZoneListFragment.PROJECTION,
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
     * Returns the field text, or an empty string when the view or its text is null, so neither the
     * SMS nor data2 ever carries null.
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
     * Builds the prefix, the zone code and the name, ending in #. For example, mIndex 2 and the
     * name Door give the sPwd followed by 9003Door#.
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        strBuilder.append(mPrefixBase)
        .append(String.valueOf(mIndex + PREFIX_ZONE_NAME))
        .append(getText(mZoneName))
        .append(POSTFIX_ZONE_NAME);
        String sms = strBuilder.toString();
        strBuilder.setLength(0);
        return sms;
    }

    /**
     * No sent or delivery intents are passed, so the save starts once the parts are handed to
     * SmsManager, without waiting for any SMS result.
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
                        // mHostInfo must be set here, since its phone is read without a check.
                        sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                    }
                    saveZoneName(0);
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
                // The fragment may be detached by the time the work ends; getActivity() is then
                // null and the dismiss is skipped.
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public int check() {
        // Always -1; no input check is made before send.
        return -1;
    }
}
