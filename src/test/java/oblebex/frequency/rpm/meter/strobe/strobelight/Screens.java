package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;

/** Starts the screens as the app starts them and taps their controls, for the tests and the start. */
final class Screens {
    private Screens() {
    }

    static Intent launcher(Class<? extends Activity> screen) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static RPMListActivity openList() {
        return start(RPMListActivity.class, launcher(RPMListActivity.class));
    }

    /** Opens the add form as the strobe screen's save icon does. */
    static RPMAddActivity openAddForm(MainActivity strobe) {
        tap(strobe.findViewById(R.id.saveBtn));
        return start(RPMAddActivity.class, shadowOf(strobe).getNextStartedActivity());
    }

    /** The device is Robolectric's: this gives it a camera "0" with a flash. */
    static CameraManager addCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        return cameraManager;
    }

    /** Taps the button that shows exactly this text, then lets the main thread run. */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
