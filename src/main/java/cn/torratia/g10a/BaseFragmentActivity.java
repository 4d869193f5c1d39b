package cn.torratia.g10a;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the support-library activities of this app.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
