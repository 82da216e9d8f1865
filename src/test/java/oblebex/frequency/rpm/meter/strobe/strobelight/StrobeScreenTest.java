/*
 * Checks the strobe screen: how the rate stays the same across its seek bar, text field and plus
 * and minus buttons, the bounds and step sizes it keeps, and how the light button pulses the
 * camera torch. Flashes are counted by a TorchCallback registered on Robolectric's CameraManager
 * before the screen starts, and time is moved forward on the main looper so scheduled flashes run
 * without real waiting. The controller is kept so a test can pause the screen as leaving it would.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StrobeScreenTest {
    /**
     * Counts each switch of the torch to on; switches back to off are not counted.
     */
    private int flashes;
    private ActivityController<MainActivity> controller;
    private MainActivity strobe;
    private EditText field;
    private SeekBar bar;
    private ImageView light;

    private void start(boolean withCamera) {
        if (withCamera) {
            // Registered before the screen exists so no flash is missed; the main-looper handler
            // makes callbacks run as the test idles that looper.
            Screens.addCamera().registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    flashes += enabled ? 1 : 0;
                }
            }, new Handler(Looper.getMainLooper()));
        }
        controller = Robolectric.buildActivity(MainActivity.class, Screens.launcher(MainActivity.class)).setup();
        strobe = controller.get();
        field = strobe.findViewById(R.id.textView1);
        bar = strobe.findViewById(R.id.seekBar);
        light = strobe.findViewById(R.id.btnFlashLight);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The bar's progress and the field's text must both hold the same rate.
     */
    private void assertRate(int rate) {
        assertEquals(rate, bar.getProgress());
        assertEquals(String.valueOf(rate), field.getText().toString());
    }

    /**
     * Reads which drawable resource the light button currently shows, light_on or light_off.
     */
    private int lightImage() {
        return shadowOf(light.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateFollowsBarFieldAndPlusMinus() {
        start(false);
        assertRate(60);
        bar.setProgress(300);
        assertRate(300);
        field.setText("1200");
        assertRate(1200);
        // The default step is 1: 1200 + 1 = 1201, then two minus taps give 1199.
        Screens.tap(strobe, "+");
        assertRate(1201);
        Screens.tap(strobe, "-");
        Screens.tap(strobe, "-");
        assertRate(1199);
    }

    @Test
    public void typedRateIsClampedAndEmptyFieldIgnored() {
        start(false);
        // Typed values are clamped to 1..5000 with a toast: 6000 becomes 5000, 0 becomes 1.
        field.setText("6000");
        assertRate(5000);
        assertEquals("Value should not be greater then 5000", ShadowToast.getTextOfLatestToast());
        field.setText("0");
        assertRate(1);
        assertEquals("Value should not less then 1", ShadowToast.getTextOfLatestToast());
        // An empty field leaves the bar where it was, at 1, and plus counts on from there to 2.
        field.setText("");
        assertEquals(1, bar.getProgress());
        Screens.tap(strobe, "+");
        assertRate(2);
    }

    @Test
    public void plusAndMinusStopAtTheEnds() {
        start(false);
        field.setText("5000");
        Screens.tap(strobe, "+");
        assertRate(5000);
        assertEquals("Value should not be greater then 5000", ShadowToast.getTextOfLatestToast());
        field.setText("1");
        Screens.tap(strobe, "-");
        assertRate(1);
        assertEquals("Value should be greater then 1", ShadowToast.getTextOfLatestToast());
    }

    private void assertStep(int rate, String chosen) {
        assertRate(rate);
        // The chosen step button's text takes colortext and the other two colorwhite.
        for (int id : new int[]{R.id.buttonOne, R.id.buttonfive, R.id.buttonTen}) {
            Button step = strobe.findViewById(id);
            assertEquals(strobe.getColor(step.getText().equals(chosen) ? R.color.colortext : R.color.colorwhite), step.getCurrentTextColor());
        }
    }

    @Test
    public void stepButtonsSetTheStepAndMarkTheChosenOne() {
        start(false);
        // From the starting 60: 60 + 10 = 70, 70 - 5 = 65, 65 + 1 = 66, each step kept until
        // another is chosen.
        Screens.tap(strobe, "10");
        Screens.tap(strobe, "+");
        assertStep(70, "10");
        Screens.tap(strobe, "5");
        Screens.tap(strobe, "-");
        assertStep(65, "5");
        Screens.tap(strobe, "1");
        Screens.tap(strobe, "+");
        assertStep(66, "1");
    }

    @Test
    public void lightButtonStrobesTheTorchAtTheRate() {
        start(true);
        // The camera permission is requested as soon as the screen opens.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(strobe).getLastRequestedPermission().requestedPermissions);
        bar.setProgress(120);
        Screens.tap(light);
        assertEquals(R.drawable.light_on, lightImage());
        // At 120 a minute a flash falls every 500 ms; five in two seconds matches one at the tap
        // and then at 500, 1000, 1500 and 2000 ms.
        idle(2000);
        assertEquals(5, flashes);
        // Each flash is switched back off, so after idling the torch is off, not left on.
        assertFalse(shadowOf(strobe.getSystemService(CameraManager.class)).getTorchMode("0"));
        Screens.tap(light);
        assertEquals(R.drawable.light_off, lightImage());
        idle(2000);
        // The second tap stopped the strobe, so two more seconds add no flash.
        assertEquals(5, flashes);
    }

    @Test
    public void strobeRunLastsOneMinuteAndStopsWhenTheScreenIsLeft() {
        start(true);
        Screens.tap(light);
        idle(120000);
        // At the default 60 a minute, two minutes of idling give only 60 flashes, so a run ends by
        // itself after one minute.
        assertEquals(60, flashes);
        Screens.tap(light);
        // The second tap starts a new run whose first flash makes 61; pausing stops it, so five
        // more seconds add none.
        controller.pause();
        idle(5000);
        assertEquals(61, flashes);
    }

    @Test
    public void withoutFlashTheLightButtonOnlyToasts() {
        start(false);
        // Without the flash feature the tap only toasts and the image stays light_off.
        Screens.tap(light);
        assertEquals("No flash available on your device", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.light_off, lightImage());
    }

    @Test
    public void saveStopsTheStrobeAndOpensTheAddFormWithTheRate() {
        start(true);
        field.setText("750");
        Screens.tap(light);
        int before = flashes;
        Screens.tap(strobe.findViewById(R.id.saveBtn));
        Intent next = shadowOf(strobe).getNextStartedActivity();
        assertEquals(RPMAddActivity.class.getName(), next.getComponent().getClassName());
        // The typed rate reaches the form as the string extra RPM.
        assertEquals("750", next.getStringExtra("RPM"));
        assertEquals(R.drawable.light_off, lightImage());
        idle(5000);
        // No flash after leaving for the form, so saving stopped the strobe.
        assertEquals(before, flashes);
    }
}
