// Part of the Robolectric host (test sources): Back as on a phone; see README.md.
package cn.torratia.g10a;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Back as on a phone: Robolectric's own Activity shadow finishes the activity on Back, while the
 * framework first pops the fragment back stack. This one runs the framework's onBackPressed.
 */
@Implements(Activity.class)
public class ShadowActivityWithBackStack extends ShadowActivity {

    /**
     * Replaces the inherited shadow method, which would finish the activity, for every Activity in
     * tests configured with this shadow.
     */
    @Implementation
    protected void onBackPressed() {
        // The @Direct reflector runs the framework body on realActivity; calling
        // realActivity.onBackPressed() here would come back into this shadow and recurse.
        reflector(ActivityReflector.class, realActivity).onBackPressed();
    }

    /**
     * The method's name and signature must match Activity's exactly, or the reflective lookup
     * fails.
     */
    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onBackPressed();
    }
}
