/*
 * Shows a lock pattern pad and a switch that stores lock_enable in the app's private preferences.
 * Drawing a pattern equal to the stored LOCK_PATTERN sets unLock and reveals the switch. While
 * lock_init is false the switch is shown at once. unLock is reset in onCreate, onCreateView,
 * onPause and onResume, so isUnLock reports true only after a matching draw since the fragment
 * last resumed.
 */
package cn.torratia.g10a;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.List;

public class SetLockFragment extends Fragment {
	private LockPatternView mLockPatternView;
	private Switch mSwitch;
	private String mPattern;
	/**
	 * Cleared at each lifecycle step below, so a match never carries over a pause.
	 */
	private boolean unLock = false;

	private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 1000;

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private LockPatternView.OnPatternListener mConfirmExistingLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Removing a pending clear keeps it from wiping a pattern the user has just started.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// mPattern keeps the last drawn pattern whether or not it matches, and getPattern
			// returns it; it is null until a pattern is drawn.
			mPattern = LockPatternView.patternToString(pattern);
			SharedPreferences sharedPref = getActivity()
					.getSharedPreferences("g10a_shared_pref",
							android.content.Context.MODE_PRIVATE);
			String lockPattern = sharedPref.getString("LOCK_PATTERN", "");

			// A mismatch changes nothing: unLock stays false and the switch keeps its visibility.
			if (mPattern.equals(lockPattern)) {
				unLock = true;
				mSwitch.setVisibility(View.VISIBLE);
			}
		}
	};

	static SetLockFragment newInstance(int num) {
		return new SetLockFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		unLock = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.choose_lock_pattern, container,
				false);

		mLockPatternView = (LockPatternView) v.findViewById(R.id.lockPattern);
		mLockPatternView
				.setOnPatternListener(mConfirmExistingLockPatternListener);

		mSwitch = (Switch) v.findViewById(R.id.lock_enable);
		final SharedPreferences sharedPref = getActivity()
				.getSharedPreferences("g10a_shared_pref",
						android.content.Context.MODE_PRIVATE);
		boolean lockEnable = sharedPref.getBoolean("lock_enable", false);
		boolean lockInit = sharedPref.getBoolean("lock_init", false);
		mSwitch.setChecked(lockEnable);
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// apply writes to disk asynchronously, but later reads of sharedPref see the new
				// value at once.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("lock_enable", isChecked);
				editor.apply();
			}
		});

		// When lock_init is false the switch is usable right away, with no pattern drawn first.
		if (!lockInit) {
			mSwitch.setVisibility(View.VISIBLE);
		} else {
			mSwitch.setVisibility(View.INVISIBLE);
		}
		
		unLock = false;
		return v;
	}

	public String getPattern() {
		return mPattern;
	}

	public boolean isUnLock() {
		return unLock;
	}

	@Override
	public void onPause() {
		super.onPause();
		unLock = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		unLock = false;
		// The switch goes with the unlock: once a pattern is stored, it is drawn again first.
		if (getActivity().getSharedPreferences("g10a_shared_pref",
				android.content.Context.MODE_PRIVATE).getBoolean("lock_init", false)) {
			mSwitch.setVisibility(View.INVISIBLE);
		}
	}
	
	private void postClearPatternRunnable() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		mLockPatternView.post(mClearPatternRunnable);
	}

}
