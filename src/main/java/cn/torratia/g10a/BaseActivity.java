package cn.torratia.g10a;

import android.app.Activity;

/**
 * Common base of the framework activities of this app.
 */
public class BaseActivity extends Activity {
}
