/*
 * Checks the torch screen: its image button switches camera "0"'s torch on and off and swaps its
 * background between torch_on and torch_off, and a screen closed with its torch on leaves it off.
 * The camera with a flash is added before each screen starts.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TorchScreenTest {
    @Test
    public void buttonSwitchesTheTorchOnAndOff() {
        CameraManager camera = Screens.addCamera();
        TorchScreen torch = Screens.start(TorchScreen.class, Screens.launcher(TorchScreen.class));
        ImageView button = torch.findViewById(R.id.imgOnOff);
        Screens.tap(button);
        assertEquals(true, shadowOf(camera).getTorchMode("0"));
        assertEquals(R.drawable.torch_on, shadowOf(button.getBackground()).getCreatedFromResId());
        Screens.tap(button);
        assertEquals(false, shadowOf(camera).getTorchMode("0"));
        assertEquals(R.drawable.torch_off, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void leavingTheScreenSwitchesTheTorchOff() {
        CameraManager camera = Screens.addCamera();
        ActivityController<TorchScreen> controller = Robolectric.buildActivity(TorchScreen.class, Screens.launcher(TorchScreen.class)).setup();
        Screens.tap(controller.get().findViewById(R.id.imgOnOff));
        // Back only marks the screen finishing; the lifecycle calls after it are run by hand,
        // since under Robolectric they do not follow on their own.
        Screens.tap(controller.get(), "Back");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The torch was on before leaving, so off here shows the screen switched it off during
        // pause, stop or destroy.
        assertEquals(false, shadowOf(camera).getTorchMode("0"));
    }
}
