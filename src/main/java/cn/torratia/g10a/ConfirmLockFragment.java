/*
 * Unlocks the app with a drawn pattern. The pattern is turned into a string and compared with
 * LOCK_PATTERN in the app's shared preferences. A match adds the host list fragment and sends
 * MSG_SHOW_MAIN through the handler given to newInstance. A mismatch leaves the pattern on screen
 * for a second before it is cleared.
 */
package cn.torratia.g10a;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ConfirmLockFragment extends Fragment {

    /**
     * The number of milliseconds before a wrong pattern is cleared from the view.
     */
    private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 1000;

    static String patternString;

    /**
     * Static, so newInstance sets it for every instance and the latest call wins.
     */
    private static Handler mHandler;

    private String mPattern;
    private LockPatternView mLockPatternView;

    static ConfirmLockFragment newInstance(Handler handler) {
        ConfirmLockFragment f = new ConfirmLockFragment();
        mHandler = handler;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.confirm_lock_pattern, container, false);
        mLockPatternView = (LockPatternView) v.findViewById(R.id.lockPattern);
        mLockPatternView.setOnPatternListener(mConfirmExistingLockPatternListener);
        return v;
    }

    /**
     * Any pending clear is removed first, so only one clear is queued and the full timeout
     * restarts after each wrong attempt.
     */
    private void postClearPatternRunnable() {
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mLockPatternView.postDelayed(mClearPatternRunnable, WRONG_PATTERN_CLEAR_TIMEOUT_MS);
    }

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    private LockPatternView.OnPatternListener mConfirmExistingLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Starting or clearing a pattern cancels a queued clear, so a new attempt is not wiped
            // while it is being drawn.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            mPattern = LockPatternView.patternToString(pattern);
            String lockPattern = getActivity().getSharedPreferences("g10a_shared_pref", Context.MODE_PRIVATE)
                    .getString("LOCK_PATTERN", "");
            if (mPattern.equals(lockPattern)) {
                // The host list gets the same handler and is added into R.id.simple_fragment; this
                // fragment is not removed by the transaction.
                HostListFragment list = HostListFragment.newInstance(mHandler);
                getFragmentManager().beginTransaction()
                        .add(R.id.simple_fragment, list, "frg_host_list")
                        .commit();
                mHandler.sendEmptyMessage(HostMainActivity.MSG_SHOW_MAIN);
            } else {
                postClearPatternRunnable();
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };
}
