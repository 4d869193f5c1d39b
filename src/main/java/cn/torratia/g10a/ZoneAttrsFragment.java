/*
 * Edits four attributes of one zone through four spinners and sends them to the host's phone by
 * SMS. onCreateView wires each spinner to its slot in mSpinnersSelectIndexs and seeds it from the
 * zone's stored row. send builds the text with createSMS and sends it in parts on a background
 * thread; saveZoneAttrs then updates that row or inserts one and reads it back through
 * ZoneAttrsListFragment. onCreate must have run before a save, because it takes the
 * ContentResolver.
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

import java.util.List;

/**
 * Sets the mode, place, siren and home-arm attributes of one zone and sends them by SMS. They are
 * stored as a host detail row of type 4: the zone index in data1, the four positions in
 * data2..data5.
 */
public class ZoneAttrsFragment extends Fragment implements HostDetailSettingsAction {
    // "9101"
    private static final int PREFIX_ZONE_ATTRS = 9101;
    // "#"
    private static final String POSTFIX_ZONE_ATTRS = "#";
    /**
     * The order matters: it fixes which data column, data2..data5, and which SMS digit each
     * spinner owns.
     */
    private static final int[] SPINNER_IDS = {
        R.id.zone_mode, R.id.zone_place, R.id.zone_siren, R.id.zone_home_arm,
    };
    /**
     * Zero-based zone index, stored in data1 and added to PREFIX_ZONE_ATTRS in the SMS.
     */
    private int mIndex;
    private HostInfo mHostInfo;
    /**
     * The sPwd passed to this instance's newInstance call.
     */
    private String mPrefixBase = "";
    /**
     * Zero-based spinner positions, in SPINNER_IDS order.
     */
    private final int[] mSpinnersSelectIndexs = new int[SPINNER_IDS.length];
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;

    static ZoneAttrsFragment newInstance(String sPwd, HostInfo hostInfo, int index) {
        ZoneAttrsFragment f = new ZoneAttrsFragment();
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
        View v = inflater.inflate(R.layout.zone_attrs_fragment, container, false);
        for (int i = 0; i < SPINNER_IDS.length; i++) {
            // A final copy of i, so each listener writes to its own slot.
            final int slot = i;
            Spinner spinner = (Spinner) v.findViewById(SPINNER_IDS[i]);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSpinnersSelectIndexs[slot] = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // items[4..7] hold data2..data5, in PROJECTION order of ZoneAttrsListFragment.
            if (mHostInfo != null && mHostInfo.otherColumns != null) {
                // The columns hold text, so the value is parsed; for i of 0 this reads items[4],
                // data2, the mode spinner's position.
                mSpinnersSelectIndexs[i] = Utils.parseInt(mHostInfo.otherColumns.getItems()[i + 4]);
                spinner.setSelection(mSpinnersSelectIndexs[i]);
            }
        }
        return v;
    }

    private void saveZoneAttrs() {
        // cancel(false) only stops a pending save that has not yet reached its isCancelled check.
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }
        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled() && mHostInfo != null) {
                    ContentResolver cr = mContentResolver;
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < mSpinnersSelectIndexs.length; i++) {
                        // Slot 0 goes to data2 and slot 3 to data5, matching the read in
                        // onCreateView.
                        values.put("data" + (i + 2), mSpinnersSelectIndexs[i]);
                    }
                    // With a stored row only the four positions are updated; otherwise a type-4
                    // row is inserted that also carries the host id and zone index.
                    if (mHostInfo.otherColumns != null) {
                        String[] items = mHostInfo.otherColumns.getItems();
                        Uri uri = ContentUris.withAppendedId(
                                HostDetailTable.CONTENT_ID_URI_BASE, Long.valueOf(items[0]));
                        cr.update(uri, values, null, null);
                    } else {
                        values.put("host_id", mHostInfo.id);
                        values.put("type", HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE);
                        values.put("data1", mIndex);
                        // The host now has this row: a later send updates it.
                        Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                        // The query on newUri returns the one new row. updateHostInfoByCusor files
                        // it under its data1, which is mIndex, among 99 fresh entries, so
                        // .get(mIndex) yields exactly that row's columns to keep on mHostInfo.
                        mHostInfo.otherColumns = ZoneAttrsListFragment.updateHostInfoByCusor(
                                mHostInfo, cr.query(newUri, ZoneAttrsListFragment.PROJECTION,
                                        null, null, null)).get(mIndex).otherColumns;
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
     * For example, password "<pwd>", mIndex 2 and positions 1, 3, 0, 1 give "<pwd>91031301#".
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        // Zone index 0 gives 9101, and index 98 gives 9199.
        strBuilder.append(mPrefixBase).append(String.valueOf(mIndex + PREFIX_ZONE_ATTRS));
        for (int position : mSpinnersSelectIndexs) {
            // Each position is appended as a decimal with no separator, so each spinner adds one
            // digit while its position stays below 10.
            strBuilder.append(position);
        }
        strBuilder.append(POSTFIX_ZONE_ATTRS);
        return strBuilder.toString();
    }

    @Override
    public void send() {
        AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    SmsManager sms = SmsManager.getDefault();
                    // divideMessage splits the text into parts that each fit one SMS, and they are
                    // sent one by one to mHostInfo.phone.
                    List<String> messages = sms.divideMessage(createSMS());
                    for (String message : messages) {
                        sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                    }
                    // The row is stored only after all parts have been handed to SmsManager.
                    saveZoneAttrs();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Skipped once the fragment has been detached during the send, because getActivity
                // is then null.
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
}
