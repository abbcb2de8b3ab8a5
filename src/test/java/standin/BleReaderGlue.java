package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.ixlator.device.vsp.SerialManagerExt;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test-side glue (it needs Robolectric's Bluetooth shadows): puts a stand-in reader in Bluetooth
 * range and plays its serial GATT service. Each connection gets the service; the bytes the app
 * writes go to the reader, and the reader's answers come back as notifications, posted to the
 * main looper as a device would send them.
 */
public class BleReaderGlue implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public final BluetoothDevice device;
    public final StandInReader reader;
    /** Every write the app made, in order. */
    public final List<byte[]> writes = new ArrayList<>();
    /**
     * Counts every GATT connection, also those left unanswered.
     */
    public int connections;
    /** False for a device in range that offers another service instead (a heart-rate belt). */
    public boolean offersSerialService = true;
    private static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    /** How many bytes one notification carries. */
    public int notificationSize = SerialManagerExt.CHUNK_SIZE;
    /**
     * Callbacks are posted to the main looper so they run when the test idles it, not inside the
     * app's own call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Turns Bluetooth on and puts the reader among the LE scan results. */
    public BleReaderGlue(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        reader = StandInReader.at(device);
        // A signal of -50 dBm and no scan record.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        // Every connectGatt to this device now arrives at onNewGattConnection.
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    @Override
    public void onNewGattConnection(final BluetoothGatt gatt) {
        // A device without the serial service answers its first connection alone, so an app that
        // reconnected to it again and again shows a second connection instead of running forever.
        if (++connections == 1 || offersSerialService)
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(gatt).notifyConnection(device.getAddress());
                }
            });
        // Offers only the heart-rate service, so a search for the serial service finds nothing.
        if (!offersSerialService) {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(HEART_RATE_SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SerialManagerExt.SERIAL_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(SerialManagerExt.SERIAL_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(SerialManagerExt.SERIAL_TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(SerialManagerExt.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the app turn on notifications for tx.
        shadowOf(gatt).allowCharacteristicNotification(tx);

        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // Wraps the app's callback to catch writes; the other callbacks pass straight through.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                // Copied so a later value set on the same characteristic leaves the recorded bytes
                // as they were.
                byte[] written = ch.getValue().clone();
                writes.add(written);
                final byte[] answer = reader.receive(written);
                // With a size of 20, a 45-byte answer goes out as 20, 20 and 5 bytes.
                for (int i = 0; i < answer.length; i += notificationSize) {
                    final byte[] piece = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + notificationSize));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            app.onCharacteristicChanged(g, tx, piece);
                        }
                    });
                }
                // Called at once while the pieces are only posted, so the app sees the write
                // complete before any answer arrives.
                app.onCharacteristicWrite(g, ch, status);
            }
        });
    }
}
