// Stand-in for the phone's SMS service (test sources): see the class comment and README.md.
package cn.torratia.g10a;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the phone's SMS service: Robolectric's SmsManager shadow records every text sent,
 * and this subscription id lets divideMessage work on SDK 35, which has no isms service here.
 */
@Implements(SmsManager.class)
public class ShadowSmsManagerWithSubscription extends ShadowSmsManager {
    @Implementation
    protected int getSubscriptionId() {
        // Every SmsManager handled by this shadow reports subscription 1, however it was obtained,
        // so callers that read the id never consult a subscription service.
        return 1;
    }
}
