/*
 * Covers each settings screen that MainActivity opens from a host's settings list. Each screen
 * sends an SMS to PHONE and stores its values in HostDetailTable rows keyed by host and setting
 * type. In the asserted texts the set-up password (8888 by default) comes first, then for each
 * field a two-digit code, the value and '#'. Helpers open screens through the pager, drive
 * spinners and fields, press send and confirm, and read stored rows back. The last tests loop over
 * every type in TITLES_TOP to check repeated sends, sending with the screen's own host's password,
 * and storing across recreation.
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The settings screens, each opened from the host's settings list.
 */
public class SettingsTest extends AppHarness {

    private static final String PHONE = "13600000000";

    private Uri mHost;

    @Before
    public void addHost() {
        // Runs before every test, so mHost and openFirstHost() refer to this host.
        mHost = insertHost("Home", PHONE);
    }

    static MainActivity open(HostDetailFragmentActivity detail, int type) {
        // The settings list is on the third pager page (index 2). The clicked position is the
        // setting type, and the MainActivity started by that click is returned.
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        idle();
        clickItem(findList(pager, adapter -> adapter instanceof HostDetailAdpter), type);
        return startNext(detail, MainActivity.class);
    }

    static MainActivity open(int type) {
        return open(openFirstHost(), type);
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Lets the spinner's selection listener run before the test reads or sends.
        idle();
    }

    static int selected(Activity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItemPosition();
    }

    /** "send", then OK in the confirm dialog. */
    static void send(MainActivity screen) {
        click(screen, R.id.btn_top_right);
        pressOk();
    }

    static void assertSent(String text) {
        assertEquals(text, lastSms().getText());
        assertEquals(PHONE, lastSms().getDestinationAddress());
    }

    /**
     * Presses send with invalid input and expects an error-titled dialog with the given message.
     * No SMS may follow, which relies on lastSms() being null when nothing was sent.
     */
    static void assertRefused(MainActivity screen, int message) {
        click(screen, R.id.btn_top_right);
        assertEquals(screen.getString(R.string.error), String.valueOf(shadowOf(latestDialog()).getTitle()));
        assertEquals(screen.getString(message), dialogMessage());
        pressOk();
        assertNull(lastSms());
    }

    private String[] stored(int type, int columns) {
        String[] row = detailRow(mHost, type);
        // copyOf trims the stored row to the asked number of columns, padding with null if the row
        // is shorter.
        return row == null ? null : Arrays.copyOf(row, columns);
    }

    @Test
    public void phoneNumbersAreSentStoredAndShownAgain() {
        MainActivity screen = open(HostDetailAdpter.PHONE_NUMBERS);
        int[] fields = {R.id.phone_number1, R.id.phone_number2, R.id.phone_number3,
            R.id.phone_number4, R.id.phone_number5, R.id.phone_number6};
        for (int i = 0; i < fields.length; i++) {
            setText(screen, fields[i], "10" + i);
        }
        send(screen);

        // After 8888, phone number i goes out under code 51 + i, so "100" in the first field
        // becomes "51100#".
        assertSent("888851100#52101#53102#54103#55104#56105#");
        assertArrayEquals(new String[] {"100", "101", "102", "103", "104", "105"},
                stored(HostDetailAdpter.PHONE_NUMBERS, 6));
        MainActivity again = open(HostDetailAdpter.PHONE_NUMBERS);
        assertEquals("103", text(again, R.id.phone_number4));
    }

    @Test
    public void smsNumbersAreSentAndStored() {
        MainActivity screen = open(HostDetailAdpter.SMS_NUMBERS);
        setText(screen, R.id.sms_number1, "201");
        setText(screen, R.id.sms_number3, "203");
        send(screen);

        // The empty second field still sends its code 58 with '#', and it is stored as "".
        assertSent("888857201#58#59203#");
        assertArrayEquals(new String[] {"201", "", "203"}, stored(HostDetailAdpter.SMS_NUMBERS, 3));
    }

