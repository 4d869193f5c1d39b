/*
 * Lets the user pick up to three hour-and-minute times for either timed arming or timed disarming
 * of a host, texts them to the host's phone as one SMS command, and stores the picks in a host
 * detail row. Six spinners hold the hour and minute of each slot. Their positions are mirrored in
 * mSpinnersSelectIndexs, which is filled from the host's saved otherColumns when the view is built
 * and kept current by the selection listener. send first clears half-filled slots, then in a
 * background task builds the text with createSMS, sends it, and calls saveHostSettings.
 * saveHostSettings updates the existing row or inserts one and reloads it through
 * updateHostInfoByCusor.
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

public class SetTimelyFragment extends Fragment implements HostDetailSettingsAction{
  
    /**
     * Selection for a host detail row by host id and type, the two columns that an insert in
     * saveHostSettings fills in.
     */
    static final String SELECTION = "host_id=? AND type=?";
    /**
     * Text put before every command. newInstance sets it to the host's sPwd, and it stays empty on
     * an instance made by the no-argument constructor.
     */
    private String mPrefixTimely = "";
    /**
     * Two-digit codes that open each slot in the command: 33 to 35 for arm slots 1 to 3 and 36 to
     * 38 for disarm slots 1 to 3, chosen in createSMS by mType.
     */
    private static final String PREFIX_TIMELY_ARM1 = "33"; // 布防时间1
    private static final String PREFIX_TIMELY_ARM2 = "34"; // 布防时间2
    private static final String PREFIX_TIMELY_ARM3 = "35"; // 布防时间3
    private static final String PREFIX_TIMELY_DISARM1 = "36"; // 撤防时间1
    private static final String PREFIX_TIMELY_DISARM2 = "37"; // 撤防时间2
    private static final String PREFIX_TIMELY_DISARM3 = "38"; // 撤防时间3
     //时间与时间间隔的分隔符
    private static final String SEPARATOR = "#";
    
    /**
     * Label of spinner position 0, meaning no time chosen; getSpinnerLabel turns that position
     * into an empty string instead.
     */
    private static final String UNSELECTED = "- -";
    
    /**
     * Hour and minute spinners in slot order: even indices are hours, and odd indices are the
     * minutes of the same slot.
     */
    private Spinner[] mSpinners;
    /**
     * Any value other than SET_TIMELY_ARM is handled as disarm, both for the titles and for the
     * command codes.
     */
    private int mType = HostDetailAdpter.SET_TIMELY_ARM;
    private HostInfo mHostInfo;
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;
    
    /**
     * Spinner positions, not clock values: position 0 is unselected and position n stands for n -
     * 1, so hour 08 is stored as 9. These same numbers are written to data1 to data6.
     */
    private int[] mSpinnersSelectIndexs;
    
    /**
     * The order here is the order of the array updateHostInfoByCusor builds: item 0 is the row id
     * used by updates, and items 3 to 8 are the six spinner positions.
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
            "data6"
        };
    
    /**
     * Sets the fields directly rather than through arguments. hostInfo must not be null, since its
     * sPwd is read here and its phone is read by send.
     */
    static SetTimelyFragment newInstance(HostInfo hostInfo, int type) {
        final SetTimelyFragment f = new SetTimelyFragment();
        f.mHostInfo = hostInfo;
        f.mType = type;
        // Each instance keeps the sPwd of its own host.
        f.mPrefixTimely = hostInfo.sPwd;
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getActivity().getContentResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.set_timely_fragment, container, false);
        
        TextView title1 = (TextView) v.findViewById(R.id.set_timely_label_1);
        TextView title2 = (TextView) v.findViewById(R.id.set_timely_label_2);
        TextView title3 = (TextView) v.findViewById(R.id.set_timely_label_3);
        // The three labels differ only in the string resource, and each gets its slot number 1 to
        // 3 appended.
        if (mType == HostDetailAdpter.SET_TIMELY_ARM) {
            String title = getString(R.string.set_timely_arm);
            title1.setText(title + " 1");
            title2.setText(title + " 2");
            title3.setText(title + " 3");
        } else {
            String title = getString(R.string.set_timely_disarm);
            title1.setText(title + " 1");
            title2.setText(title + " 2");
            title3.setText(title + " 3");
        }
        
        mSpinners = new Spinner[6];
        mSpinnersSelectIndexs = new int[6];

        mSpinners[0] = (Spinner) v.findViewById(R.id.timely_hour_1);
        mSpinners[1] = (Spinner) v.findViewById(R.id.timely_minute_1);
        mSpinners[2] = (Spinner) v.findViewById(R.id.timely_hour_2);
        mSpinners[3] = (Spinner) v.findViewById(R.id.timely_minute_2);
        mSpinners[4] = (Spinner) v.findViewById(R.id.timely_hour_3);
        mSpinners[5] = (Spinner) v.findViewById(R.id.timely_minute_3);
       
        // Hours get 24 values and minutes 60, each with one extra leading unselected entry.
        setSpinnerAdapter(mSpinners[0], 24);
        setSpinnerAdapter(mSpinners[1], 60);
        setSpinnerAdapter(mSpinners[2], 24);
        setSpinnerAdapter(mSpinners[3], 60);
        setSpinnerAdapter(mSpinners[4], 24);
        setSpinnerAdapter(mSpinners[5], 60);
        
        // Without a saved row every spinner stays at position 0, the unselected entry.
        if (mHostInfo == null || mHostInfo.otherColumns == null) return v;
        String[] items = mHostInfo.otherColumns.getItems();
        
        // Items 3 to 8 are data1 to data6 of the saved row. They are copied into the array
        // directly as well as set on the spinners.
        for(int i = 0; i < mSpinners.length; i++) {
            mSpinnersSelectIndexs[i] = Utils.parseInt(items[i + 3]);
            mSpinners[i].setSelection(mSpinnersSelectIndexs[i]);
        }
        
        return v;
    }
    
    private void setSpinnerAdapter(Spinner spinner, int len) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getSpinnerLabels(len));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // There is one listener per spinner, but it finds its slot by the view id of the spinner.
        // The switch must therefore list every id placed in mSpinners; a spinner with another id
        // changes nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.timely_hour_1: mSpinnersSelectIndexs[0] = position; break;
                    case R.id.timely_minute_1: mSpinnersSelectIndexs[1] = position; break;
                    case R.id.timely_hour_2: mSpinnersSelectIndexs[2] = position; break;
                    case R.id.timely_minute_2: mSpinnersSelectIndexs[3] = position; break;
                    case R.id.timely_hour_3: mSpinnersSelectIndexs[4] = position; break;
                    case R.id.timely_minute_3: mSpinnersSelectIndexs[5] = position; break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        spinner.setAdapter(adapter);
    }
    
    /**
     * Builds length + 1 labels: position 0 is UNSELECTED and position i shows i - 1 padded to two
     * digits, so length 24 gives "- -" followed by "00" to "23".
     */
    private String[] getSpinnerLabels(int length) {
        String strs[] = new String[length + 1];
        strs[0] = UNSELECTED;
        // 从1开始
        for(int i = 1; i <= length; ++i) {
            if (i - 1 < 10) {
                strs[i] = "0" + String.valueOf(i - 1);
            } else {
                strs[i] = String.valueOf(i - 1) ;
            }
        }
        return strs;
    }
    
    /**
     * Same mapping as getSpinnerLabels but for one position, with an empty string for 0. Position
     * 1 gives "00", 10 gives "09" and 11 gives "10".
     */
    private String getSpinnerLabel(int index) {
        return (index == 0) ? "" : (index - 1 < 10) ? ("0" + String.valueOf(index - 1)) : String.valueOf(index - 1);
    }
    
    private void saveHostSettings(final int type) {
        // cancel(false) does not interrupt a running save. It only makes a task that has not yet
        // reached the isCancelled check return without writing.
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }
        
        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                if (isCancelled()) return null;
                
                ContentResolver cr = mContentResolver;
                ContentValues values = new ContentValues();
                // The positions are read on the worker thread when the task runs, not when it was
                // created.
                values.put("data1", mSpinnersSelectIndexs[0]);
                values.put("data2", mSpinnersSelectIndexs[1]);
                values.put("data3", mSpinnersSelectIndexs[2]);
                values.put("data4", mSpinnersSelectIndexs[3]);
                values.put("data5", mSpinnersSelectIndexs[4]);
                values.put("data6", mSpinnersSelectIndexs[5]);
                
                if (mHostInfo == null) return null;
                // With a loaded row, its id in items[0] picks the row to update. Long.valueOf
                // throws NumberFormatException if that item is not a number.
                if (mHostInfo.otherColumns != null) {
                    String[] items = mHostInfo.otherColumns.getItems();
                    Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE, Long.valueOf(items[0]));
                    cr.update(uri, values, null, null);
                }
                else {
                    values.put("type", mType);
                    values.put("host_id", mHostInfo.id);
                    // The host now has this row: a later send updates it.
                    Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                    // updateHostInfoByCusor sets otherColumns on this same mHostInfo object and
                    // closes the cursor. If the query finds no row, otherColumns stays null.
                    updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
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
     * Keeps every slot either complete or empty: if exactly one of a slot's hour and minute is
     * chosen, both go back to position 0. For example, hour position 9 with minute position 0
     * becomes 0 and 0, and that slot is sent as just its code and "#". The array is written
     * directly as well as through setSelection, so the values read next do not wait for the
     * listener.
     */
    private void checkAndReset() {
        if (mSpinnersSelectIndexs[0] == 0 && mSpinnersSelectIndexs[1] != 0) {
            mSpinners[0].setSelection(0);
            mSpinners[1].setSelection(0);
            mSpinnersSelectIndexs[0] = 0;
            mSpinnersSelectIndexs[1] = 0;
        } else if (mSpinnersSelectIndexs[0] != 0 && mSpinnersSelectIndexs[1] == 0) {
            mSpinners[0].setSelection(0);
            mSpinners[1].setSelection(0);
            mSpinnersSelectIndexs[0] = 0;
            mSpinnersSelectIndexs[1] = 0;
        }
        if (mSpinnersSelectIndexs[2] == 0 && mSpinnersSelectIndexs[3] != 0) {
            mSpinners[2].setSelection(0);
            mSpinners[3].setSelection(0);
            mSpinnersSelectIndexs[2] = 0;
            mSpinnersSelectIndexs[3] = 0;
        } else if (mSpinnersSelectIndexs[2] != 0 && mSpinnersSelectIndexs[3] == 0) {
            mSpinners[2].setSelection(0);
            mSpinners[3].setSelection(0);
            mSpinnersSelectIndexs[2] = 0;
            mSpinnersSelectIndexs[3] = 0;
        }
        if (mSpinnersSelectIndexs[4] == 0 && mSpinnersSelectIndexs[5] != 0) {
            mSpinners[4].setSelection(0);
            mSpinners[5].setSelection(0);
            mSpinnersSelectIndexs[4] = 0;
            mSpinnersSelectIndexs[5] = 0;
        } else if (mSpinnersSelectIndexs[4] != 0 && mSpinnersSelectIndexs[5] == 0) {
            mSpinners[4].setSelection(0);
            mSpinners[5].setSelection(0);
            mSpinnersSelectIndexs[4] = 0;
            mSpinnersSelectIndexs[5] = 0;
        }
    }
    
    /**
     * Builds the command text. Each of the three slots is a code, then HHMM, then "#", all after
     * the mPrefixTimely text. Example for arm: hour index 9 and minute index 31 give "330830#". An
     * unselected pair gives just "33#", because getSpinnerLabel returns "" for index 0.
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        strBuilder.append(mPrefixTimely)
            .append(mType == HostDetailAdpter.SET_TIMELY_ARM ? PREFIX_TIMELY_ARM1 : PREFIX_TIMELY_DISARM1)
            .append(getSpinnerLabel(mSpinnersSelectIndexs[0]))
            .append(getSpinnerLabel(mSpinnersSelectIndexs[1]))
            .append(SEPARATOR)
            .append(mType == HostDetailAdpter.SET_TIMELY_ARM ? PREFIX_TIMELY_ARM2 : PREFIX_TIMELY_DISARM2)
            .append(getSpinnerLabel(mSpinnersSelectIndexs[2]))
            .append(getSpinnerLabel(mSpinnersSelectIndexs[3]))
            .append(SEPARATOR)
            .append(mType == HostDetailAdpter.SET_TIMELY_ARM ? PREFIX_TIMELY_ARM3 : PREFIX_TIMELY_DISARM3)
            .append(getSpinnerLabel(mSpinnersSelectIndexs[4]))
            .append(getSpinnerLabel(mSpinnersSelectIndexs[5]))
            .append(SEPARATOR);
        
        // Removes any "- -" text. The pattern holds no regex metacharacters, so it matches
        // literally.
        String sms = strBuilder.toString().replaceAll(UNSELECTED, "");
        strBuilder.setLength(0);
        return sms;
    }
    
    @Override
    public void send() {
        // Runs on the UI thread before the task starts, so createSMS and saveHostSettings in the
        // background read the normalized indices.
        checkAndReset();
        // The SMS and the save run on a worker thread, with a progress dialog shown before and
        // dismissed after.
        AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (isCancelled()) return null;
                
                SmsManager sms = SmsManager.getDefault();
                // divideMessage splits text too long for one SMS into parts. Each part is sent to
                // the host's phone with no sent or delivery intents.
                List<String> messages = sms.divideMessage(createSMS());
                for (String message : messages) {
                    sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                }
                // Saves only after the send calls return; the save itself runs as a further task.
                saveHostSettings(0);
                return null;
            }            
            
            protected void onPreExecute() {
                // getActivity() is used here without a null check, so send needs the fragment to
                // be attached.
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            protected void onPostExecute(Void result) {
                // The fragment may have been detached while the task ran, so the dialog is
                // dismissed only when an activity is still there.
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
    
    /**
     * Reads only the first row of the cursor into a nine-string array in PROJECTION order, reusing
     * len as the write position, and then closes the cursor. _id, host_id and type are read as
     * ints and the data columns as strings. A null hostInfo gets a new HostInfo. If the cursor is
     * null or empty, otherColumns of the returned object is left as it was.
     */
    static HostInfo updateHostInfoByCusor(HostInfo hostInfo,
            Cursor cursor) {
        int len = PROJECTION.length;
        String otherColumns[] = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                otherColumns = new String[len];
                len = 0;
                int colIdIndex = cursor.getColumnIndex("_id");
                int colHostIdIndex = cursor.getColumnIndex("host_id");
                int colTypeIndex = cursor.getColumnIndex("type");
                int colData1Index = cursor.getColumnIndex("data1");
                int colData2Index = cursor.getColumnIndex("data2");
                int colData3Index = cursor.getColumnIndex("data3");
                int colData4Index = cursor.getColumnIndex("data4");
                int colData5Index = cursor.getColumnIndex("data5");
                int colData6Index = cursor.getColumnIndex("data6");
                otherColumns[len++] = String.valueOf(cursor.getInt(colIdIndex));
                otherColumns[len++] = String.valueOf(cursor.getInt(colHostIdIndex));
                otherColumns[len++] = String.valueOf(cursor.getInt(colTypeIndex));
                otherColumns[len++] = cursor.getString(colData1Index);
                otherColumns[len++] = cursor.getString(colData2Index);
                otherColumns[len++] = cursor.getString(colData3Index);
                otherColumns[len++] = cursor.getString(colData4Index);
                otherColumns[len++] = cursor.getString(colData5Index);
                otherColumns[len++] = cursor.getString(colData6Index);
            }
            cursor.close();
        }
        HostInfo localHostInfo = hostInfo == null ? new HostInfo() : hostInfo;
        if(otherColumns != null) {
            localHostInfo.otherColumns = new ArrayColumns(otherColumns);
        }
        return localHostInfo;
    } 
    
    @Override
    public int check() {
        return -1;
    }
    
}
