/*
 * Loads one host row from the intent's content URI, plus its change-password detail row, on a
 * background thread, then builds a pager over the resulting HostInfo and posts the host name to
 * the title through mHandler. Confirmation dialogs from onCreateDialog either send oPwd plus a
 * command suffix by SMS to the host's phone and log it through saveArmLog, or place a call for
 * intercom. mHostInfo is set only when the query finishes, so dialogs and logging depend on that
 * task having completed. The selected page survives recreation through the saved-state bundle.
 */
package cn.torratia.g10a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HostDetailFragmentActivity extends BaseFragmentActivity {
	/**
	 * Columns of the host row at mUri; they are read by name through getColumnIndex, so their
	 * order here does not matter.
	 */
	static final String[] PROJECTION = new String[] {
		"_id",
		"host",
		"phone"
	};
	/**
	 * Suffixes appended to mHostInfo.oPwd to form the SMS body; for example, an oPwd of 1234 with
	 * MSG_ARM gives the text 12341#.
	 */
	private static final String MSG_ARM = "1#";
	private static final String MSG_DIS_ARM = "2#";
	private static final String MSG_HOME_ARM = "3#";
	private static final String MSG_STATUS = "4#";
	/**
	 * Dialog ids for showDialog; saveArmLog also stores the id as the log type, so changing these
	 * values changes what is written to ArmLogTable.
	 */
	static final int DIALOG_ARM = 1;
	static final int DIALOG_HOME_ARM = 2;
	static final int DIALOG_DIS_ARM = 3;
	static final int DIALOG_STATUS = 4;
	static final int DIALOG_INTERCOM = 5;
	static final int DIALOG_PROGRESS = 6;

	static final int MSG_UPDATE_MAIN_TITLE = 1;
	
	static final int NUM_ITEMS = 10;
	/**
	 * Bundle key under which mCurrentTab is saved and restored.
	 */
	private static final String EXTRA_KEY_SELECTED_TAB = "selected_indicator";

	private ViewPager mPager;
	private FragmentAdapter mAdapter;
	/**
	 * Index of the selected pager page; it is applied only once the adapter exists, in the query
	 * task's onPostExecute.
	 */
	private int mCurrentTab = 0;

	private TextView mMainHomeTitle;

	private TextView mTopBarLeftBtn;

	private Uri mUri;

	private ImageView mIndicator1;

	private ImageView mIndicator2;

	private ImageView mIndicator3;

	/**
	 * Null until the host query finishes; onCreateDialog and saveArmLog dereference it.
	 */
	private HostInfo mHostInfo;

	/**
	 * Last log task, kept so a newer call can cancel it before its insert starts.
	 */
	private AsyncTask<Void, Void, Void> mSaveArmLogTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pager);
		
		// URI of the single host row whose details this screen shows.
		mUri = getIntent().getData();
		if (savedInstanceState != null) {
			mCurrentTab = savedInstanceState.getInt(EXTRA_KEY_SELECTED_TAB);
		}
		
		mTopBarLeftBtn = (TextView) findViewById(R.id.btn_top_left);
		mTopBarLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mMainHomeTitle = (TextView) findViewById(R.id.main_home_title);
		mIndicator1 = (ImageView) findViewById(R.id.indicator_1);
		mIndicator2 = (ImageView) findViewById(R.id.indicator_2);
		mIndicator3 = (ImageView) findViewById(R.id.indicator_3);

		// All provider reads run off the main thread; the views that need the result are set up
		// only in onPostExecute.
		AsyncTask<Void, Void, HostInfo> queryHostTask = new AsyncTask<Void, Void, HostInfo>() {

			@Override
			protected HostInfo doInBackground(Void... params) {
				if (isCancelled()) {
					return null;
				}

				// query main table
				Cursor orig = getContentResolver().query(mUri, PROJECTION, null, null, null);

				// prepare return data
				int id = 0;
				// Defaults used when the cursor is null or empty: id stays 0, so the detail query
				// then matches host id "0".
				String host = "";
				String phone = "";
				if (orig != null) {
					if (orig.moveToFirst()) {
						int colIdIndex = orig.getColumnIndex("_id");
						int colHostIndex = orig.getColumnIndex("host");
						int colPhoneIndex = orig.getColumnIndex("phone");
						id = orig.getInt(colIdIndex);
						host = orig.getString(colHostIndex);
						phone = orig.getString(colPhoneIndex);
					}

					orig.close();
				}

				// query detail table
				Cursor pwdCursor = getContentResolver().query(HostDetailTable.CONTENT_URI, ChangePwdFragment.PROJECTION, 
						HostDetailTable.COLUMN_NAME_HOST_ID + "=? AND " + HostDetailTable.COLUMN_NAME_TYPE + "=?", 
						new String[]{String.valueOf(id), String.valueOf(HostDetailAdpter.CHANGE_PASSWORD)}, null);

				// prepare return data
				String oPwd = "";
				// Only the first detail row matching this host id and the CHANGE_PASSWORD type is
				// used; data1 becomes oPwd and data2 becomes sPwd.
				String sPwd = "";
				if (pwdCursor != null) {
					if (pwdCursor.moveToFirst()) {
						int colOPwdIndex = pwdCursor.getColumnIndex(HostDetailTable.COLUMN_NAME_DATA1);
						int colSPwdIndex = pwdCursor.getColumnIndex(HostDetailTable.COLUMN_NAME_DATA2);

						oPwd = pwdCursor.getString(colOPwdIndex);
						sPwd = pwdCursor.getString(colSPwdIndex);
					}

					Log.e("z.c", "1---------------------------");
					// Empty or missing values fall back to the ChangePwdFragment constants, so the
					// SMS body always starts with some operation password.
					if (TextUtils.isEmpty(oPwd)) {
						oPwd = ChangePwdFragment.PWD_OPERATION;
					}
					if (TextUtils.isEmpty(sPwd)) {
						sPwd = ChangePwdFragment.PWD_SET_UP;
					}
					pwdCursor.close();
				} else {
					// With no detail cursor, both passwords take the same defaults.
					Log.e("z.c", "2---------------------------");
					oPwd = ChangePwdFragment.PWD_OPERATION;
					sPwd = ChangePwdFragment.PWD_SET_UP;
				}

				// construct return data
				HostInfo hostInfo = new HostInfo();
				hostInfo.uri = mUri;
				hostInfo.id = id;
				hostInfo.host = host;
				hostInfo.phone = phone;
				hostInfo.oPwd = oPwd;
				hostInfo.sPwd = sPwd;
				return hostInfo;
			}

			@Override
			protected void onPostExecute(HostInfo result) {
				// Runs on the main thread, so the fields and views can be touched here.
				mHostInfo = result;
				
				mAdapter = new FragmentAdapter(getSupportFragmentManager(), mHostInfo);

				mPager = (ViewPager)findViewById(R.id.pager);
				mPager.setAdapter(mAdapter);
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageSelected(int position) {
						mCurrentTab = position;
						mPager.setCurrentItem(mCurrentTab, false);
						
						updateIndicator(position);
					}
				});
				// Applies the restored tab after the adapter is set; before that, the pager has no
				// pages to select.
				mPager.setCurrentItem(mCurrentTab, false);
				
				updateIndicator(mCurrentTab);

				// The title goes through mHandler so that onDestroy can drop it if it has not yet
				// been delivered.
				mHandler.obtainMessage(MSG_UPDATE_MAIN_TITLE, result.host).sendToTarget();
			}

		};

		queryHostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(MSG_UPDATE_MAIN_TITLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_KEY_SELECTED_TAB, mCurrentTab);
	}

	/**
	 * Marks the page at position with its indicatorsN drawable and resets the other two to
	 * indicatorN; any other position leaves all three images unchanged.
	 */
	private void updateIndicator(int position) {
		switch (position) {
		case FragmentAdapter.TAB_MAIN:
			mIndicator1.setImageResource(R.drawable.indicators1);
			mIndicator2.setImageResource(R.drawable.indicator2);
			mIndicator3.setImageResource(R.drawable.indicator3);
			break;
			
		case FragmentAdapter.TAB_LOG:
			mIndicator1.setImageResource(R.drawable.indicator1);
			mIndicator2.setImageResource(R.drawable.indicators2);
			mIndicator3.setImageResource(R.drawable.indicator3);
			break;
			
		case FragmentAdapter.TAB_DETAIL:
			mIndicator1.setImageResource(R.drawable.indicator1);
			mIndicator2.setImageResource(R.drawable.indicator2);
			mIndicator3.setImageResource(R.drawable.indicators3);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Inserts one ArmLogTable row with mHostInfo.id, type and the current time in milliseconds. It
	 * is called from the SMS task with the dialog id, so stored types are 1 arm, 2 home arm, 3
	 * disarm, 4 status.
	 */
	private void saveArmLog(final int type) {
		// cancel(false) does not interrupt a running task: it only skips the insert if the
		// previous task has not yet reached its isCancelled check.
		if (mSaveArmLogTask != null) {
			mSaveArmLogTask.cancel(false);
		}
		
		mSaveArmLogTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (isCancelled()) {
					return null;
				}
				// save arm log
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();
				values.put("host_id", mHostInfo.id);
				values.put("type", type);
				values.put("arm_time", System.currentTimeMillis());
				cr.insert(ArmLogTable.CONTENT_URI, values);
				
				return null;
			}
		};
		mSaveArmLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(final int id) {
		String msg = null;
		int title = 0;
		switch (id) {
		case DIALOG_ARM:
			title = R.string.arm;
			msg = mHostInfo.oPwd + MSG_ARM;
			break;
			
		case DIALOG_HOME_ARM:
			title = R.string.home_arm;
			msg = mHostInfo.oPwd + MSG_HOME_ARM;
			break;
			
		case DIALOG_DIS_ARM:
			title = R.string.dis_arm;
			msg = mHostInfo.oPwd + MSG_DIS_ARM;
			break;
			
		case DIALOG_STATUS:
			title = R.string.status;
			msg = mHostInfo.oPwd + MSG_STATUS;
			break;
			
		// Intercom and progress carry no SMS body; msg stays null for them.
		case DIALOG_INTERCOM:
			title = R.string.intercom;
			break;
			
		case DIALOG_PROGRESS:
			title = R.string.waiting_msg;
			break;
			
		default:
			return super.onCreateDialog(id);
		}
		
		final String s = msg;
		Dialog dialog;
		// The spinner cannot be dismissed by the user; the SMS task shows it in onPreExecute and
		// dismisses it in onPostExecute.
		if (id == DIALOG_PROGRESS) {
			ProgressDialog progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.waiting_msg));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			
		} else {
			// The confirmation shows a generic confirm_msg, not the SMS text that will be sent.
			dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
			.setTitle(title)
			.setMessage(R.string.confirm_msg)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Every command id sends an SMS; only intercom dials the host's phone instead.
					if (id != DIALOG_INTERCOM) {
						AsyncTask<Void, Void, Void> sendTask = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								if (isCancelled()) {
									return null;
								}
								SmsManager sms = SmsManager.getDefault();
								// divideMessage splits the body into parts that each fit one SMS.
								// Each part is sent to mHostInfo.phone with no sent or delivery
								// intents, so failures are not reported back.
								List<String> messages = sms.divideMessage(s);
								for (String message : messages) {
									sms.sendTextMessage(mHostInfo.phone, null, message, null, null);
								}

								// The log row is written once all parts have been handed to
								// SmsManager.
								saveArmLog(id);

								return null;
							}

							@Override
							protected void onPreExecute() {
								showDialog(DIALOG_PROGRESS);
							}

							@Override
							protected void onPostExecute(Void result) {
								dismissDialog(DIALOG_PROGRESS);
							}
						};

						sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);

					} else {
						// start phone
						Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + mHostInfo.phone));
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which requires the CALL_PHONE permission.
						startActivity(intent);

					}

				}
			})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
			.create();
		}
		
		return dialog;
	}

	/**
	 * Main-thread handler; MSG_UPDATE_MAIN_TITLE carries the host name string in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_MAIN_TITLE:
				mMainHomeTitle.setText((String)msg.obj);
				break;
				
			default:
				break;
			}
		}
	};
}