    @Test
    public void aZoneNameIsSentAndTheListShowsIt() {
        MainActivity screen = open(HostDetailAdpter.CHANGE_ZONE_NAME);
        ListView zones = (ListView) screen.findViewById(android.R.id.list);
        // The zone list has 99 entries. Position 2 is zone 3, so label numbers are position + 1.
        assertEquals(99, zones.getAdapter().getCount());
        clickItem(zones, 2);
        assertEquals(screen.getString(R.string.zone_name_label, 3), text(screen, R.id.zone_number_label));
        setText(screen, R.id.zone_number, "Door");
        send(screen);

        // Code 90 is followed by the three-digit zone number 003 and the name. The row stores the
        // list position "2" with the name.
        assertSent("88889003Door#");
        assertArrayEquals(new String[] {"2", "Door"}, stored(HostDetailAdpter.CHANGE_ZONE_NAME, 2));
        // Going back rebuilds the list, which now shows the stored name in that zone's text2.
        click(screen, R.id.btn_top_left);
        zones = (ListView) screen.findViewById(android.R.id.list);
        TextView name = (TextView) zones.getAdapter().getView(2, null, zones).findViewById(R.id.text2);
        assertEquals("Door", name.getText().toString());

        // Zone 5 has no name entered; the dialog raised by send is titled with zone 5's label.
        clickItem(zones, 4);
        click(screen, R.id.btn_top_right);
        assertEquals(screen.getString(R.string.zone_name_label, 5),
                String.valueOf(shadowOf(latestDialog()).getTitle()));
    }

    @Test
    public void zoneListsAreMadeAgainWhenTheScreenTurns() {
        int[] types = {HostDetailAdpter.CHANGE_ZONE_NAME, HostDetailAdpter.CHANGE_ZONE_VOICE,
            HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE};
        // Expected zone counts per type. After recreate() the list is rebuilt, and picking a zone
        // still shows the send button.
        int[] zones = {99, 9, 99};
        for (int i = 0; i < types.length; i++) {
            MainActivity turned = recreate(open(types[i]));
            ListView list = (ListView) turned.findViewById(android.R.id.list);
            assertEquals(zones[i], list.getAdapter().getCount());
            clickItem(list, 0);
            assertEquals(View.VISIBLE, turned.findViewById(R.id.btn_top_right).getVisibility());
        }
    }

    @Test
    public void aZoneVoiceActionIsSent() {
        MainActivity screen = open(HostDetailAdpter.CHANGE_ZONE_VOICE);
        ListView zones = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(9, zones.getAdapter().getCount());
        clickItem(zones, 0);
        select(screen, R.id.voice_recording, 2);
        send(screen);

        // Zone position 0 goes out as "01" after code 92, and spinner position 2 as 3. The row
        // stores the positions "0" and "2".
        assertSent("888892013#");
        assertArrayEquals(new String[] {"0", "2"}, stored(HostDetailAdpter.CHANGE_ZONE_VOICE, 2));
        select(screen, R.id.voice_recording, 0);
        send(screen);
        // A second send overwrites the same row, so the choice reads "0".
        assertArrayEquals(new String[] {"0", "0"}, stored(HostDetailAdpter.CHANGE_ZONE_VOICE, 2));
    }

    @Test
    public void zoneAttributesAreSentAndStored() {
        MainActivity screen = open(HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE);
        ListView zones = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(99, zones.getAdapter().getCount());
        clickItem(zones, 2);
        select(screen, R.id.zone_mode, 1);
        select(screen, R.id.zone_place, 3);
        select(screen, R.id.zone_siren, 1);
        send(screen);

        // After code 91 come zone 03, then mode 1, place 3, siren 1 and home arm 0, one digit
        // each, in the order they are stored.
        assertSent("888891031310#");
        assertArrayEquals(new String[] {"2", "1", "3", "1", "0"},
                stored(HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE, 5));
    }

