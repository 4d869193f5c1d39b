/*
 * Shows one settings screen for a host. It reads the settings type and host record from the
 * launching intent, loads that host's rows of HostDetailTable through a CursorLoader whose id is
 * the type, and puts a fragment built from the cursor into R.id.simple_fragment. The loaded cursor
 * goes through mHandler rather than straight to addFragmentToStack, so the fragment transaction is
 * committed from a later main-thread message instead of during onLoadFinished. Zone list types can
 * open a per-zone editor through addSubFragment, and the left button leaves that editor by
 * reloading the list. The right button asks the current fragment, through mAction, to check its
 * input, then shows an error or a confirmation dialog whose OK button calls mAction.send().
 */
package cn.torratia.g10a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class MainActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Dialog id for the non-cancelable waiting spinner that onCreateDialog builds.
	 */
	static final int DIALOG_PROGRESS = 1001;

	/**
	 * Message code that carries a finished cursor to the main thread; arg1 holds the loader id,
	 * which is the settings type.
	 */
	static final int UPDATE_FRAGMENT = 1;

	/**
	 * The current fragment seen through its check/send interface. Zone list cases in
	 * addFragmentToStack leave it as it was; their right button is hidden.
	 */
	private HostDetailSettingsAction mAction;

	/**
	 * Host record being edited. It is refreshed from each loaded cursor, and it becomes the zone
	 * record once a zone editor opens; its sPwd is handed to zone editors.
	 */
	private HostInfo mHostInfo;

	/**
	 * True while a zone editor from addSubFragment is shown. It makes the left button reload the
	 * list instead of going back, makes initFragment restart the loader, and makes the right
	 * button rebuild the confirmation dialog.
	 */
	private boolean mSubFragment;

	private TextView mTopBarLeftBtn;

	private TextView mTopBarRightBtn;

	private TextView mTopTitle;

	private Fragment mCurrentFragment;

	private Uri mUri;

	/**
	 * Current settings type. It indexes TITLES_TOP and picks the query, the fragment and the
	 * dialog id; addFragmentToStack overwrites it with the loader id.
	 */
	private int mType = 0;

	int mStackLevel = 1;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, which is
	 * the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_FRAGMENT:
				// arg1 is the loader id that initFragment set to the type, so the fragment always
				// matches the query that produced this cursor; the cursor may be null.
				addFragmentToStack(msg.arg1, (Cursor) msg.obj);
				break;
			}
		}
	};

	private View.OnClickListener mTopBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// From a zone editor, this reruns the load for mType with mHostInfo, which
			// addSubFragment set to the zone record, and shows the list again.
			if (mSubFragment) {
				initFragment(mType, mHostInfo);
			} else {
				onBackPressed();
			}
		}

	};

	private View.OnClickListener mTopBarRightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden from the clicked view's window before any dialog is shown.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null && v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			switch (mType) {
			case HostDetailAdpter.PHONE_NUMBERS:
			case HostDetailAdpter.SMS_NUMBERS:
			case HostDetailAdpter.CHANGE_ZONE_NAME:
			case HostDetailAdpter.CHANGE_ZONE_VOICE:
			case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
			case HostDetailAdpter.ADEMCO_CONTACT:
			case HostDetailAdpter.SET_ARM_DELAY_TIME:
			case HostDetailAdpter.SET_ALARM_DELAY_TIME:
			case HostDetailAdpter.SYSTEM_DATE_TIME:
			case HostDetailAdpter.SET_TIMELY_ARM:
			case HostDetailAdpter.SET_TIMELY_DISARM:
			case HostDetailAdpter.ALARMING_SIREN_DURATION:
			case HostDetailAdpter.CHANGE_PASSWORD:
			case HostDetailAdpter.OTHER_FUNCTIONS:
				if (mAction != null) {
					// check() returns -1 when the input is acceptable, or the string id of a
					// validation message. That id doubles as the dialog id, so, for example,
					// returning R.string.operation_password_hint shows an error alert with that
					// hint as its message.
					int resId = mAction.check();
					// With no mAction, or when the check passes, control drops into the
					// confirmation step below.
					if (resId != -1) {
						showDialog(resId);
						break;
					}
				}
				// falls through to show the confirm dialog
			case HostDetailAdpter.VOICE_REC_ADDRESS:
				if (mCurrentFragment != null
						&& mCurrentFragment instanceof VoiceRecAddressFragment) {
					VoiceRecAddressFragment vraFragment = (VoiceRecAddressFragment) mCurrentFragment;
					vraFragment.getDialogView();
				}
				// A zone editor's confirmation is titled with its zone, so it is built anew.
				if (mSubFragment) {
					// Dropping the cached instance makes onCreateDialog read the current
					// mOtherColumnIndex again for the title.
					removeDialog(mType);
				}
				// The dialog id is the settings type; without removeDialog, showDialog reuses the
				// dialog built the first time for that id.
				showDialog(mType);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.host_detail_settings_layout);

		Intent intent = getIntent();
		if (intent != null) {
			mUri = intent.getData();
			// A missing extra gives type 0. The value must be a valid index into TITLES_TOP in the
			// next steps.
			mType = intent.getIntExtra("settings_type", 0);
			mHostInfo = intent.getParcelableExtra("host_info");
		}

		mTopBarLeftBtn = (TextView) findViewById(R.id.btn_top_left);
		mTopBarLeftBtn.setOnClickListener(mTopBarLeftBtnListener);

		mTopBarRightBtn = (TextView) findViewById(R.id.btn_top_right);
		mTopBarRightBtn.setOnClickListener(mTopBarRightBtnListener);
		mTopTitle = (TextView) findViewById(R.id.top_title);

		// Hidden until a fragment is attached; addFragmentToStack and addSubFragment set its
		// visibility per type.
		mTopBarRightBtn.setVisibility(View.GONE);

		mTopTitle.setText(HostDetailAdpter.TITLES_TOP[mType]);

		// First load; mSubFragment is still false here, so initLoader is used.
		initFragment(mType, mHostInfo);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a queued cursor message, so addFragmentToStack cannot run on a destroyed activity.
		mHandler.removeMessages(UPDATE_FRAGMENT);
	}

	/**
	 * Starts the cursor load for a type, or attaches the date and time fragment at once, since
	 * that type has no query. Types not listed do nothing and leave mSubFragment unchanged.
	 */
	private void initFragment(int type, HostInfo hi) {
		mHostInfo = hi;
		switch (type) {
		case HostDetailAdpter.PHONE_NUMBERS:
		case HostDetailAdpter.SMS_NUMBERS:
		case HostDetailAdpter.CHANGE_ZONE_NAME:
		case HostDetailAdpter.CHANGE_ZONE_VOICE:
		case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
		case HostDetailAdpter.VOICE_REC_ADDRESS:
		case HostDetailAdpter.ADEMCO_CONTACT:
		case HostDetailAdpter.SET_ARM_DELAY_TIME:
		case HostDetailAdpter.SET_ALARM_DELAY_TIME:
		case HostDetailAdpter.SET_TIMELY_ARM:
		case HostDetailAdpter.SET_TIMELY_DISARM:
		case HostDetailAdpter.ALARMING_SIREN_DURATION:
		case HostDetailAdpter.CHANGE_PASSWORD:
		case HostDetailAdpter.OTHER_FUNCTIONS: {
			Bundle bundle = new Bundle();
			bundle.putParcelable("host_info", hi);
			if (mSubFragment) {
				// initLoader with an id that already exists keeps the old loader and ignores the
				// new bundle. Coming back from a zone editor needs restartLoader, so the query
				// runs again with the record now passed in.
				getLoaderManager().restartLoader(type, bundle, this);
			} else {
				getLoaderManager().initLoader(type, bundle, this);
			}
			mSubFragment = false;
		}
			break;
		case HostDetailAdpter.SYSTEM_DATE_TIME: {
			addFragmentToStack(type, null);
			mSubFragment = false;
		}
			break;
		}
	}

	/**
	 * Arguments for one CursorLoader query. sortOrder is never assigned in getQueryParams, so it
	 * is passed as null.
	 */
	static class QueryParams {
		String[] projection;

		String selection;

		String[] selectionArgs;

		String sortOrder;
	}

	/**
	 * Each listed type selects rows with this host's id and a type value, and uses the projection
	 * of the fragment that will read the cursor. Grouped cases pass the type itself, so
	 * SET_TIMELY_ARM and SET_TIMELY_DISARM read different rows with one projection. For host id 5
	 * and CHANGE_PASSWORD the args are {"5", String.valueOf(CHANGE_PASSWORD)}. For an unlisted
	 * type every field stays null. hi must be non-null for listed types.
	 */
	private QueryParams getQueryParams(int type, HostInfo hi) {
		QueryParams queryParams = new QueryParams();

		switch (type) {
		case HostDetailAdpter.PHONE_NUMBERS:
			queryParams.projection = HostPhoneNumbersFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.PHONE_NUMBERS) };
			break;
		case HostDetailAdpter.SMS_NUMBERS:
			queryParams.projection = HostSmsNumbersFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.SMS_NUMBERS) };
			break;
		case HostDetailAdpter.CHANGE_ZONE_NAME:
			queryParams.projection = HostZoneListFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.CHANGE_ZONE_NAME) };
			break;
		case HostDetailAdpter.CHANGE_ZONE_VOICE:
			queryParams.projection = ZoneVoiceListFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.CHANGE_ZONE_VOICE) };
			break;
		case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
			queryParams.projection = ZoneAttrsListFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE) };
			break;
		case HostDetailAdpter.VOICE_REC_ADDRESS:
			queryParams.projection = VoiceRecAddressFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.VOICE_REC_ADDRESS) };
			break;
		case HostDetailAdpter.ADEMCO_CONTACT:
			queryParams.projection = AdemcoContactFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] {
					String.valueOf(hi.id),
					String.valueOf(HostDetailAdpter.ADEMCO_CONTACT) };
			break;
		case HostDetailAdpter.SET_TIMELY_ARM:
		case HostDetailAdpter.SET_TIMELY_DISARM:
			queryParams.projection = SetTimelyFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] { String.valueOf(hi.id),
					String.valueOf(type) };
			break;
		case HostDetailAdpter.SET_ARM_DELAY_TIME:
		case HostDetailAdpter.SET_ALARM_DELAY_TIME:
		case HostDetailAdpter.ALARMING_SIREN_DURATION:
			queryParams.projection = SetDelayTimeFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] { String.valueOf(hi.id),
					String.valueOf(type) };
			break;
		case HostDetailAdpter.CHANGE_PASSWORD:
			queryParams.projection = ChangePwdFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] { String.valueOf(hi.id),
					String.valueOf(type) };
			break;
		case HostDetailAdpter.OTHER_FUNCTIONS:
			queryParams.projection = OtherFunFragment.PROJECTION;
			queryParams.selection = "host_id=? AND type=?";
			queryParams.selectionArgs = new String[] { String.valueOf(hi.id),
					String.valueOf(type) };
			break;
		}

		return queryParams;
	}

	/**
	 * CursorLoader runs the query off the main thread and hands the result to onLoadFinished.
	 */
	private CursorLoader createLoader(QueryParams queryParams) {
		return new CursorLoader(this, HostDetailTable.CONTENT_URI,
				queryParams.projection, queryParams.selection,
				queryParams.selectionArgs, queryParams.sortOrder);
	}

	/**
	 * Builds the fragment for a type from its cursor and replaces the container's contents; the
	 * transaction is not added to the back stack. Most types first merge the cursor into
	 * mHostInfo. The zone list types pass the merged record only to the new fragment and do not
	 * reassign mHostInfo. An unknown type returns before any transaction, with mType already set
	 * to it and mCurrentFragment null.
	 */
	void addFragmentToStack(int type, Cursor cursor) {
		mCurrentFragment = null;
		mType = type;
		switch (type) {
		case HostDetailAdpter.PHONE_NUMBERS:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = HostPhoneNumbersFragment.updateHostInfoByCusor(
					mHostInfo, cursor);
			mCurrentFragment = HostPhoneNumbersFragment.newInstance(mHostInfo);
			mAction = (HostPhoneNumbersFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.SMS_NUMBERS:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = HostSmsNumbersFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = HostSmsNumbersFragment.newInstance(mHostInfo);
			mAction = (HostSmsNumbersFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.CHANGE_ZONE_NAME:
			// INVISIBLE, unlike the GONE set in onCreate, keeps the button's space in the layout.
			mTopBarRightBtn.setVisibility(View.INVISIBLE);
			mCurrentFragment = HostZoneListFragment.newInstance(HostZoneListFragment
					.updateHostInfoByCusor(mHostInfo, cursor));
			break;
		case HostDetailAdpter.CHANGE_ZONE_VOICE:
			mTopBarRightBtn.setVisibility(View.INVISIBLE);
			mCurrentFragment = ZoneVoiceListFragment.newInstance(ZoneVoiceListFragment
					.updateHostInfoByCusor(mHostInfo, cursor));
			break;
		case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
			mTopBarRightBtn.setVisibility(View.INVISIBLE);
			mCurrentFragment = ZoneAttrsListFragment.newInstance(ZoneAttrsListFragment
					.updateHostInfoByCusor(mHostInfo, cursor));
			break;
		case HostDetailAdpter.VOICE_REC_ADDRESS:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = VoiceRecAddressFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = VoiceRecAddressFragment.newInstance(mHostInfo);
			mAction = (VoiceRecAddressFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.ADEMCO_CONTACT:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = AdemcoContactFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = AdemcoContactFragment.newInstance(mHostInfo);
			mAction = (AdemcoContactFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.SET_TIMELY_ARM:
		case HostDetailAdpter.SET_TIMELY_DISARM:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = SetTimelyFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			// The type is passed on so one fragment class serves both arm and disarm.
			mCurrentFragment = SetTimelyFragment.newInstance(mHostInfo, type);
			mAction = (SetTimelyFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.SET_ARM_DELAY_TIME:
		case HostDetailAdpter.SET_ALARM_DELAY_TIME:
		case HostDetailAdpter.ALARMING_SIREN_DURATION:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = SetDelayTimeFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = SetDelayTimeFragment.newInstance(mHostInfo, type);
			mAction = (SetDelayTimeFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.SYSTEM_DATE_TIME:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mCurrentFragment = SystemDateTimeFragment.newInstance(mHostInfo);
			mAction = (SystemDateTimeFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.CHANGE_PASSWORD:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = ChangePwdFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = ChangePwdFragment.newInstance(mHostInfo);
			mAction = (ChangePwdFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.OTHER_FUNCTIONS:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mHostInfo = OtherFunFragment.updateHostInfoByCusor(mHostInfo,
					cursor);
			mCurrentFragment = OtherFunFragment.newInstance(mHostInfo);
			mAction = (OtherFunFragment) mCurrentFragment;
			break;
		default:
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.simple_fragment, mCurrentFragment);
		// commit() is asynchronous; the fragment attaches when the main thread next runs pending
		// transactions.
		ft.commit();
	}

	/**
	 * Zero-based index of the zone opened in addSubFragment. Dialog titles show it plus one, so
	 * index 2 reads as zone 3.
	 */
	private int mOtherColumnIndex;

	/**
	 * Opens the editor for one zone, choosing it by mType. The editor takes sPwd from the host
	 * record still in mHostInfo, and only then is mHostInfo replaced by the zone record hi;
	 * swapping those steps would pass the zone record's sPwd instead. For other types it returns
	 * with mSubFragment already true and mCurrentFragment null.
	 */
	void addSubFragment(HostInfo hi, int index) {
		mOtherColumnIndex = index;
		mSubFragment = true;
		mCurrentFragment = null;
		switch (mType) {
		case HostDetailAdpter.CHANGE_ZONE_NAME:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mCurrentFragment = ZoneNameEditorFragment.newInstance(
					mHostInfo.sPwd, hi, index);
			mHostInfo = hi;
			mAction = (ZoneNameEditorFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.CHANGE_ZONE_VOICE:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mCurrentFragment = ZoneVoiceRecordingFragment.newInstance(
					mHostInfo.sPwd, hi, index);
			mHostInfo = hi;
			mAction = (ZoneVoiceRecordingFragment) mCurrentFragment;
			break;
		case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			mCurrentFragment = ZoneAttrsFragment.newInstance(mHostInfo.sPwd,
					hi, index);
			mHostInfo = hi;
			mAction = (ZoneAttrsFragment) mCurrentFragment;
			break;
		default:
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.simple_fragment, mCurrentFragment);
		ft.commit();
	}

	/**
	 * One id space holds the settings types (0 to 14), DIALOG_PROGRESS and the validation error
	 * string ids returned by check(). showDialog builds a dialog only once per id and reuses it
	 * afterwards, but for a zone editor's confirmation, which is removed before it is shown.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		String name = "";
		switch (id) {
		case HostDetailAdpter.PHONE_NUMBERS:
			name = getString(R.string.phone_numbers);
			break;
		case HostDetailAdpter.SMS_NUMBERS:
			name = getString(R.string.sms_numbers);
			break;
		case HostDetailAdpter.CHANGE_ZONE_NAME:
			// Adding one turns the zero-based index into the zone number in the title.
			name = getString(R.string.zone_name_label,
					(mOtherColumnIndex + 1));
			break;
		case HostDetailAdpter.CHANGE_ZONE_VOICE:
			name = getString(R.string.zone_voice_label,
					(mOtherColumnIndex + 1));
			break;
		case HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE:
			name = getString(R.string.zone_attrs, (mOtherColumnIndex + 1));
			break;
		case HostDetailAdpter.VOICE_REC_ADDRESS:
			name = getString(R.string.voice_rec_address);
			break;
		case HostDetailAdpter.ADEMCO_CONTACT:
			name = getString(R.string.ademco_contact);
			break;
		case HostDetailAdpter.SET_TIMELY_ARM:
			name = getString(R.string.set_timely_arm);
			break;
		case HostDetailAdpter.SET_TIMELY_DISARM:
			name = getString(R.string.set_timely_disarm);
			break;
		case HostDetailAdpter.SET_ALARM_DELAY_TIME:
			name = getString(R.string.set_alarm_delay_time);
			break;
		case HostDetailAdpter.ALARMING_SIREN_DURATION:
			name = getString(R.string.alarming_siren_duration);
			break;
		case HostDetailAdpter.SET_ARM_DELAY_TIME:
			name = getString(R.string.set_arm_delay_time);
			break;
		case HostDetailAdpter.SYSTEM_DATE_TIME:
			name = getString(R.string.system_date_time);
			break;
		case HostDetailAdpter.CHANGE_PASSWORD:
			name = getString(R.string.change_password);
			break;
		case HostDetailAdpter.OTHER_FUNCTIONS:
			name = getString(R.string.other_functions);
			break;
		case DIALOG_PROGRESS:
			name = "";
			break;
		case R.string.set_up_password_hint:
		case R.string.operation_password_hint:
		case R.string.wireless_code_enc_hint:
			// Validation messages get an alert with only an OK button and return here, so they
			// never reach the send path below.
			name = getString(R.string.error);
			return (new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle(name)
					.setCancelable(false).setPositiveButton(
							android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).setOnDismissListener(
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
								}

							}).setMessage(id).create());
		default:
			// Any other id still gets the confirmation dialog below, titled with the error string.
			name = getString(R.string.error);
		}
		// Checked after the switch; the DIALOG_PROGRESS case only keeps the id out of the default
		// branch.
		if (id == DIALOG_PROGRESS) {
			ProgressDialog dialog = new ProgressDialog(this,
					AlertDialog.THEME_HOLO_LIGHT);
			dialog.setMessage(getString(R.string.waiting_msg));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			return dialog;
		}
		AlertDialog.Builder builder = (new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT))
				.setTitle(name).setCancelable(false).setPositiveButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// mAction is read at click time, not when the dialog is built, so
								// a cached dialog sends through whichever fragment is current.
								if (mAction != null) {
									mAction.send();
								}
							}
						}).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		// Every dialog shows the fixed confirmation text except the voice address one, which
		// embeds the fragment's view when that fragment is current. The view is taken only when
		// the dialog is first built.
		if (id != HostDetailAdpter.VOICE_REC_ADDRESS
				|| mCurrentFragment == null
				|| !(mCurrentFragment instanceof VoiceRecAddressFragment)) {
			builder.setMessage(R.string.confirm_msg);
			return builder.create();
		}
		VoiceRecAddressFragment vraFragment = (VoiceRecAddressFragment) mCurrentFragment;
		return builder.setView(vraFragment.getDialogView()).create();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The bundle comes from initFragment; getQueryParams reads hi.id, so host_info must be
		// present for listed types.
		HostInfo hi = bundle.getParcelable("host_info");
		QueryParams queryParams = getQueryParams(id, hi);
		return createLoader(queryParams);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null) {
			@SuppressWarnings("unused")
			int count = cursor.getCount();
		}
		// Posted rather than handled here; the loader id rides in arg1 and the cursor, possibly
		// null, in obj.
		mHandler.obtainMessage(UPDATE_FRAGMENT, loader.getId(), 0, cursor)
				.sendToTarget();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
