/*
 * Tests the record flow: the add form writes a record to the app's database, the list reads
 * records back, filters them by name and deletes one after a long press, and a tapped row opens
 * the detail screen. Records are seeded straight through DummyDatabase and read back through it,
 * so each test compares what the screens show with what the database holds. Times are epoch
 * milliseconds held as strings, and the expected date and time texts are formatted from them with
 * the default locale and time zone.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.DummyDatabase;
import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.ModalDummy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Epoch milliseconds as a string, the form records hold; shownAt formats it with the patterns
     * the screens are expected to use, so checks hold in any zone and locale.
     */
    static final String PUMP_TIME = "1700000000000";
    /**
     * Used only to read back what the screens stored; seeding goes through separate instances in
     * store.
     */
    private final DummyDatabase db = new DummyDatabase(RuntimeEnvironment.getApplication());

    /**
     * Static so other test classes can seed a record; the name sets the description, "Pump" giving
     * "Pump belt", and the RPM is always 1450.
     */
    static void store(String name, String datetime) {
        new DummyDatabase(RuntimeEnvironment.getApplication()).storeDeviceInfo(new ModalDummy(name, name + " belt", "1450", datetime));
    }

    /**
     * The rate is typed into the strobe screen before its save icon is tapped, because the form
     * receives the rate from that screen; an empty rate opens a form with no RPM.
     */
    private RPMAddActivity openAddForm(String rate) {
        MainActivity strobe = Screens.start(MainActivity.class, Screens.launcher(MainActivity.class));
        ((EditText) strobe.findViewById(R.id.textView1)).setText(rate);
        return Screens.openAddForm(strobe);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> shownNames(RPMListActivity list) {
        // Lets pending layout and adapter updates run first, so the RecyclerView's children match
        // its data; only laid-out rows are children, enough for the few records these tests store.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            names.add(text(list.recyclerView.getChildAt(i), R.id.Row_itemTitle));
        }
        return names;
    }

    /**
     * Formats PUMP_TIME, so shownAt("h:mm a") gives that instant's hour and minute with AM or PM
     * in the default zone.
     */
    private static String shownAt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(PUMP_TIME)));
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (ModalDummy record : db.getAllRecords()) {
            names.add(record.getDevice_name());
        }
        return names;
    }

    @Test
    public void addFormStoresTheRecordAndCloses() {
        RPMAddActivity form = openAddForm("1450");
        // Date and time are those of opening the form; the time is matched by pattern, not value,
        // since the minute can change between opening and checking.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()), text(form.getWindow().getDecorView(), R.id.deviceCheckdate));
        assertTrue(text(form.getWindow().getDecorView(), R.id.deviceChecktime).matches("\\d{1,2}:\\d\\d [AP]M"));
        ((EditText) form.findViewById(R.id.deviceName)).setText("Pump");
        ((EditText) form.findViewById(R.id.deviceDesc)).setText("Main shaft");
        // The stored time must fall between this read and the one after Save, which shows it is
        // taken when the record is saved.
        long before = System.currentTimeMillis();
        Screens.tap(form, "Save");
        ModalDummy record = db.getAllRecords().get(0);
        // Joined into one string so a mismatch shows all three fields at once.
        assertEquals("Pump/Main shaft/1450", record.getDevice_name() + "/" + record.getDevice_desc() + "/" + record.getDevice_rpm());
        long saved = Long.parseLong(record.getDevice_datetime());
        assertTrue(saved >= before && saved <= System.currentTimeMillis());
        assertTrue(form.isFinishing());
    }

    @Test
    public void addFormAsksForNameThenRpm() {
        // Empty rate and empty name: the first Save complains about the name and, once a name is
        // given, the second about the RPM, so the name is checked first.
        RPMAddActivity form = openAddForm("");
        Screens.tap(form, "Save");
        assertEquals("provide device name!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.deviceName)).setText("Pump");
        Screens.tap(form, "Save");
        assertEquals("provide device RPM!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllRecords().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void listShowsEveryRecordOrTheEmptyState() {
        RPMListActivity list = Screens.openList();
        // With no records, the empty-state view shows and the list is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.noworecod).getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        store("Fan", "1600000000000");
        store("Pump", PUMP_TIME);
        list = Screens.openList();
        assertEquals(View.GONE, list.findViewById(R.id.noworecod).getVisibility());
        // Fan is both stored first and older, so it leads the list.
        assertEquals(List.of("Fan", "Pump"), shownNames(list));
        View row = list.recyclerView.getChildAt(1);
        assertEquals("1450", text(row, R.id.Row_val));
        assertEquals(shownAt("dd-MMM-yyyy"), text(row, R.id.product_datem));
        assertEquals(shownAt("h:mm a"), text(row, R.id.product_timem));
    }

    @Test
    public void searchKeepsRecordsWhoseNameContainsTheText() {
        // The match ignores case: "pump" keeps "Pump A" and "pump B" and drops "Fan". The
        // datetimes are tiny numbers since only names matter here.
        store("Fan", "1");
        store("Pump A", "2");
        store("pump B", "3");
        RPMListActivity list = Screens.openList();
        ((EditText) list.findViewById(R.id.inputSearch)).setText("pump");
        assertEquals(List.of("Pump A", "pump B"), shownNames(list));
    }

    @Test
    public void clearingTheSearchShowsAllAgain() {
        store("Fan", "1");
        store("Pump", "2");
        RPMListActivity list = Screens.openList();
        EditText search = list.findViewById(R.id.inputSearch);
        search.setText("Fan");
        assertEquals(List.of("Fan"), shownNames(list));
        // An empty search text brings back every record, not an empty list.
        search.setText("");
        assertEquals(List.of("Fan", "Pump"), shownNames(list));
    }

    @Test
    public void longPressAndYesDeletesTheRecord() {
        store("Fan", "1600000000000");
        store("Pump", PUMP_TIME);
        RPMListActivity list = Screens.openList();
        // Called only for its idle, so the rows are laid out before one is touched.
        shownNames(list);
        View row = list.recyclerView.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A real long press: down, then time moves past the long-press timeout plus a margin so
        // the view's timer fires, then up at the same point.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started: the long press used the gesture, so the up was not also taken as a tap
        // that opens the record.
        assertNull(shadowOf(list).getNextStartedActivity());
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("Pump"), shownNames(list));
        // The deletion reaches the database, not only the shown list.
        assertEquals(List.of("Pump"), storedNames());
    }

    @Test
    public void cancelKeepsTheRecord() {
        store("Fan", "1");
        RPMListActivity list = Screens.openList();
        shownNames(list);
        // performLongClick skips the touch timing, enough when only the dialog's answer is under
        // test.
        list.recyclerView.getChildAt(0).performLongClick();
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of("Fan"), shownNames(list));
        assertEquals(List.of("Fan"), storedNames());
    }

    @Test
    public void tapOnARowOpensTheRecord() {
        store("Pump", PUMP_TIME);
        // The detail screen shows every field of the stored record, with date and time formatted
        // from its epoch milliseconds.
        RPMPreviousDetail detail = DetailTest.openDetail(Screens.openList());
        View shown = detail.getWindow().getDecorView();
        assertEquals("Pump", text(shown, R.id.tvdeviceName));
        assertEquals("Pump belt", text(shown, R.id.etdeviceDesc));
        assertEquals("1450", text(shown, R.id.etdeviceRPM));
        assertEquals(shownAt("dd-MMM-yyyy"), text(shown, R.id.etdeviceCheckdate));
        assertEquals(shownAt("h:mm a"), text(shown, R.id.etdeviceChecktime));
    }
}
