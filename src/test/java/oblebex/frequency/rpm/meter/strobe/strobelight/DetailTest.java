/*
 * Drives the saved-record detail screen under Robolectric: each test stores one record, opens the
 * list, taps its first row and starts the detail screen from the intent that tap produced. The
 * content resolver is Robolectric's, so registering an output stream on the first image URI
 * captures the bytes the screen writes when it saves or shares. Toasts, started activities,
 * requested permissions and the latest dialog are read back through shadows to check each path,
 * including a share whose image cannot be written and both answers to the permission rationale.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The URI the first insert into the external images collection is expected to get, ID 1
     * appended to EXTERNAL_CONTENT_URI; the share test checks that the sent stream is exactly this
     * URI.
     */
    private static final Uri FIRST_IMAGE = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    /**
     * Both storage permissions in the order the screen must request them, since assertArrayEquals
     * compares order as well as content.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Runs before each test so the list has a row at position 0 for openDetail to tap.
     */
    @Before
    public void storeARecord() {
        RecordsTest.store("Pump", RecordsTest.PUMP_TIME);
    }

    /** Opens the first record of the list as a tap on its row does. */
    static RPMPreviousDetail openDetail(RPMListActivity list) {
        Screens.tap(list.recyclerView.getChildAt(0));
        // The tap only records the intent on the list's shadow; nothing starts until the detail
        // screen is built from that same intent, so whatever extras the list put in it reach the
        // screen.
        Intent tapped = shadowOf(list).getNextStartedActivity();
        // Checks the row led to the detail screen before building it, so a wrong target fails here
        // with a clear message rather than later.
        assertEquals(RPMPreviousDetail.class.getName(), tapped.getComponent().getClassName());
        return Screens.start(RPMPreviousDetail.class, tapped);
    }

    /** The gallery is the device's: this takes what the app writes to the first image it adds. */
    private ByteArrayOutputStream firstImage(RPMPreviousDetail detail) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Registered before any tap, because the screen opens this stream at the moment it saves
        // or shares.
        shadowOf(detail.getContentResolver()).registerOutputStream(FIRST_IMAGE, image);
        return image;
    }

    @Test
    public void saveWritesThePngToTheGallery() {
        RPMPreviousDetail detail = openDetail(Screens.openList());
        ByteArrayOutputStream image = firstImage(detail);
        Screens.tap(detail, "Save to gallery");
        // The first insert the screen made went to the external images collection, the gallery's
        // table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getUri());
        // A PNG file starts with byte 0x89 and the letters PNG; comparing only four bytes checks
        // the format without fixing the image. copyOf pads with zeros, so an empty write fails
        // too.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image.toByteArray(), 4));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserForTheImage() {
        RPMPreviousDetail detail = openDetail(Screens.openList());
        ByteArrayOutputStream image = firstImage(detail);
        Screens.tap(detail, "Share");
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request; the inner ACTION_SEND carries the type and the
        // stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(FIRST_IMAGE, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
    }

    @Test
    public void shareThatCannotStoreTheImageSaysSo() {
        RPMPreviousDetail detail = openDetail(Screens.openList());
        // Accepts every write but fails on close, so the image can never be finished and the
        // screen must report it instead of sharing.
        shadowOf(detail.getContentResolver()).registerOutputStream(FIRST_IMAGE, new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("storage full");
            }
        });
        // Drops anything started while the screen was set up, so the null check sees only what the
        // Share tap started.
        shadowOf(detail).clearNextStartedActivities();
        Screens.tap(detail, "Share");
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("Could not share the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsAskedOnOpen() {
        // Opening the screen alone, with no tap, is enough for it to request both permissions.
        assertArrayEquals(STORAGE, shadowOf(openDetail(Screens.openList())).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rationaleOkAsksAndCancelClosesTheScreen() {
        // With the rationale flag set for the write permission, the screen shows its explanation
        // dialog first instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        RPMPreviousDetail detail = openDetail(Screens.openList());
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // A second detail screen is opened so the negative button is tried on a new dialog; the
        // latest dialog is the one it showed.
        detail = openDetail(Screens.openList());
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(detail.isFinishing());
    }
}