    @Test
    public void aZoneShowsItsStoredAttributesAndUpdatesThem() {
        ContentValues zone3 = new ContentValues();
        zone3.put("host_id", mHost.getLastPathSegment());
        zone3.put("type", HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE);
        zone3.put("data1", "2");
        zone3.put("data3", "7");
        resolver().insert(HostDetailTable.CONTENT_URI, zone3);
        MainActivity screen = open(HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE);
        clickItem((ListView) screen.findViewById(android.R.id.list), 2);

        assertEquals(7, selected(screen, R.id.zone_place));
        select(screen, R.id.zone_home_arm, 1);
        send(screen);
        assertSent("888891030701#");
        assertArrayEquals(new String[] {"2", "0", "7", "0", "1"},
                stored(HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE, 5));
    }

    @Test
    public void voiceRecordAddressConfirmsWhatItSendsAndIsShownAgain() {
        MainActivity screen = open(HostDetailAdpter.VOICE_REC_ADDRESS);
        setText(screen, R.id.address, "12 Elm Road");
        select(screen, R.id.voice_recording, 2);
        click(screen, R.id.btn_top_right);
        // The confirm dialog's view is a TextView naming the chosen recording action and the
        // address.
        String confirm = ((TextView) shadowOf(latestDialog()).getView()).getText().toString();
        assertTrue(confirm, confirm.contains(screen.getString(R.string.replay_recording) + ": 12 Elm Road"));
        pressOk();

        // The address goes out under code 90 with zone 000, then code 92, zone 00 and choice 3 for
        // spinner position 2.
        assertSent("88889000" + "12 Elm Road#92003#");
        assertArrayEquals(new String[] {"12 Elm Road", "2"}, stored(HostDetailAdpter.VOICE_REC_ADDRESS, 2));
        MainActivity again = open(HostDetailAdpter.VOICE_REC_ADDRESS);
        assertEquals("12 Elm Road", text(again, R.id.address));
        assertEquals(2, selected(again, R.id.voice_recording));
    }

    @Test
    public void theReusedVoiceRecordDialogShowsTheNewChoice() {
        MainActivity screen = open(HostDetailAdpter.VOICE_REC_ADDRESS);
        setText(screen, R.id.address, "Hall");
        send(screen);
        select(screen, R.id.voice_recording, 1);
        click(screen, R.id.btn_top_right);

        String confirm = ((TextView) shadowOf(latestDialog()).getView()).getText().toString();
        assertTrue(confirm, confirm.contains(screen.getString(R.string.delete_recording) + ": Hall"));
        pressOk();
        assertSent("88889000Hall#92002#");
    }

    @Test
    public void ademcoContactIsSentAndStored() {
        MainActivity screen = open(HostDetailAdpter.ADEMCO_CONTACT);
        setText(screen, R.id.ademco_center_no, "0101");
        setText(screen, R.id.user_id, "22");
        select(screen, R.id.upload_alarm_data, 1);
        send(screen);

        // Centre number under 50, user id under 78, then the two spinner values under 73 and 74.
        assertSent("8888500101#7822#731#740#");
        assertArrayEquals(new String[] {"0101", "22", "1", "0"}, stored(HostDetailAdpter.ADEMCO_CONTACT, 4));
    }

    @Test
    public void delaysAndSirenDurationSendTheirOwnCommands() {
        HostDetailFragmentActivity detail = openFirstHost();
        int[] types = {HostDetailAdpter.SET_ARM_DELAY_TIME, HostDetailAdpter.SET_ALARM_DELAY_TIME,
            HostDetailAdpter.ALARMING_SIREN_DURATION};
        String[] texts = {"88884430#", "88884530#", "88884630#"};
        for (int i = 0; i < types.length; i++) {
            MainActivity screen = open(detail, types[i]);
            // Each delay spinner has 180 entries. Position 29 is sent as 30 under codes 44, 45 and
            // 46, while the stored value is the position "29".
            assertEquals(180, ((Spinner) screen.findViewById(R.id.set_delay_time)).getCount());
            select(screen, R.id.set_delay_time, 29);
            send(screen);
            assertSent(texts[i]);
            assertEquals("29", stored(types[i], 1)[0]);
        }
    }

