/*
 * Opens each of the five screens and checks what holds for all of them: the on-screen Back control
 * and the back key both finish the screen, and each screen tries one banner load. A fresh set of
 * screens is opened for each pass, since a screen finished by the first pass cannot be reused.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {
    /**
     * The detail screen needs the stored record to have a row to tap, and the add form is opened
     * from the running strobe screen; the list and detail share one list screen.
     */
    private static List<Activity> openEveryScreen() {
        RecordsTest.store("Pump", RecordsTest.PUMP_TIME);
        MainActivity strobe = Screens.start(MainActivity.class, Screens.launcher(MainActivity.class));
        TorchScreen torch = Screens.start(TorchScreen.class, Screens.launcher(TorchScreen.class));
        RPMListActivity list = Screens.openList();
        return List.of(strobe, Screens.openAddForm(strobe), torch, list, DetailTest.openDetail(list));
    }

    @Test
    public void backControlAndBackKeyCloseEveryScreen() {
        for (Activity screen : openEveryScreen()) {
            Screens.tap(screen, "Back");
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
        for (Activity screen : openEveryScreen()) {
            // Both halves of the key press are sent, since back handling acts on the release, not
            // on the press.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void everyScreenLoadsItsBannerThroughTheAdSdk() {
        openEveryScreen();
        shadowOf(Looper.getMainLooper()).idle();
        // AdView.loadAd posts onAdFailedToLoad with LoadAdError.noNetwork, whose text holds this
        // phrase; only entries under this tag with it are counted.
        long failures = ShadowLog.getLogsForTag("wwwwwwwwww ").stream().filter(log -> log.msg.contains("No ad network")).count();
        // Five screens, one failed banner load each; a screen that loaded twice or not at all
        // changes the count.
        assertEquals(5, failures);
    }
}
