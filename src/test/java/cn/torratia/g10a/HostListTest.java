/*
 * Drives HostMainActivity: the host list sorted by name, the add/edit form that checks the name
 * and then the phone before writing MainTable, and the lock-pattern screen behind the top-right
 * key button. That screen keeps its pattern, init flag and enable switch in shared preferences. On
 * a locked start the top bar and the list stay hidden until the stored pattern is drawn. Cells are
 * numbered row * 3 + column and stored as a string of their digits, so drawing cells 0, 1, 2, 5
 * stores "0125".
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host list, adding and editing hosts, setting the lock and unlocking.
 */
public class HostListTest extends AppHarness {

    private static ListView hostList(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * Builds every row through getView with a null convertView and reads text1, so the result
     * follows adapter order rather than what happens to be laid out on screen.
     */
    private static List<String> shownHosts(Activity activity) {
        ListView list = hostList(activity);
        List<String> hosts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            hosts.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
        }
        return hosts;
    }

    private static SharedPreferences prefs() {
        // Uses the activity's own file name and keys, so values written here before startApp() are
        // the ones the activity reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                HostMainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void storeLock(String pattern, boolean enabled) {
        // KEY_LOCK_INIT marks a pattern as already set. commit() writes synchronously, so the
        // values are in place before the activity starts.
        prefs().edit().putString(HostMainActivity.KEY_LOCK_PATTERN, pattern)
                .putBoolean(HostMainActivity.KEY_LOCK_INIT, true)
                .putBoolean(HostMainActivity.KEY_LOCK_ENABLE, enabled).commit();
    }

