/*
 * Shows the device's current time and, on send, texts it to a host as a settings command, then
 * records the sent time in that host's host_detail row through the provider. newInstance must
 * create the fragment, since it sets the host and the password-based prefix, and onCreateView must
 * run before send, because it captures the single timestamp used on screen and in the message. The
 * save task is started only after every message part has been handed to SmsManager.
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
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemDateTimeFragment extends Fragment implements HostDetailSettingsAction {
    
    private static final String SUB_PREFIX_SYSTEM_DATE_TIME = "32";
    
    private static final String SEPARATOR = "#";
    
    private HostInfo mHostInfo;
    
    private TextView mSystemDateTime;
    
    private String mCurrentTimeStr;
    
    /**
     * Set in newInstance for this instance's host: its password followed by "32".
     */
    private String mPrefixSystemDateTime = "";
    
    /**
     * Latest save task; a new save cancels it, but cancel(false) does not interrupt, and the task
     * checks isCancelled only on entry, so a save already past that check still completes.
     */
    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;
    
    static SystemDateTimeFragment newInstance(HostInfo hostInfo) {
        SystemDateTimeFragment f = new SystemDateTimeFragment();
        f.mHostInfo = hostInfo;
        f.mPrefixSystemDateTime = hostInfo.sPwd + SUB_PREFIX_SYSTEM_DATE_TIME;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getActivity().getContentResolver();
    }
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.system_date_time_fragment, container, false);
        mSystemDateTime = (TextView) v.findViewById(R.id.system_date_time);
        // One clock reading feeds both formats so the shown and sent times agree; the display form
        // is unpadded while the sent form is always 14 digits, e.g. hour 9 shows as 9 but is sent
        // as 09.
        long timeMillis = System.currentTimeMillis();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d  H:m:s");
        mSystemDateTime.setText(dateFormat.format(new Date(timeMillis)));
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        mCurrentTimeStr = dateFormat.format(new Date(timeMillis));
        return v;
    }

    // Stores the sent time in the host's detail row, creating the row if there is none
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
                    values.put("data1", mCurrentTimeStr);
                    if (mHostInfo != null) {
                        // A non-null otherColumns means the host already has a detail row whose id
                        // is item 0; a non-numeric item makes Long.valueOf throw.
                        if (mHostInfo.otherColumns != null) {

                            String[] items = mHostInfo.otherColumns.getItems();
                            Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE,
                                    Long.valueOf(items[0]));
                            cr.update(uri, values, null, null);
                        } else {
                            values.put("type", HostDetailAdpter.SYSTEM_DATE_TIME);
                            values.put("host_id", mHostInfo.id);
                            // The host now has this row: a later send updates it.
                            Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                            // Keeps the new row id in the single-item form that the update branch
                            // reads back.
                            mHostInfo.otherColumns = new ArrayColumns(
                                    new String[] { newUri.getLastPathSegment() });
                        }
                    }
                }
                return null;
            }
        };
        mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    @Override
    public void save() {
    }
    
    /**
     * Builds password + "32" + 14-digit time + "#", e.g. password p gives p32, then the digits,
     * then #.
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        strBuilder.append(mPrefixSystemDateTime).append(mCurrentTimeStr).append(SEPARATOR);
        String sms = strBuilder.toString();
        strBuilder.setLength(0);
        return sms;
    }

    @Override
    public void send() {
        AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {
                if (!isCancelled()) {
                    SmsManager sms = SmsManager.getDefault();
                    // divideMessage splits the text into parts that each fit one message; each
                    // part is sent with no sent or delivery intents, so send failures are not
                    // reported here.
                    List<String> messages = sms.divideMessage(createSMS());
                    for (String s : messages) {
                        sms.sendTextMessage(mHostInfo.phone, null, s, null, null);
                    }
                    saveHostSettings(0);
                    return null;
                }
                return null;
            }
            
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background work; onPostExecute dismisses the
                // dialog only while the fragment is still attached, because getActivity() is null
                // after detaching.
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            @Override
            protected void onPostExecute(Void result) {
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
            
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    @Override
    public int check() {
        return -1;
    }

}
