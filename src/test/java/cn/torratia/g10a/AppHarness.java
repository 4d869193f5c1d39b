/*
 * Gives the Robolectric tests one set of helpers that drive the app as a user would: seed hosts
 * and settings through the content resolver, start the main activity, tap lists, buttons and
 * dialogs, and read back stored rows and the last SMS. setUpPhone must run before each test so
 * that AsyncTasks complete inline and no SMS from an earlier test is seen. idle runs the work that
 * taps queue on the main looper, so each action helper ends with it.
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The steps the tests share: the user's taps, and what the phone would do between them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Before
    public void setUpPhone() {
        // android.os.AsyncTask (the app's tasks and the framework's CursorLoader) runs inline.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // SmsManager.getDefault() outlives a test: forget the text an earlier test sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Runs what is due on the main thread, a frame's time included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** support-v4's loaders use threads of their own: waits for them. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Allows at most 500 rounds of a 10 ms sleep plus an idle, about five seconds, before the
        // final assert fails with the given message.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    static Uri insertHost(String host, String phone) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("phone", phone);
        return resolver().insert(MainTable.CONTENT_URI, values);
    }

    /** Stores the host's two passwords as the password screen does: data1, data2 of type 13. */
    static void storePasswords(Uri host, String operation, String setUp) {
        ContentValues values = new ContentValues();
        // The host's row id is the last segment of the Uri that insertHost returned.
        values.put("host_id", host.getLastPathSegment());
        values.put("type", HostDetailAdpter.CHANGE_PASSWORD);
        values.put("data1", operation);
        values.put("data2", setUp);
        resolver().insert(HostDetailTable.CONTENT_URI, values);
    }

    /** The data1..data8 of the host's one host_detail row of this type, or null without one. */
    static String[] detailRow(Uri host, int type) {
        // Filters the whole table by host and type, and asserts that at most one row matches, so a
        // save that inserted twice fails the test.
        try (Cursor c = resolver().query(HostDetailTable.CONTENT_URI, null, "host_id=? AND type=?",
                new String[] {host.getLastPathSegment(), String.valueOf(type)}, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            assertEquals("rows of type " + type, 1, c.getCount());
            String[] data = new String[8];
            // data[0] holds data1, so data[i] holds column data(i + 1).
            for (int i = 0; i < data.length; i++) {
                data[i] = c.getString(c.getColumnIndexOrThrow("data" + (i + 1)));
            }
            return data;
        }
    }

    static HostMainActivity startApp() {
        // setup takes the activity through create, start and resume, and idle then runs what those
        // steps posted.
        HostMainActivity activity = Robolectric.buildActivity(HostMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the first host of the list, which opens its detail pages. */
    static HostDetailFragmentActivity openFirstHost() {
        return openHost(0);
    }

    static HostDetailFragmentActivity openHost(int position) {
        HostMainActivity main = startApp();
        // android.R.id.list is the host list in HostMainActivity's layout.
        clickItem((ListView) main.findViewById(android.R.id.list), position);
        return startNext(main, HostDetailFragmentActivity.class);
    }

    /** Turns the phone: the activity is made again from its saved state; returns the new one. */
    static <T extends Activity> T recreate(T activity) {
        // Uses the ActivityController that the activity's shadow keeps, so the activity must have
        // been built by Robolectric.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        idle();
        // controller.get() now returns the new activity, not the one passed in.
        return controller.get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void clickItem(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of finding a child view, so the
        // position need not be on screen.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The first ListView under root whose adapter passes the test. */
    static ListView findList(View root, Predicate<Adapter> which) {
        // Searches depth-first, so the first match in child order wins; returns null when no list
        // passes.
        if (root instanceof ListView && which.test(((ListView) root).getAdapter())) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogMessage() {
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf(latestDialog()).getMessage());
    }

    static void pressOk() {
        // Targets the dialog created last, then idles so the work of the click runs.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Null when no text has been sent since setUpPhone cleared the record.
     */
    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Starts the activity that the app asked for last, as the phone would: resolved through the
     * package manager, its intent carried across a parcel.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Resolving through the package manager checks that the intent reaches the expected
        // activity as the manifest declares it.
        ResolveInfo target = from.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), target.activityInfo.name);
        // Writing the intent to a parcel and reading it back makes extras such as HostInfo go
        // through their Parcelable code, as they would between real processes.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras unparcel lazily, so they need a class loader that knows the app's classes.
        delivered.setExtrasClassLoader(expected.getClassLoader());
        T activity = Robolectric.buildActivity(expected, delivered).setup().get();
        idle();
        return activity;
    }
}
