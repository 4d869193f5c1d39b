/*
 * Exercises the host detail screen: its three-page pager and page indicators, the command buttons
 * that send an SMS after a confirm dialog and record an armlog row, the intercom call, the log
 * page and the settings list that launches MainActivity. Each test inserts its hosts through the
 * content resolver before opening the first host, so the database must be filled before the
 * activity starts. The helpers read drawables back through Robolectric shadows and read armlog
 * rows in insertion order.
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * A host's pages, its commands by SMS, the intercom, the log and the settings list.
 */
public class HostDetailTest extends AppHarness {

    /**
     * Lets tests compare indicator images by their R.drawable id instead of by pixels.
     */
    private static int shownResource(Activity activity, int imageViewId) {
        return shownResource((ImageView) activity.findViewById(imageViewId));
    }

    private static int shownResource(ImageView view) {
        // The shadow records the resource id the drawable was created from; that id is the value
        // returned.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The type of each armlog row of the host, oldest first. */
    private static List<Integer> loggedTypes(Uri host) {
        List<Integer> types = new ArrayList<Integer>();
        // Filters by the host id taken from the last path segment of the host Uri, and sorts by
        // _id so insertion order comes out as oldest first; try-with-resources closes the cursor
        // even when an assertion fails.
        try (Cursor c = resolver().query(ArmLogTable.CONTENT_URI, null, "host_id=?",
                new String[] {host.getLastPathSegment()}, "_id")) {
            while (c.moveToNext()) {
                types.add(c.getInt(c.getColumnIndex("type")));
            }
        }
        return types;
    }

    /**
     * Writes armlog rows straight through the resolver, so the log page can be tested without
     * pressing any command button.
     */
    private static void logCommand(Uri host, int type, long time) {
        ContentValues values = new ContentValues();
        values.put("host_id", host.getLastPathSegment());
        values.put("type", type);
        values.put("arm_time", time);
        resolver().insert(ArmLogTable.CONTENT_URI, values);
    }

    @Test
    public void hostOpensOnThreePagesTitledWithItsNameAndIndicatorsFollow() {
        insertHost("Warehouse", "555");
        HostDetailFragmentActivity detail = openFirstHost();

        assertEquals("Warehouse", text(detail, R.id.main_home_title));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(detail.findViewById(R.id.main_arm));
        assertEquals(R.drawable.indicators1, shownResource(detail, R.id.indicator_1));
        assertEquals(R.drawable.indicator2, shownResource(detail, R.id.indicator_2));

        pager.setCurrentItem(2);
        // Runs the queued page-change callbacks before the drawables are read.
        idle();
        assertEquals(R.drawable.indicator1, shownResource(detail, R.id.indicator_1));
        assertEquals(R.drawable.indicators3, shownResource(detail, R.id.indicator_3));
        assertNotNull(findList(pager, adapter -> adapter instanceof HostDetailAdpter));
    }

    @Test
    public void commandsSendTheOperationPasswordAndAreLogged() {
        Uri host = insertHost("Home", "13900000000");
        HostDetailFragmentActivity detail = openFirstHost();

        int[] buttons = {R.id.main_arm, R.id.main_home_arm, R.id.main_dis_arm, R.id.main_status};
        String[] texts = {"12341#", "12343#", "12342#", "12344#"};
        for (int i = 0; i < buttons.length; i++) {
            click(detail, buttons[i]);
            // Each button first shows the confirm_msg dialog, and nothing is sent until OK is
            // pressed.
            assertEquals(detail.getString(R.string.confirm_msg), dialogMessage());
            pressOk();
            assertEquals(texts[i], lastSms().getText());
            assertEquals("13900000000", lastSms().getDestinationAddress());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), loggedTypes(host));
    }

    @Test
    public void aStoredOperationPasswordReplacesTheDefault() {
        Uri host = insertHost("Home", "139");
        // The stored operation password 4321 takes the place of 1234, giving "43211#" for arm.
        storePasswords(host, "4321", "9999");
        HostDetailFragmentActivity detail = openFirstHost();

        click(detail, R.id.main_arm);
        pressOk();

        assertEquals("43211#", lastSms().getText());
    }

    @Test
    public void intercomCallsTheHostsPhone() {
        Uri host = insertHost("Home", "13700000000");
        HostDetailFragmentActivity detail = openFirstHost();

        click(detail, R.id.main_intercom);
        pressOk();

        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13700000000"), call.getData());
        assertEquals(Arrays.asList(), loggedTypes(host));
    }

    @Test
    public void logPageListsTheHostsCommandsNewestFirst() throws InterruptedException {
        Uri host = insertHost("Home", "1");
        logCommand(host, 1, 1000000L);
        logCommand(host, 4, 2000000L);
        // This row belongs to host id 99, so the host-filtered log must leave it out and show
        // exactly two rows.
        logCommand(Uri.withAppendedPath(MainTable.CONTENT_URI, "99"), 3, 3000000L);
        HostDetailFragmentActivity detail = openFirstHost();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();

        ListView log = findList(pager, adapter -> adapter instanceof CursorAdapter);
        // The adapter count may not be ready right after idle(), so the test polls until it
        // reaches two.
        waitFor("two log rows", () -> log.getAdapter().getCount() == 2);
        // Row 0 is the type 4 row logged at time 2000000, later than the type 1 row, which
        // confirms newest first. It shows the status drawable, the status text and that time
        // formatted in the default time zone.
        ViewGroup newest = (ViewGroup) log.getAdapter().getView(0, null, log);
        assertEquals(R.drawable.status, shownResource((ImageView) newest.getChildAt(0)));
        ViewGroup lines = (ViewGroup) newest.getChildAt(1);
        assertEquals(detail.getString(R.string.status), ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(2000000L)),
                ((TextView) lines.getChildAt(1)).getText().toString());
        // Row 1, the type 1 command, is labelled with the arm string.
        View oldest = ((ViewGroup) log.getAdapter().getView(1, null, log)).getChildAt(1);
        assertEquals(detail.getString(R.string.arm),
                ((TextView) ((ViewGroup) oldest).getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsPageOpensEachSettingWithTheHost() {
        insertHost("Home", "1");
        HostDetailFragmentActivity detail = openFirstHost();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        idle();

        ListView settings = findList(pager, adapter -> adapter instanceof HostDetailAdpter);
        // The settings list has 15 entries, and a row's position is passed as its setting type.
        assertEquals(15, settings.getAdapter().getCount());
        clickItem(settings, HostDetailAdpter.CHANGE_PASSWORD);
        MainActivity screen = startNext(detail, MainActivity.class);

        assertEquals(screen.getString(R.string.change_password), text(screen, R.id.top_title));
        // With no stored passwords the change-password screen is prefilled with the defaults 1234
        // and 8888.
        assertEquals("1234", text(screen, R.id.sms_number1));
        assertEquals("8888", text(screen, R.id.sms_number2));

        // Turned, the pager gives back the page it had: it still knows its host.
        HostDetailFragmentActivity turned = recreate(detail);
        clickItem(findList(turned.findViewById(R.id.pager), adapter -> adapter instanceof HostDetailAdpter),
                HostDetailAdpter.PHONE_NUMBERS);
        assertEquals(turned.getString(R.string.phone_numbers),
                text(startNext(turned, MainActivity.class), R.id.top_title));
    }
}