    /** Draws the cells (row * 3 + column) with one finger, then lifts it. */
    private static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPattern);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Gives the centre of the cell: column cell % 3, row cell / 3 by integer division. For
            // cell 5 on a 300 by 300 view, x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 =
            // 150.
            x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first cell gets ACTION_DOWN and the others ACTION_MOVE, all with one timestamp,
            // as a single stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // Lifts at the last cell's coordinates. With no cells, x and y stay 0 and only the
        // ACTION_UP is dispatched.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static int colourOfFirstDot(Activity activity) {
        View view = activity.findViewById(R.id.lockPattern);
        // Renders the view into a bitmap. The pixel at a sixth of the width and height is the
        // centre of cell 0, where the first dot is drawn. Real pixels need the NATIVE graphics
        // mode the colour test sets.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 6, view.getHeight() / 6);
    }

    @Test
    public void startListsTheStoredHostsSortedByName() {
        insertHost("Zulu", "3");
        insertHost("alpha", "1");
        insertHost("Mike", "2");

        HostMainActivity activity = startApp();

        // "alpha" sorting before "Mike" and "Zulu" shows the order ignores case.
        assertEquals(Arrays.asList("alpha", "Mike", "Zulu"), shownHosts(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_host).getVisibility());
    }

    @Test
    public void addHostReportsAnEmptyNameThenAnEmptyPhoneAndSavesOnlyBoth() {
        HostMainActivity activity = startApp();
        click(activity, R.id.add_host);

        // Saving with both fields empty reports the name first. Once a name is given it reports
        // the phone, and nothing is inserted until both are set.
        click(activity, R.id.btn_top_right);
        assertEquals(activity.getString(R.string.enter_host_hint), dialogMessage());
        pressOk();
        setText(activity, R.id.host_name, "Garage");
        click(activity, R.id.btn_top_right);
        assertEquals(activity.getString(R.string.enter_phone_hint), dialogMessage());
        pressOk();
        try (Cursor c = resolver().query(MainTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        setText(activity, R.id.phone_number, "13800000000");
        click(activity, R.id.btn_top_right);

        assertEquals(Arrays.asList("Garage"), shownHosts(activity));
        try (Cursor c = resolver().query(MainTable.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("13800000000", c.getString(c.getColumnIndex("phone")));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_host).getVisibility());
    }

    @Test
    public void editModeOpensTheFilledFormAndUpdatesThatRow() {
        Uri shop = insertHost("Shop", "111");
        HostMainActivity activity = startApp();

        // btn_top_left switches the list into edit mode, renames itself to done, and turns rows
        // into LinearLayouts.
        click(activity, R.id.btn_top_left);
        assertEquals(activity.getString(R.string.btn_done_label), text(activity, R.id.btn_top_left));
        ListView list = hostList(activity);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof LinearLayout);
        clickItem(list, 0);

        // In edit mode a row click opens the form in this same activity, filled from the row,
        // instead of starting another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Shop", text(activity, R.id.host_name));
        assertEquals("111", text(activity, R.id.phone_number));
        setText(activity, R.id.phone_number, "222");
        click(activity, R.id.btn_top_right);

        // Saving the edited form updates the clicked row's Uri in place: there is still one row,
        // now with phone 222.
        try (Cursor c = resolver().query(MainTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = resolver().query(shop, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Shop", c.getString(c.getColumnIndex("host")));
            assertEquals("222", c.getString(c.getColumnIndex("phone")));
        }
        assertEquals(Arrays.asList("Shop"), shownHosts(activity));
    }

    @Test
    public void keyButtonStoresTheFirstPatternAndTheLockSwitch() {
        HostMainActivity activity = startApp();
        // The key button opens the lock screen and hides add_host.
        click(activity, R.id.btn_top_right);
        assertEquals(View.GONE, activity.findViewById(R.id.add_host).getVisibility());

        // With no pattern stored yet, the first drawn pattern shows the enable switch straight
        // away.
        draw(activity, 0, 1, 2, 5);
        Switch lockEnable = (Switch) activity.findViewById(R.id.lock_enable);
        assertEquals(View.VISIBLE, lockEnable.getVisibility());
        lockEnable.performClick();
        // Leaving through btn_top_left stores the pattern, the init flag and the switch state, and
        // returns to the main title and list.
        click(activity, R.id.btn_top_left);

        assertEquals("0125", prefs().getString(HostMainActivity.KEY_LOCK_PATTERN, null));
        assertTrue(prefs().getBoolean(HostMainActivity.KEY_LOCK_ENABLE, false));
        assertTrue(prefs().getBoolean(HostMainActivity.KEY_LOCK_INIT, false));
        assertEquals(activity.getString(R.string.main_title_label), text(activity, R.id.top_title));
        assertNotNull(hostList(activity));
    }

    @Test
    public void aStoredPatternChangesOnlyAfterItWasDrawn() {
        storeLock("0125", false);
        HostMainActivity activity = startApp();

        click(activity, R.id.btn_top_right);
        // With a pattern stored, the switch stays invisible until that pattern is drawn. A
        // different pattern drawn first is not saved on leaving.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lock_enable).getVisibility());
        draw(activity, 0, 3, 6);
        click(activity, R.id.btn_top_left);
        assertEquals("0125", prefs().getString(HostMainActivity.KEY_LOCK_PATTERN, null));

        click(activity, R.id.btn_top_right);
        draw(activity, 0, 1, 2, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_enable).getVisibility());
        // Left and come back to: the pattern must be drawn again.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().restart().resume();
        // Coming back resets the check: the switch is hidden again until the stored pattern is
        // redrawn.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lock_enable).getVisibility());
        draw(activity, 0, 1, 2, 5);
        // After the stored pattern has been redrawn, the next drawing (0, 4, 8) replaces it as
        // "048".
        draw(activity, 0, 4, 8);
        click(activity, R.id.btn_top_left);
        assertEquals("048", prefs().getString(HostMainActivity.KEY_LOCK_PATTERN, null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockedStartOpensTheListForTheStoredPatternOnly() {
        storeLock("0125", true);
        insertHost("Home", "1");
        HostMainActivity activity = startApp();

        // A locked start shows no list, no top bar and no add button.
        assertNull(hostList(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_host).getVisibility());

        draw(activity, 0, 3, 6);
        assertNull(hostList(activity));
        // Right after a pattern that does not match, the first dot is drawn in the success colour.
        assertEquals(activity.getColor(R.color.lock_pattern_view_success_color), colourOfFirstDot(activity));
        // Advances the main looper clock by one second, which runs the delayed reset that returns
        // the dots to the regular colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getColor(R.color.lock_pattern_view_regular_color), colourOfFirstDot(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar).getVisibility());

        // Drawing the stored pattern opens the list and shows the bars.
        draw(activity, 0, 1, 2, 5);
        assertEquals(Arrays.asList("Home"), shownHosts(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_host).getVisibility());

        click(activity, R.id.add_host);
        setText(activity, R.id.host_name, "Garage");
        // Leaving the add form through btn_top_left with only a name entered goes back to the list
        // without saving. The left button reads edit again and the table still holds one row.
        click(activity, R.id.btn_top_left);
        assertEquals(Arrays.asList("Home"), shownHosts(activity));
        assertEquals(activity.getString(R.string.btn_edit_label), text(activity, R.id.btn_top_left));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_host).getVisibility());
        try (Cursor c = resolver().query(MainTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
