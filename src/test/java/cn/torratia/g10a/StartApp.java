/*
 * Launches the app the way a launcher would, inside Robolectric, then saves a PNG of the first
 * screen and prints the activity's name and title. It resolves the MAIN/LAUNCHER intent for the
 * app's own package and loads the activity class by name. It then drives the activity through
 * setup and drains the main looper before drawing, so posted work has run. NATIVE graphics mode
 * lets the draw produce real pixels.
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, with Robolectric as the host: the README's start command.
 * Not named *Test, so `mvn test` leaves it out; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup runs create, start, postCreate, resume and visible, and getIntent returns the
        // launch intent.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // If the layout has no top_title view, this is null and the print below throws.
        TextView title = (TextView) activity.findViewById(R.id.top_title);
        System.out.println("Started " + launcher.activityInfo.name + ", title: " + title.getText()
                + " (screenshot: target/start.png)");
    }
}
