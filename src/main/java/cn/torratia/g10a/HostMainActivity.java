/*
 * Hosts a single fragment container and switches it between a lock screen, the host list, an
 * add/edit host form and a set-lock-pattern screen. mCurrentFragmentIndex records which of these
 * is showing, and it decides what the two top-bar buttons do and how the top bar is restored after
 * a back press. Fragments talk back through mHandler: MSG_SHOW_MAIN swaps in the list and MSG_EDIT
 * opens the form for an existing host. The lock flags and pattern are kept in private shared
 * preferences. Saved hosts go to a content provider on a background thread.
 */
package cn.torratia.g10a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Demonstration of using fragments to implement a "stack" of
 * fragments that are navigated through.
 */
public class HostMainActivity extends BaseActivity {

    static final String TAG = "LoaderThrottle";
    static final String SHARED_PREFS_NAME = "g10a_shared_pref";
    static final String FRAGMENT_TAG_PASSWORD = "frg_password";
    static final String FRAGMENT_TAG_HOST_LIST = "frg_host_list";
    static final String FRAGMENT_TAG_ADD_HOST = "frg_add_host";
    static final String KEY_LOCK_INIT = "lock_init";
    static final String KEY_LOCK_ENABLE = "lock_enable";
    static final String KEY_LOCK_PATTERN = "LOCK_PATTERN";
    /**
     * Screen currently in the container; both top-bar listeners and doBackPressed switch on it, so
     * any code that changes the fragment must also update it.
     */
    static final int FRAGMENT_INDEX_LIST = 1;
    static final int FRAGMENT_INDEX_ADD = 2;
    static final int FRAGMENT_INDEX_PWD = 3;
    /**
     * Message codes sent to mHandler by child fragments.
     */
    static final int MSG_SHOW_MAIN = 1;
    static final int MSG_EDIT = 2;

    /**
     * Ids passed to showDialog when the add form is missing a field; onCreateDialog builds the
     * matching alert.
     */
    static final int DIALOG_HOST_NAME_NULL_MESSAGE = 1;
    static final int DIALOG_PHONE_NULL_MESSAGE = 2;

    /**
     * Static, yet reassigned in every onCreate, so it holds the preferences of the most recently
     * created instance.
     */
    private static SharedPreferences mSharedPref;

    private int mCurrentFragmentIndex = FRAGMENT_INDEX_LIST;

    /**
     * Last fragment attached through onAttachFragment; its view is used to hide the keyboard after
     * a save.
     */
    private Fragment mCurrentFragment;
    private View mAddHostBtn;
    private View mTopBar;
    private TextView mTopTitle;
    private TextView mTopBarLeftBtn;
    private TextView mTopBarRightBtn;
    /**
     * Only the latest save task is kept, so saveHost can cancel it before starting another.
     */
    private AsyncTask<Void, Void, Void> mSaveHostTask = null;

