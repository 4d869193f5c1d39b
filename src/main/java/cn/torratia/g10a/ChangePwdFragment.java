/*
 * Edits a host's operation and set up passwords and sends them to the host by SMS. send() builds
 * the command from the two fields and shows a progress dialog. It splits the text into SMS parts,
 * sends each to the host's phone, then calls saveHostSettings. That save writes both passwords
 * into the host's detail row, the shared HostInfo and the HostDetailFragment statics. mPrefixBase
 * links the two steps: each save replaces it with the new set up password, which the next command
 * starts with.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class ChangePwdFragment extends Fragment implements HostDetailSettingsAction{

    /**
     * Column order here fixes the indexes of the array built by updateHostInfoByCusor: 0 is the
     * row id used for updates, and 3 and 4 hold the operation and set up passwords.
     */
    static final String[] PROJECTION = new String[] {
        "_id", // 0
        "host_id", // 1
        "type", // 2
        "data1", // 3
        "data2", // 4
    };

    /**
     * Command prefixes placed before each new password in createSMS; SEPARATOR ends each command.
     */
    private final static String PREFIX_OPERATION = "30";
    private final static String PREFIX_SET_UP = "31";
    private final static String SEPARATOR = "#";
    /** Indicates the default operation password. */
    static final String PWD_OPERATION = "1234";
    /** Indicates the default set up password. */
    static final String PWD_SET_UP = "8888";
    static final String SELECTION = "host_id=? AND type=?";

    /**
     * The set up password the host has now: its host's in newInstance, then the one each save
     * stores.
     */
    private String mPrefixBase = "";

    private HostInfo mHostInfo;
    private EditText mPwd1;
    private EditText mPwd2;

    private AsyncTask<Void, Void, Void> mSaveSettingsTask;
    /** Taken in onCreate: the save may run after the fragment has left its activity. */
    private ContentResolver mContentResolver;

    /**
     * Seeds mPrefixBase with the host's current set up password, so the first command sent carries
     * the password the host still expects. If mHostInfo is null, onCreateView shows the default
     * passwords and a save writes nothing.
     */
    static ChangePwdFragment newInstance(HostInfo hostInfo) {
        ChangePwdFragment f = new ChangePwdFragment();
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
        // The three-row SMS numbers layout is reused: the first two rows are relabelled for the
        // two passwords, and the third row's label and field are hidden.
        View v = inflater.inflate(R.layout.host_sms_numbers_fragment, container, false);
        TextView labelView1 = (TextView)v.findViewById(R.id.sms_number_label1);
        TextView labelView2 = (TextView)v.findViewById(R.id.sms_number_label2);
        TextView labelView3 = (TextView)v.findViewById(R.id.sms_number_label3);
        labelView1.setText(R.string.operation_password_sub);
        labelView2.setText(R.string.set_up_password_sub);
        labelView3.setVisibility(View.GONE);

        mPwd1 = (EditText) v.findViewById(R.id.sms_number1);
        mPwd2 = (EditText) v.findViewById(R.id.sms_number2);

        mPwd1.setHint(R.string.operation_password_hint);
        mPwd2.setHint(R.string.set_up_password_hint);

        EditText pwd3 = (EditText) v.findViewById(R.id.sms_number3);
        pwd3.setVisibility(View.GONE);


        // Stored values from the host's detail row (data1, data2) fill the fields, and an empty
        // stored value leaves the layout's own text in place. Without a stored row the fields
        // start at the default passwords.
        if (mHostInfo != null && mHostInfo.otherColumns != null) {
            String[] items = mHostInfo.otherColumns.getItems();
            setText(mPwd1, items[3]);
            setText(mPwd2, items[4]);
        } else {
            mPwd1.setText(PWD_OPERATION);
            mPwd2.setText(PWD_SET_UP);
        }
        return v;
    }

    /**
     * Skips null or empty values, so an empty column never clears a field.
     */
    private void setText(EditText text, String value) {
        if(!TextUtils.isEmpty(value)) {
            text.setText(value);
        }
    }

    /**
     * Writes both fields to the host's detail row of type CHANGE_PASSWORD and mirrors them into
     * memory, all on a pool thread.
     */
    private void saveHostSettings(final int type) {

        // A new save cancels the previous one without interrupting it. doInBackground checks
        // isCancelled only at its start, so a task already past that check still finishes its
        // write.
        if (mSaveSettingsTask != null) {
            mSaveSettingsTask.cancel(false);
        }

        mSaveSettingsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    ContentResolver cr = mContentResolver;
                    ContentValues values = new ContentValues();
                    values.put("data1", getText(mPwd1));
                    values.put("data2", getText(mPwd2));
                    if (mHostInfo != null) {
                        // Both the HostInfo and the HostDetailFragment statics take the new
                        // values, so the detail list passes them on when it opens the next
                        // settings screen.
                        HostDetailFragment.mOpPwd = mHostInfo.oPwd = getText(mPwd1);
                        HostDetailFragment.mSetupPwd = mHostInfo.sPwd = getText(mPwd2);
                        // The next createSMS starts with the set up password just saved, which is
                        // the one the host now holds.
                        mPrefixBase = mHostInfo.sPwd;
                        values.put("type", HostDetailAdpter.CHANGE_PASSWORD);
                        values.put("host_id", mHostInfo.id);
                        // With a known row, its _id (items[0]) addresses the update. Otherwise a
                        // new row is inserted and read back, so that otherColumns gets its id.
                        if (mHostInfo.otherColumns != null) {
                            String[] items = mHostInfo.otherColumns.getItems();
                            Uri uri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE,
                                    Long.valueOf(items[0]));
                            cr.update(uri, values, null, null);
                        } else {
                            // The host now has this row: a later send updates it.
                            Uri newUri = cr.insert(HostDetailTable.CONTENT_URI, values);
                            updateHostInfoByCusor(mHostInfo, cr.query(newUri, PROJECTION, null, null, null));
                        }
                    }
                }
                return null;
            }
        };
        mSaveSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    /**
     * Returns "" when the view or its text is null, so callers never get null.
     */
    private String getText(EditText text) {
        String str = "";
        if (text != null && text.getText() != null) {
            str = text.getText().toString();
            if(TextUtils.isEmpty(str)) {
                str = "";
            }
        }
        return str;
    }

    @Override
    public int check() {
        boolean operationPwdValid = checkOperationPwdValid();
        boolean setUpPwdValid = checSetUpPwdValid();
        return (operationPwdValid && setUpPwdValid) ? -1 : 
                (!operationPwdValid ? R.string.operation_password_hint : R.string.set_up_password_hint);
    }

    /**
     * Checks whether the operation password is valid.
     * @return True if the password is valid, otherwise returns false.
     */
    public boolean checkOperationPwdValid(){
        String s = getText(mPwd1);
        // Valid means exactly four characters of any kind; digits are not enforced here.
        return !TextUtils.isEmpty(s) && s.length() == 4;
    }

    /**
     * Checks whether the set up password is valid.
     * @return True if the password is valid, otherwise returns false.
     */
    public boolean checSetUpPwdValid(){
        String s = getText(mPwd2);
        return !TextUtils.isEmpty(s) && s.length() == 4;
    }

    @Override
    public void save() {
    }

    /**
     * Creates the SMS command message: the current set up password, then the operation and
     * set up password commands, each terminated by the separator.
     * @return The command string.
     */
    private String createSMS() {
        StringBuilder strBuilder = new StringBuilder(0);
        // Worked example: with mPrefixBase "1111" and fields "2222" and "3333", the result is
        // "1111302222#313333#".
        strBuilder.append(mPrefixBase)
        .append(PREFIX_OPERATION).append(getText(mPwd1)).append(SEPARATOR)
        .append(PREFIX_SET_UP).append(getText(mPwd2)).append(SEPARATOR);
        String sms = strBuilder.toString();
        strBuilder.setLength(0);
        return sms;
    }

    @Override
    public void send() {
        // Shows DIALOG_PROGRESS while the command is sent, then starts the save.
        AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    SmsManager sms = SmsManager.getDefault();
                    // divideMessage splits the command into parts that each fit one SMS. Every
                    // part goes to the host's phone with no sent or delivery intents, so no send
                    // result comes back.
                    List<String> messages = sms.divideMessage(createSMS());
                    for (String message : messages) {
                        sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
                    }
                    // Saving is started from this background thread after the last part is handed
                    // to SmsManager, and it runs in its own task.
                    saveHostSettings(0);
                    return null;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before the background work, so the dialog is
                // up before any message is sent.
                getActivity().showDialog(MainActivity.DIALOG_PROGRESS);
            }

            @Override
            protected void onPostExecute(Void result) {
                // The fragment may have left its activity by the time sending ends, so the dialog
                // is dismissed only while it is still attached.
                if (getActivity() != null) {
                    getActivity().dismissDialog(MainActivity.DIALOG_PROGRESS);
                }
            }
        };
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Updates the HostInfo by the Cursor query result.
     * @param hostInfo The HostInfo would be updated, creates a new one if it is null.
     * @param cursor Cursor of queries, this method will be closed the cursor, so the cursor couldn't
     *            be accessed after this operation.
     * @return The HostInfo object, never null.
     */
    static HostInfo updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
        int len = PROJECTION.length;
        String[] otherColumns = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                otherColumns = new String[len];
                final int colIdIndex = cursor.getColumnIndex("_id");
                final int colHostIdIndex = cursor.getColumnIndex("host_id");
                final int colTypeIndex = cursor.getColumnIndex("type");
                final int colData1Index = cursor.getColumnIndex("data1");
                final int colData2Index = cursor.getColumnIndex("data2");

                otherColumns[0] = String.valueOf(cursor.getInt(colIdIndex)); /* _id */
                otherColumns[1] = String.valueOf(cursor.getInt(colHostIdIndex)); /* host_id */
                otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex)); /* type */
                otherColumns[3] = cursor.getString(colData1Index); /* data1 */
                otherColumns[4] = cursor.getString(colData2Index); /* data2 */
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
