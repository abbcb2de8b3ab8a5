/*
 * Static helpers that let tests work MainActivity through its real views and the Robolectric
 * shadows, running the main looper after each action so that posted UI work lands before the test
 * checks anything. Reads come from the log TextView. waitUntil and waitForLog poll with short
 * sleeps for work done on other threads. The USB helpers register a mocked device with the shadow
 * UsbManager before broadcasting, so the app finds it when it handles the intent.
 */
package eu.syterio.apitest;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Drives MainActivity as its user does, under Robolectric: the spinner, the buttons, the menu and
 * the log; and plugs a stand-in reader into USB.
 */
class AppDriver {

    static void idle() {
        // Runs everything already due on the main looper; most helpers call it so that handlers
        // posted by a click or a broadcast have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(MainActivity activity, String command) {
        Spinner spinner = activity.findViewById(R.id.spinnerCommand);
        // Selects the entry whose text equals the command; with no match nothing changes, and with
        // duplicates the last match wins.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(command))
                spinner.setSelection(i);
        idle();
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    static void longPress(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock 200 ms past the long-press timeout lets the view's posted
        // long-press check fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static void menu(MainActivity activity, int id) {
        // The RoboMenuItem carries only the id, so this reaches the activity's handler without the
        // item being on the real menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** The action bar's item of the options menu. */
    static MenuItem menuItem(MainActivity activity, int id) {
        // Idles first so that any pending menu rebuild has laid out the action bar; an item shown
        // only in the overflow is not found and fails the assertion.
        idle();
        MenuItem item = find(activity.getWindow().getDecorView(), id);
        assertTrue("menu item on the action bar", item != null);
        return item;
    }

    private static MenuItem find(View view, int id) {
        // Searches the view tree depth-first and returns the first ActionMenuItemView with that
        // item id, or null.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id)
            return ((ActionMenuItemView) view).getItemData();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuItem item = find(((ViewGroup) view).getChildAt(i), id);
                if (item != null)
                    return item;
            }
        return null;
    }

    /** Whether the item's icon is the picture of that drawable (tinting aside). */
    static boolean shows(MenuItem item, int drawable) {
        // Compares the pixels of the icon's bitmap with the decoded resource, and a colour filter
        // does not alter the bitmap, so tinting does not change the answer; the cast fails for
        // icons that are not BitmapDrawables.
        return ((BitmapDrawable) item.getIcon()).getBitmap().sameAs(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    static String log(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewLog)).getText().toString();
    }

    /** Runs the main looper until the log holds the text: the sends and the reads are threads. */
    static String waitForLog(final MainActivity activity, final String text) throws InterruptedException {
        waitUntil("log has \"" + text + "\"", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return log(activity).contains(text);
            }
        });
        return log(activity);
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and a looper run, about 3 s in all, before one last
        // check decides the assertion.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Lets the link's threads and the main looper run for a while. */
    static void settle() throws InterruptedException {
        // A fixed 30 rounds, about 300 ms, with no condition; tests use it to show that something
        // does not happen.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Attaches an FTDI device with a stand-in reader behind it, and tells the app as Android does. */
    static UsbDevice attachUsbReader(Context context, String serialNumber) {
        UsbDevice device = mock(UsbDevice.class);
        when(device.getVendorId()).thenReturn(0x0403);
        when(device.getProductId()).thenReturn(0x6001);
        when(device.getSerialNumber()).thenReturn(serialNumber);
        when(device.getDeviceName()).thenReturn("/dev/bus/usb/001/002");
        // The device is registered with permission granted, so the app can open it without asking.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // As on Android, the attach broadcast carries the device as EXTRA_DEVICE, and idling lets
        // the app's receiver handle it.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        return device;
    }

    static void detachUsbReader(Context context, UsbDevice device) {
        // The device is removed before the detach broadcast, so the manager no longer lists it
        // when the app reacts.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
    }
}