    @Test
    public void systemDateTimeSendsTheShownTime() throws Exception {
        MainActivity screen = open(HostDetailAdpter.SYSTEM_DATE_TIME);
        String shown = text(screen, R.id.system_date_time);
        send(screen);

        // The shown time uses a pattern with two spaces and unpadded fields. Reformatting it gives
        // the 14 digits expected after code 32.
        String digits = new SimpleDateFormat("yyyyMMddHHmmss").format(
                new SimpleDateFormat("yyyy-M-d  H:m:s").parse(shown));
        assertSent("888832" + digits + "#");
        assertEquals(digits, stored(HostDetailAdpter.SYSTEM_DATE_TIME, 1)[0]);
    }

    @Test
    public void timelyArmAndDisarmResetAHalfSetPairBeforeSending() {
        HostDetailFragmentActivity detail = openFirstHost();
        MainActivity screen = open(detail, HostDetailAdpter.SET_TIMELY_ARM);
        select(screen, R.id.timely_hour_1, 9);
        select(screen, R.id.timely_minute_1, 31);
        select(screen, R.id.timely_hour_2, 5);
        send(screen);

        // Hour 9 and minute 31 go out as "0830", so position 0 means unset and a value is position
        // - 1, zero-padded. Hour 2 was set without its minute, so the pair is reset to 0 and codes
        // 34 and 35 go out empty.
        assertSent("8888330830#34#35#");
        assertEquals(0, selected(screen, R.id.timely_hour_2));
        assertArrayEquals(new String[] {"9", "31", "0", "0", "0", "0"},
                stored(HostDetailAdpter.SET_TIMELY_ARM, 6));

        MainActivity disarm = open(detail, HostDetailAdpter.SET_TIMELY_DISARM);
        select(disarm, R.id.timely_hour_3, 24);
        select(disarm, R.id.timely_minute_3, 60);
        send(disarm);
        // Hour position 24 and minute position 60 give "2359" under code 38; pairs 1 and 2 are
        // unset.
        assertSent("888836#37#382359#");
    }

    @Test
    public void passwordsOfOtherThanFourCharactersAreRefused() {
        MainActivity screen = open(HostDetailAdpter.CHANGE_PASSWORD);
        // A two-character operation password is refused first. Then a five-character set-up
        // password is refused, and no row is stored.
        setText(screen, R.id.sms_number1, "12");
        assertRefused(screen, R.string.operation_password_hint);
        setText(screen, R.id.sms_number1, "1111");
        setText(screen, R.id.sms_number2, "22222");
        assertRefused(screen, R.string.set_up_password_hint);
        assertNull(detailRow(mHost, HostDetailAdpter.CHANGE_PASSWORD));
    }

    @Test
    public void newPasswordsAreSentWithTheOldOneAndUsedFromThenOn() {
        HostDetailFragmentActivity detail = openFirstHost();
        MainActivity screen = open(detail, HostDetailAdpter.CHANGE_PASSWORD);
        setText(screen, R.id.sms_number1, "1111");
        setText(screen, R.id.sms_number2, "2222");
        send(screen);

        // The new passwords go out under codes 30 and 31, prefixed with the old set-up password
        // 8888.
        assertSent("8888301111#312222#");
        assertArrayEquals(new String[] {"1111", "2222"}, stored(HostDetailAdpter.CHANGE_PASSWORD, 2));
        send(open(detail, HostDetailAdpter.SET_ARM_DELAY_TIME));
        assertSent("2222441#");
        HostDetailFragmentActivity reopened = openFirstHost();
        click(reopened, R.id.main_arm);
        pressOk();
        assertSent("11111#");
        setText(screen, R.id.sms_number1, "3333");
        setText(screen, R.id.sms_number2, "4444");
        send(screen);
        assertSent("2222303333#314444#");
    }

