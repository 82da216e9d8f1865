/*
 * Runs as a JUnit test only to print: it asks the package manager for every launcher activity of
 * this app, starts each one with a launcher intent, and writes its visible view tree to standard
 * output. A camera with a flash is added first, so screens that use the torch start as on a device
 * that has one. The walk prints text views, seek bars and tappable images and descends into
 * containers, skipping every hidden branch.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: starts each launcher entry of the manifest as a device's launcher does,
 * on a device with a camera and its flash, and prints what each screen shows.
 * Run: mvn -q test -Dtest=LaunchScreens
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreens {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        Screens.addCamera();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // queryIntentActivities reads the manifest's MAIN and LAUNCHER entries, so a screen added
        // there is printed here without any change to this code.
        for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if a launcher entry names a class that is not
            // an Activity.
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Screens.start(screen, Screens.launcher(screen));
            System.out.println("== " + entry.loadLabel(packageManager) + " (" + entry.activityInfo.name + ")");
            print(activity.getWindow().getDecorView(), activity);
        }
    }

    private static void print(View view, Activity activity) {
        // A GONE or INVISIBLE view is dropped together with all its children, so only what the
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an ID print no name; getResourceEntryName gives the short name, saveBtn
        // for R.id.saveBtn.
        String id = view.getId() == View.NO_ID ? "" : " " + activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews and print here; an empty field prints its hint
            // in brackets, so a field hinted RPM prints [RPM].
            System.out.println(view.getClass().getSimpleName() + id + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof SeekBar) {
            System.out.println("SeekBar" + id + ": " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("ImageView" + id + " (tap)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