    /**
     * Create the activity, placing the first fragment in the stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stack);

        FragmentManager fm = getFragmentManager();

        // Must be read before initFragment, which checks the lock flag.
        mSharedPref = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mTopBarLeftBtn = (TextView) findViewById(R.id.btn_top_left);
        mTopBarLeftBtn.setOnClickListener(mTopBarLeftBtnListener);
        mTopBarRightBtn = (TextView) findViewById(R.id.btn_top_right);
        mTopBarRightBtn.setOnClickListener(mTopBarRightBtnListener);

        mAddHostBtn = findViewById(R.id.add_host);
        mAddHostBtn.setOnClickListener(mBottomAddBtnListener);

        mTopBar = findViewById(R.id.top_bar);

        mTopTitle = (TextView) findViewById(R.id.top_title);

        // Replace instead of add when the container already holds a fragment.
        boolean replace = fm.findFragmentById(R.id.simple_fragment) != null;
        initFragment(replace);
    }

    private void initFragment(boolean replace) {
        // With the lock enabled, ConfirmLockFragment is shown first and is expected to post
        // MSG_SHOW_MAIN once unlocked. It goes on the back stack, unlike the list fragment.
        boolean lockEnable = mSharedPref.getBoolean(KEY_LOCK_ENABLE, false);
        if (lockEnable) {
            Fragment newFragment = ConfirmLockFragment.newInstance(mHandler);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (replace) {
                ft.replace(R.id.simple_fragment, newFragment, FRAGMENT_TAG_PASSWORD);
            } else {
                ft.add(R.id.simple_fragment, newFragment, FRAGMENT_TAG_PASSWORD);
            }
            ft.addToBackStack(null);
            ft.commit();
        } else {
            showMainFragment(replace);
        }
    }

    /*
     * build message handler to process messages from sub-views
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MAIN: {
                    showMainFragment(true);
                    break;
                }
                case MSG_EDIT: {
                    // msg.obj must be a HostInfo. A non-null value puts the form in edit mode,
                    // because saveHost updates its uri instead of inserting.
                    HostInfo hostInfo = (HostInfo) msg.obj;
                    showAddHostFragment(null, hostInfo);
                }
            }
        }
    };

    private void showMainFragment(boolean replace) {
        Fragment frg = HostListFragment.newInstance(mHandler);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (replace) {
            ft.replace(R.id.simple_fragment, frg, FRAGMENT_TAG_HOST_LIST).commit();
        } else {
            ft.add(R.id.simple_fragment, frg, FRAGMENT_TAG_HOST_LIST).commit();
        }
        mAddHostBtn.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HostListFragment) {
        } else if (fragment instanceof AddHostFragment) {
        }
        // Every attached fragment overwrites this, whatever its type.
        mCurrentFragment = fragment;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_HOST_NAME_NULL_MESSAGE:
                dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.error)
                        .setMessage(R.string.enter_host_hint)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            case DIALOG_PHONE_NULL_MESSAGE:
                dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.error)
                        .setMessage(R.string.enter_phone_hint)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            default:
                // Ids other than the two field-missing alerts are left to the base class.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private View.OnClickListener mBottomAddBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddHostFragment(v, null);
        }
    };

    private boolean mEditMode;

    private View.OnClickListener mTopBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mCurrentFragmentIndex) {
                case FRAGMENT_INDEX_LIST: {
                    // The icon and label come from mEditMode before it flips. Starting from false,
                    // a press shows "done", calls reload(true) and then sets mEditMode to true.
                    mTopBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(mEditMode ? R.drawable.edit : R.drawable.done, 0, 0, 0);
                    mTopBarLeftBtn.setText(mEditMode ? R.string.btn_edit_label : R.string.btn_done_label);
                    HostListFragment frg = (HostListFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOST_LIST);
                    if (frg != null) {
                        frg.reload(!mEditMode);
                    }
                    mEditMode = !mEditMode;
                    break;
                }
                case FRAGMENT_INDEX_ADD: {
                    onBackPressed();
                    break;
                }
                case FRAGMENT_INDEX_PWD: {
                    // The password tag is shared with ConfirmLockFragment. This cast relies on the
                    // right-button path having placed a SetLockFragment under that tag.
                    SetLockFragment lockfragment = (SetLockFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_PASSWORD);
                    if (lockfragment != null) {
                        // Before the first save (lock_init false) any pattern is stored. After
                        // that, a new pattern is stored only if the fragment reports isUnLock().
                        boolean lockInit = mSharedPref.getBoolean(KEY_LOCK_INIT, false);
                        if (lockfragment.isUnLock() || !lockInit) {
                            SharedPreferences.Editor editor = mSharedPref.edit();
                            editor.putString(KEY_LOCK_PATTERN, lockfragment.getPattern());
                            editor.putBoolean(KEY_LOCK_INIT, true);
                            editor.apply();
                        }
                    }
                    // back to main list
                    onBackPressed();
                    break;
                }
            }
        }
    };

    private View.OnClickListener mTopBarRightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mCurrentFragmentIndex) {
                case FRAGMENT_INDEX_LIST: {
                    // set key
                    mCurrentFragmentIndex = FRAGMENT_INDEX_PWD;
                    // The argument 1 is passed through unchanged to SetLockFragment.
                    Fragment newFragment = SetLockFragment.newInstance(1);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.simple_fragment, newFragment, FRAGMENT_TAG_PASSWORD);
                    ft.addToBackStack(null);
                    ft.commit();
                    mTopTitle.setText(R.string.btn_key_label);
                    mTopBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
                    mTopBarLeftBtn.setText(R.string.btn_done_label);
                    mTopBarRightBtn.setVisibility(View.INVISIBLE);
                    mAddHostBtn.setVisibility(View.GONE);
                    break;
                }
                case FRAGMENT_INDEX_ADD: {
                    AddHostFragment frg = (AddHostFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_ADD_HOST);
                    if (frg != null) {
                        HostInfo hostInfo = frg.getHostInfo();
                        // Host is checked before phone, so only one alert shows per press. An
                        // entry missing both reports the host first.
                        if (TextUtils.isEmpty(hostInfo.host)) {
                            showDialog(DIALOG_HOST_NAME_NULL_MESSAGE);
                        } else if (TextUtils.isEmpty(hostInfo.phone)) {
                            showDialog(DIALOG_PHONE_NULL_MESSAGE);
                        } else {
                            // saveHost returns at once. The write runs in the background, while
                            // the keyboard is hidden and the form is popped straight away.
                            saveHost(hostInfo);
                            hideInputMethod(mCurrentFragment.getView());
                            onBackPressed();
                        }
                    }
                    break;
                }
            }
        }
    };

    private void showAddHostFragment(View v, HostInfo hostInfo) {
        // Entered both from the bottom add button (hostInfo null, a new host) and from MSG_EDIT
        // (an existing host).
        mCurrentFragmentIndex = FRAGMENT_INDEX_ADD;
        AddHostFragment newFragment = new AddHostFragment();
        newFragment.setHostInfo(hostInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.simple_fragment, newFragment, FRAGMENT_TAG_ADD_HOST);
        ft.addToBackStack(null);
        ft.commit();
        if (mAddHostBtn != null) {
            mAddHostBtn.setVisibility(View.GONE);
        }
        // with right button
        mTopBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        mTopBarLeftBtn.setText(R.string.btn_back_label);
        mTopBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
        mTopBarRightBtn.setText(R.string.btn_add_label);
    }

    private void saveHost(final HostInfo hostInfo) {
        // cancel(false) does not interrupt a running task. doInBackground checks isCancelled only
        // before writing, so a write already in progress still completes.
        if (mSaveHostTask != null) {
            mSaveHostTask.cancel(false);
        }
        mSaveHostTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("host", hostInfo.host);
                    values.put("phone", hostInfo.phone);
                    // A host with a uri is updated in place. One without a uri is inserted into
                    // MainTable.CONTENT_URI.
                    if (hostInfo.uri != null) {
                        cr.update(hostInfo.uri, values, null, null);
                    } else {
                        cr.insert(MainTable.CONTENT_URI, values);
                    }
                }
                return null;
            }
        };
        // The thread-pool executor lets several save tasks run in parallel rather than one after
        // another.
        mSaveHostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private boolean doBackPressed() {
        // Resets the top bar only when leaving the form or the set-lock screen. In list mode it
        // changes nothing. Here the ternary uses the current mEditMode, so the label matches the
        // edit state left active on the list.
        switch (mCurrentFragmentIndex) {
            case FRAGMENT_INDEX_ADD:
            case FRAGMENT_INDEX_PWD:
                mTopTitle.setText(R.string.main_title_label);
                mAddHostBtn.setVisibility(View.VISIBLE);
                mTopBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(mEditMode ? R.drawable.done : R.drawable.edit, 0, 0, 0);
                mTopBarLeftBtn.setText(mEditMode ? R.string.btn_done_label : R.string.btn_edit_label);
                mTopBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pwd, 0, 0, 0);
                mTopBarRightBtn.setText(R.string.btn_key_label);
                mTopBarRightBtn.setVisibility(View.VISIBLE);
                mCurrentFragmentIndex = FRAGMENT_INDEX_LIST;
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back stack is popped first and only then is the top bar and index reset.
        super.onBackPressed();
        doBackPressed();
    }

    public static void hideInputMethod(View view) {
        // A null view, or a missing input method service, makes this a no-op.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
