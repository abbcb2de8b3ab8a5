package eu.syterio.apitest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.BleReaderGlue;

/**
 * The app's start, as its host would do it (the README's start command; not part of the tests):
 * a stand-in reader on USB and one in Bluetooth range, MainActivity launched, its log printed and
 * its screen saved to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Created before the activity, so the reader is already in range when the app starts.
        new BleReaderGlue("00:11:22:33:44:55", "TSS Reader");
        // visible() attaches and lays out the window. Without it the decor view may have zero
        // size, and createBitmap rejects that.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Attached after launch, so the activity is running when the attach broadcast goes out.
        AppDriver.attachUsbReader(RuntimeEnvironment.getApplication(), "FT000001");

        System.out.println(AppDriver.log(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws. The stream is
        // closed even on failure.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screenshot.png");
    }
}