    /** The screen of this type, with a first zone open and a wireless code that check() takes. */
    private static MainActivity openReadyToSend(HostDetailFragmentActivity detail, int type) {
        MainActivity screen = open(detail, type);
        // The zone screens need a zone picked before send, and this range check relies on their
        // types being consecutive.
        if (type >= HostDetailAdpter.CHANGE_ZONE_NAME && type <= HostDetailAdpter.CHANGE_ZONE_ATTRIBUTE) {
            clickItem((ListView) screen.findViewById(android.R.id.list), 0);
        }
        if (type == HostDetailAdpter.OTHER_FUNCTIONS) {
            // OTHER_FUNCTIONS refuses to send without a four-character wireless code.
            setText(screen, R.id.wireless_code_enc, "ABCD");
        }
        return screen;
    }

    @Test
    public void aSettingSentTwiceIsStoredInOneRow() {
        HostDetailFragmentActivity detail = openFirstHost();
        // Sends every setting type twice and then expects a stored row for it.
        for (int type = 0; type < HostDetailAdpter.TITLES_TOP.length; type++) {
            MainActivity screen = openReadyToSend(detail, type);
            send(screen);
            send(screen);
            assertNotNull("type " + type, detailRow(mHost, type));
        }
    }

    @Test
    public void aScreenSendsWithItsOwnHostsPasswordWhenAnotherHostsIsOpen() {
        // A second host, Office, gets set-up password 5555. Opening its screen after Home's must
        // not make Home's screen send with 5555, so each text must start with 8888.
        storePasswords(insertHost("Office", "139"), "1234", "5555");
        for (int type = 0; type < HostDetailAdpter.TITLES_TOP.length; type++) {
            MainActivity home = openReadyToSend(openHost(0), type);
            openReadyToSend(openHost(1), type);
            send(home);
            assertTrue("type " + type + ": " + lastSms().getText(), lastSms().getText().startsWith("8888"));
        }
    }

    @Test
    public void aSettingSentWhileTheScreenTurnsIsStillStored() {
        HostDetailFragmentActivity detail = openFirstHost();
        for (int type = 0; type < HostDetailAdpter.TITLES_TOP.length; type++) {
            MainActivity screen = openReadyToSend(detail, type);
            click(screen, R.id.btn_top_right);
            List<Runnable> pending = new ArrayList<Runnable>();
            // Queues the background work started by OK instead of running it, so the screen can be
            // recreated before that work runs.
            ShadowPausedAsyncTask.overrideExecutor(pending::add);
            pressOk();
            recreate(screen);
            // Runs each queued task and idles after it, because a task can queue further work.
            while (!pending.isEmpty()) {
                pending.remove(0).run();
                idle();
            }
            // Puts back inline execution so the next loop pass and later tests run background work
            // immediately.
            ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
            assertNotNull("type " + type, detailRow(mHost, type));
        }
    }

    @Test
    public void otherFunctionsNeedAFourCharacterWirelessCode() {
        MainActivity screen = open(HostDetailAdpter.OTHER_FUNCTIONS);
        setText(screen, R.id.wireless_code_enc, "12");
        assertRefused(screen, R.string.wireless_code_enc_hint);

        setText(screen, R.id.wireless_code_enc, "ABCD");
        select(screen, R.id.wireless_switch, 1);
        select(screen, R.id.key_beep, 1);
        select(screen, R.id.sms_notify_arm_disarm, 1);
        send(screen);
        // Code 41 carries the wireless switch and 43 the code, then the remaining spinners with
        // their codes. The stored row keeps eight values in its own column order.
        assertSent("8888411#43ABCD#470#750#760#791#800#771#");
        assertArrayEquals(new String[] {"ABCD", "1", "0", "0", "0", "1", "0", "1"},
                stored(HostDetailAdpter.OTHER_FUNCTIONS, 8));
    }
}
