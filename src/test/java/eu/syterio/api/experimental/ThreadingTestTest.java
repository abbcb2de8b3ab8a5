/*
 * Checks ThreadingTest as a one-value handover: getData returns once a value set on another
 * thread, and a getData with nothing set returns "NONE" after waiting between one and three
 * seconds.
 */
package eu.syterio.api.experimental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadingTestTest {

    @Test
    public void handsOneValueOverAndThenTimesOut() throws InterruptedException {
        final ThreadingTest slot = new ThreadingTest();
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                slot.setData("0A0B");
            }
        });
        writer.start();
        // The writer may not have run yet, so this passes only if getData waits for the value.
        assertEquals("0A0B", slot.getData());
        writer.join();

        long start = System.currentTimeMillis();
        assertEquals("NONE", slot.getData());
        long waited = System.currentTimeMillis() - start;
        assertTrue(waited + " ms", waited >= 1000 && waited < 3000);
    }
}
