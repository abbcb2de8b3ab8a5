/*
 * Exercises the Bluetooth LE path of MainActivity end to end. BleReaderGlue objects put readers
 * into the shadow Bluetooth stack before the activity starts. The tests grant permissions, scan
 * from the menu and pick a reader in the dialog, then check the connections the glue counts, the
 * menu icon, the log and the glue's record of GATT writes. Lifecycle tests drive pause and resume
 * through the ActivityController and read the link's choices from the log tag TSSAPIBLE.
 */
package eu.syterio.apitest;

import static eu.syterio.apitest.AppDriver.click;
import static eu.syterio.apitest.AppDriver.idle;
import static eu.syterio.apitest.AppDriver.log;
import static eu.syterio.apitest.AppDriver.menu;
import static eu.syterio.apitest.AppDriver.menuItem;
import static eu.syterio.apitest.AppDriver.select;
import static eu.syterio.apitest.AppDriver.settle;
import static eu.syterio.apitest.AppDriver.shows;
import static eu.syterio.apitest.AppDriver.type;
import static eu.syterio.apitest.AppDriver.waitForLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import eu.syterio.api.android.TSSAPIBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.BleReaderGlue;

/** The Bluetooth LE link as a user works it, with a stand-in reader playing the serial GATT service. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    /**
     * Built before the activity so that the reader is already in range when the activity sets up.
     */
    private final BleReaderGlue glue = new BleReaderGlue("00:11:22:33:44:55", "TSS Reader");
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final Application app = RuntimeEnvironment.getApplication();

    private AlertDialog scanFromTheMenu() {
        // Without this grant the menu action asks for permissions instead and no dialog opens, as
        // the first test shows.
        shadowOf(app).grantPermissions(TSSAPIBLE.runtimePermissions);
        menu(activity, R.id.action_bluetooth_connect);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(AlertDialog dialog, String address) {
        ListAdapter devices = dialog.getListView().getAdapter();
        // Entries read as name, newline, address, so matching the end of the text picks by
        // address; a null view is enough for the click listener.
        for (int i = 0; i < devices.getCount(); i++)
            if (devices.getItem(i).toString().endsWith(address))
                dialog.getListView().performItemClick(null, i, i);
        idle();
    }

    private void connect() {
        pick(scanFromTheMenu(), glue.device.getAddress());
        // Each pick makes exactly one connection attempt, and later tests count up from it.
        assertEquals(1, glue.connections);
    }

    private boolean bluetoothIconShows(int drawable) {
        return shows(menuItem(activity, R.id.action_bluetooth), drawable);
    }

    private boolean logged(String message) {
        // Only exact message matches under the link's log tag count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TSSAPIBLE"))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Test
    public void connectWithoutLocationPermissionAsksForIt() {
        menu(activity, R.id.action_bluetooth_connect);
        // No permissions were granted, so the action only requests them and opens no scan dialog.
        assertArrayEquals(TSSAPIBLE.runtimePermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionDeniedForGoodIsLoggedAndTheSettingsDialogShows() {
        menu(activity, R.id.action_bluetooth_connect);
        // Reports a denial for each requested permission under request code 69; the activity then
        // logs it and starts the EasyPermissions settings dialog holder.
        activity.onRequestPermissionsResult(69, TSSAPIBLE.runtimePermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(log(activity).startsWith("Some permissions are permanently denied..."));
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScanListsEachReaderInRangeOnceAndPickingOneConnects() {
        BleReaderGlue second = new BleReaderGlue("00:11:22:33:44:66", "TSS Reader 2");
        AlertDialog dialog = scanFromTheMenu();
        assertTrue(dialog.isShowing());
        // Six seconds lets results from both readers arrive while staying short of the 11 s after
        // which another test sees the scan close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListAdapter devices = dialog.getListView().getAdapter();
        // Two entries for two readers shows that each appears once; their order is not fixed, so
        // the check looks at both together.
        assertEquals(2, devices.getCount());
        assertTrue(devices.getItem(0) + " " + devices.getItem(1),
                (devices.getItem(0) + "" + devices.getItem(1)).contains("TSS Reader 2\n00:11:22:33:44:66"));

        pick(dialog, glue.device.getAddress());
        assertFalse(dialog.isShowing());
        // Picking a reader stops the scan as well as closing the dialog.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        assertEquals(1, glue.connections);
        assertEquals(0, second.connections);
        assertTrue(bluetoothIconShows(R.drawable.ic_bluetooth_white_48dp));
        assertEquals("Connected", menuItem(activity, R.id.action_bluetooth).getTitle().toString());
    }

    @Test
    public void pickingADeviceWithoutTheSerialServiceConnectsOnceAndDoesNotComeUp() throws InterruptedException {
        BleReaderGlue belt = new BleReaderGlue("00:11:22:33:44:77", "Heart Rate Belt");
        // The glue then leaves out the serial service, so the connection is made but the link
        // never counts as up.
        belt.offersSerialService = false;
        pick(scanFromTheMenu(), belt.device.getAddress());
        assertEquals(1, belt.connections);
        assertFalse(bluetoothIconShows(R.drawable.ic_bluetooth_white_48dp));
        click(activity, R.id.buttonSend);
        // The log shows that Send is refused by the link itself.
        waitForLog(activity, "Device not connected");
    }

    @Test
    public void aScanThatTimesOutClosesTheDialog() {
        AlertDialog dialog = scanFromTheMenu();
        // Running past the scan's end with the dialog still open makes the dialog close itself and
        // the log end with the finish message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(dialog.isShowing());
        assertTrue(log(activity).endsWith("Scanning finished"));
    }

    @Test
    public void cancelStopsTheScan() {
        AlertDialog dialog = scanFromTheMenu();
        dialog.cancel();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        // Running past the same 11 s shows that a cancelled scan never reports finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(log(activity).contains("Scanning finished"));
    }

    @Test
    public void sendReachesTheReaderAndItsResultsLandInTheLog() throws InterruptedException {
        connect();
        // The spinner starts on GetReaderCapabilities, whose answer carries the reader's model
        // name.
        click(activity, R.id.buttonSend);
        waitForLog(activity, "ModelName: TSS STAND-IN READER");
        select(activity, "C1G2Read");
        type(activity, R.id.c1g2readAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "ResultString: Success\nReserved: 0\nWordCount: 1\nData: 0000");
        // The single-tag read lists the tags that the glue's reader holds.
        click(activity, R.id.buttonSingleTag);
        waitForLog(activity, "E2003412013AF70000000000000000A3");
        assertTrue(log(activity).contains("300833B2DDD9014000000002"));
    }

    @Test
    public void aLongWriteGoesOutInOrderInChunksAndTheAnswerArrivesInPieces() throws InterruptedException {
        connect();
        // Each notification from the reader now carries at most 3 bytes, so the answer has to be
        // put back together from many pieces.
        glue.notificationSize = 3;
        select(activity, "C1G2Write");
        type(activity, R.id.c1g2writeData, "00010002000300040005000600070008");
        type(activity, R.id.c1g2writeAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "ResultString: Success\nReserved: 0\nNumWordsWritten: 8");

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // Each GATT write stays within 20 bytes, and joined in order they must give back the whole
        // command frame.
        for (byte[] write : glue.writes) {
            assertTrue(write.length <= 20);
            frame.write(write, 0, write.length);
        }
        assertEquals(2, glue.writes.size());
        // The header gives 0x27 = 39 bytes: 4 header bytes, then 2, 4, 4, 1, 4, 4 and 16 data
        // bytes; 39 bytes in writes of at most 20 needs exactly 2, of 20 and 19.
        assertEquals("01560027" + "0000" + "00000000" + "00000000" + "03" + "00000000" + "00000008"
                        + "00010002000300040005000600070008",
                com.ftdi.HEXConverter.byteArrayToHex(frame.toByteArray()));
        // The eighth word, 0008, landed at index 7 of bank 3 of the reader's first tag.
        assertEquals(8, glue.reader.tags.get(0).banks[3][7]);
    }

    @Test
    public void disconnectTurnsTheIconAndDoesNotReconnect() throws InterruptedException {
        connect();
        menu(activity, R.id.action_bluetooth_disconnect);
        assertTrue(bluetoothIconShows(R.drawable.ic_bluetooth_disabled_white_48dp));
        // About 300 ms of thread and looper time with still one connection shows that a user's
        // disconnect is not undone.
        settle();
        assertEquals(1, glue.connections);
    }

    @Test
    public void aDropWhileConnectedReconnects() {
        connect();
        BluetoothGatt gatt = shadowOf(glue.device).getBluetoothGatts().get(0);
        // A disconnection the user did not ask for counts as a drop and is reconnected at once.
        shadowOf(gatt).notifyDisconnection(glue.device.getAddress());
        idle();
        assertEquals(2, glue.connections);
        assertTrue(bluetoothIconShows(R.drawable.ic_bluetooth_white_48dp));
    }

    @Test
    public void resumeReconnectsQuicklyWithinThreeSecondsOfThePauseAndSlowlyAfter() {
        connect();
        // Pausing drops the link, as the disabled icon shows.
        controller.pause();
        assertTrue(bluetoothIconShows(R.drawable.ic_bluetooth_disabled_white_48dp));
        controller.resume();
        idle();
        // Resuming right after the pause takes the quick path.
        assertTrue(logged("Quick Reconnect"));
        assertEquals(2, glue.connections);
        assertTrue(bluetoothIconShows(R.drawable.ic_bluetooth_white_48dp));

        controller.pause();
        // Written after the pause, this makes the last-seen time 3001 ms old when resume reads it,
        // just past the three-second window.
        app.getSharedPreferences("TSSAPIPreferences-BLE", 0).edit().putLong("DeviceLastseen", System.currentTimeMillis() - 3001).commit();
        controller.resume();
        idle();
        assertTrue(logged("Slow Reconnect"));
        assertEquals(3, glue.connections);
    }

    @Test
    public void resumeWithBluetoothOffAsksToTurnItOn() {
        controller.pause();
        // With the adapter off, resuming asks the user to turn Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        controller.resume();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
