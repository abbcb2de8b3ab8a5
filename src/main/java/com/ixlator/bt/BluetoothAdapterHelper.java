/*
 * Runs a Bluetooth LE scan on the default adapter that is stopped and started again on a fixed
 * interval and ends by itself after a timeout. startBleScanPeriodically starts the scan and posts
 * two runnables to a main-looper handler: mRestartScan, which reposts itself, and mScanTimedOut,
 * which calls stopBleScan and then reports onBleStopScan. A non-null mScanner is the only scanning
 * state, and isBleScanning reads it.
 */
package com.ixlator.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

/**
 * Bluetooth LE scanning on the default adapter. A periodic scan is restarted every scan interval,
 * so devices keep being reported, and ends by itself after the scan timeout with onBleStopScan.
 */
public class BluetoothAdapterHelper {

    private final BluetoothAdapterHelperCallback mCallback;
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mScanInterval = 5000L;
    private long mScanTimeout = 10000L;
    /**
     * Non-null only between a successful start and the next stopBleScan.
     */
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record reaches the callback with null bytes.
            mCallback.onBleDeviceFound(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }
    };

    private final Runnable mRestartScan = new Runnable() {
        @Override
        public void run() {
            mScanner.stopScan(mScanCallback);
            mScanner.startScan(mScanCallback);
            // Reposted on each run with mScanInterval read anew, so a changed interval applies
            // from the next restart.
            mHandler.postDelayed(this, mScanInterval);
        }
    };

    private final Runnable mScanTimedOut = new Runnable() {
        @Override
        public void run() {
            // Stopping first means isBleScanning already reports false inside onBleStopScan.
            stopBleScan();
            mCallback.onBleStopScan();
        }
    };

    public BluetoothAdapterHelper(Activity activity, BluetoothAdapterHelperCallback callback) {
        mCallback = callback;
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isBleScanning() {
        return mScanner != null;
    }

    public void setBleScanPeriodicalInterval(long interval) {
        mScanInterval = interval;
    }

    public void setBleScanTimeout(long timeout) {
        mScanTimeout = timeout;
    }

    /**
     * @return whether a scan started: not while Bluetooth is off or a scan is running
     */
    public boolean startBleScanPeriodically() {
        if (!isEnabled() || isBleScanning() || mAdapter.getBluetoothLeScanner() == null)
            return false;
        mScanner = mAdapter.getBluetoothLeScanner();
        mScanner.startScan(mScanCallback);
        // With the defaults the scan restarts near 5000 ms and the timeout stops it near 10000 ms;
        // a timeout set later applies only to the next start.
        mHandler.postDelayed(mRestartScan, mScanInterval);
        mHandler.postDelayed(mScanTimedOut, mScanTimeout);
        return true;
    }

    public void stopBleScan() {
        // Both runnables go before mScanner is cleared, so no pending restart runs against a null
        // scanner.
        mHandler.removeCallbacks(mRestartScan);
        mHandler.removeCallbacks(mScanTimedOut);
        if (mScanner != null)
            mScanner.stopScan(mScanCallback);
        mScanner = null;
    }
}
