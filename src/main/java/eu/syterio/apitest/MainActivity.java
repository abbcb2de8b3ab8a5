/*
 * Runs a test screen for an RFID reader API. A USB interface and a BLE interface are both created
 * at startup, and tssapi points at the one the menu marks active, so every command goes to that
 * one. A spinner picks a command name, setCommandLayout shows that command's input form, and the
 * buttons turn names or forms into CommandParameter objects passed to onSend. onSend runs them in
 * order on a background AsyncAPI task, whose nonzero return codes reach the log view through
 * logMessage. BLE devices come from a permission-gated scan shown in a dialog, and the active
 * interface, log text and saved command survive configuration changes.
 */
package eu.syterio.apitest;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlator.bt.BluetoothAdapterHelper;
import com.ixlator.bt.BluetoothAdapterHelperCallback;
import com.ixlator.ui.FoundDeviceDialogCallback;
import com.ixlator.ui.FoundDevicesDialog;

import eu.syterio.api.android.TSSAPI;
import eu.syterio.api.android.TSSAPIBLE;
import eu.syterio.api.android.TSSAPIUSB;
import eu.syterio.api.android.ui.commands.AISpecStopTriggerLayout;
import eu.syterio.api.android.ui.commands.C1G2KillLayout;
import eu.syterio.api.android.ui.commands.C1G2LockLayout;
import eu.syterio.api.android.ui.commands.C1G2LockPayloadLayout;
import eu.syterio.api.android.ui.commands.C1G2ReadLayout;
import eu.syterio.api.android.ui.commands.C1G2V2AuthenticateAndReplyLayout;
import eu.syterio.api.android.ui.commands.C1G2V2AuthenticateAndStoreLayout;
import eu.syterio.api.android.ui.commands.C1G2V2ReadBufferLayout;
import eu.syterio.api.android.ui.commands.C1G2V2UntraceableLayout;
import eu.syterio.api.android.ui.commands.C1G2WriteLayout;
import eu.syterio.api.android.ui.commands.CommandLayout;
import eu.syterio.api.android.ui.commands.RFTransmitterLayout;
import eu.syterio.api.android.ui.commands.SetPowerModeLayout;
import eu.syterio.api.parameters.AISpecStopTriggerParameters;
import eu.syterio.api.parameters.CommandParameter;
import eu.syterio.api.parameters.GetReaderCapabilitiesParameters;
import eu.syterio.api.parameters.StartROSpecParameters;
import eu.syterio.api.parameters.StopROSpecParameters;
import eu.syterio.uielements.MenuIconChanger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnLongClickListener,
        BluetoothAdapterHelperCallback, FoundDeviceDialogCallback, APICallbackHandler.OnAPICallbackListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Bundle keys for the saved state. INTERFACE holds the simple class name of the active
     * interface, and LOG_TEXT holds the log view's text.
     */
    private static final String INTERFACE = "Interface";
    private static final String LOG_TEXT = "LogText";
    private static final String TAG = "MainActivity";


    private Button buttonMultiTag, buttonProgrammable, buttonSend, buttonSingleTag;
    private FrameLayout mFrameLayoutCommand;
    private LayoutInflater mLayoutInflater;
    private CommandLayout mCommandLayout;
    private Spinner mSpinnerCommand;
    private TextView logView;
    private MenuIconChanger mMenuIconChanger;
    /**
     * True while the log view still shows the welcome text. The next logMessage replaces that text
     * instead of appending to it, and onSaveInstanceState skips saving it.
     */
    private boolean mWelcomeText = false;
    private ScheduledExecutorService scheduler;

    /**
     * Always points at either tssapiusb or tssapible. Commands, error strings and the saved
     * interface name are all taken from whichever one is active.
     */
    private TSSAPI tssapi = null;
    private TSSAPIUSB tssapiusb = null;
    private TSSAPIBLE tssapible = null;

    /**
     * An AsyncTask instance can run only once, so onSend replaces this field with a fresh task
     * after each finished batch.
     */
    private AsyncAPI mAsyncAPICaller = new AsyncAPI();
    private BluetoothAdapterHelper bta = null;
    private FoundDevicesDialog fdd = null;
    /**
     * Multi-tag toggle state. It is true after a start batch has been sent and false after a stop
     * batch.
     */
    private boolean mMultitag = false;
    private static final int EZPERMID = 69;
    /**
     * Command fired by the programmable button. It is set by a long press, and handed across
     * configuration changes through onRetainCustomNonConfigurationInstance.
     */
    private CommandParameter mSavedCommand = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);

        tssapiusb = new TSSAPIUSB(this, getLifecycle());
        // The handler gets this activity as its listener, so results arrive in OnResultReceived.
        // The override also mirrors the USB status onto the menu icon, on the UI thread.
        tssapiusb.registerCallbacks(new APICallbackHandler(this) {
            @Override
            public void OnDeviceStatusChanged(final String status) {
                Log.d(TAG, "USB: " + status);
                super.OnDeviceStatusChanged(status);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status callbacks can arrive before onCreateOptionsMenu has built the
                        // icon changer, so a null changer just skips the icon update.
                        if (null != mMenuIconChanger)
                            mMenuIconChanger.setUSBState(status);
                    }
                });
            }
        });

        tssapible = new TSSAPIBLE(this, getLifecycle());
        // Same wiring as the USB handler, except the status goes to the Bluetooth icon.
        tssapible.registerCallbacks(new APICallbackHandler(this) {
            @Override
            public void OnDeviceStatusChanged(final String status) {
                super.OnDeviceStatusChanged(status);
                Log.d(TAG, "BLE: " + status);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mMenuIconChanger)
                            mMenuIconChanger.setBluetoothState(status);
                    }
                });
            }
        });


        bta = new BluetoothAdapterHelper(this, this);
        fdd = new FoundDevicesDialog(this, this);

        mLayoutInflater = this.getLayoutInflater();

        mFrameLayoutCommand = findViewById(R.id.frameLayoutCommand);
        logView = findViewById(R.id.textViewLog);
        logView.setMovementMethod(new ScrollingMovementMethod());
        logView.setOnLongClickListener(this);
        mSpinnerCommand = findViewById(R.id.spinnerCommand);
        mSpinnerCommand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner selection swaps the command form in the frame, so the form on
                // screen matches the name the send button will read.
                setCommandLayout(mSpinnerCommand.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonSingleTag = findViewById(R.id.buttonSingleTag);
        buttonSingleTag.setOnClickListener(this);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonMultiTag = findViewById(R.id.buttonMultiTag);
        buttonMultiTag.setOnClickListener(this);
        buttonProgrammable = findViewById(R.id.buttonProgrammable);
        buttonProgrammable.setOnClickListener(this);
        buttonProgrammable.setOnLongClickListener(this);

        // On a fresh start BLE is active and the welcome text is shown. On a restore, a saved name
        // other than "TSSAPIUSB", or no saved name, also selects BLE.
        if (savedInstanceState == null) {
            this.tssapi = tssapible;

            this.mWelcomeText = true;
            logView.setText(Html.fromHtml(getString(R.string.welcome_text)));
        } else {
            // Restore the Activity state here
            String interfaceName = savedInstanceState.getString(INTERFACE, "TSSAPIBLE");
            if (interfaceName.equals("TSSAPIUSB"))
                this.tssapi = tssapiusb;
            else
                this.tssapi = tssapible;
            // mWelcomeText stays false here. If the welcome text was on screen when the state was
            // saved, its text was not stored, so the log comes back empty.
            logView.setText(savedInstanceState.getString(LOG_TEXT, ""));
        }

        Log.d(TAG, "Load interface: " + this.tssapi.getClass().getSimpleName());

        try {
            // Gets back the command kept by onRetainCustomNonConfigurationInstance. It is null on
            // a fresh start, and a failed cast is only logged, so mSavedCommand stays null.
            mSavedCommand = (CommandParameter) getLastCustomNonConfigurationInstance();
        } catch (final Exception e) {
            Log.d(TAG, "Exception " + e.getLocalizedMessage());
        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.d(TAG, "onRetainCustomNonConfigurationInstance");
        // When no command is saved, the superclass value is returned, and the cast in onCreate
        // then has to cope with it.
        if (null != mSavedCommand)
            return mSavedCommand;
        else
            return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (!mWelcomeText)
            savedInstanceState.putString(LOG_TEXT, logView.getText().toString());
        Log.d(TAG, "Save Interface: " + this.tssapi.getClass().getSimpleName());
        // The simple class name is the value onCreate compares with "TSSAPIUSB" to choose the
        // interface again.
        savedInstanceState.putString(INTERFACE, this.tssapi.getClass().getSimpleName());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonSingleTag:
                // The single-tag button sends one StartROSpecParameters and leaves mMultitag
                // unchanged.
                this.onSend(new StartROSpecParameters());
                break;
            case R.id.buttonSend:
                if (mSpinnerCommand != null)
                    onSendButtonClicked(mSpinnerCommand.getSelectedItem().toString());
                else
                    Log.d(TAG, "mSpinnerCommand == Null");
                break;
            case R.id.buttonMultiTag:
                // While a batch is still running the press is dropped, and the toggle stays.
                if (this.mAsyncAPICaller.getStatus() == AsyncTask.Status.RUNNING)
                    break;
                if (mMultitag) {
                    // Stopping sends three StopROSpec commands in one batch, and they run one
                    // after another. The flag follows the press, not the results, so failed
                    // commands still flip it.
                    onSend(new StopROSpecParameters(), new StopROSpecParameters(), new StopROSpecParameters());
                    mMultitag = false;
                } else {
                    // The stop trigger is configured before the ROSpec is started, because the
                    // parameters run in array order.
                    onSend(new AISpecStopTriggerParameters(), new StartROSpecParameters());
                    mMultitag = true;
                }
                break;
            case R.id.buttonProgrammable:
                // Nothing happens until a long press has saved a command.
                if (null != mSavedCommand)
                    onSend(mSavedCommand);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.buttonProgrammable:
                // Long-pressing the log view clears it, and welcome text removed this way still
                // counts as shown, so the next logMessage replaces the text.
                saveCommand();
                break;
            case R.id.textViewLog:
                logView.setText("");
                break;
        }
        // The long press is consumed, so no click follows it: buttonProgrammable only saves.
        return true;
    }

    private void saveCommand() {

        try {
            // Builds the same parameters onSendButtonClicked would send for the selected name, but
            // keeps them instead of sending them. Form commands read their values now, so later
            // edits to the form don't change the saved command.
            switch (mSpinnerCommand.getSelectedItem().toString()) {
                case "GetReaderCapabilities":
                    GetReaderCapabilitiesParameters getReaderCapabilitiesParameters = new GetReaderCapabilitiesParameters();
                    getReaderCapabilitiesParameters.setRequestData((byte) 1);
                    this.mSavedCommand = getReaderCapabilitiesParameters;
                    break;
                case "StartROSpec":
                    this.mSavedCommand = new StartROSpecParameters();
                    break;
                case "StopROSpec":
                    this.mSavedCommand = new StopROSpecParameters();
                    break;
                default:
                    this.mSavedCommand = this.mCommandLayout.getParameters();
                    break;
            }
        } catch (IllegalArgumentException Ex) {
            logMessage(Ex.getMessage());
        }
        Toast.makeText(this, "Command Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_usb_connect:
                tssapiusb.connectDevice();
                break;
            case R.id.action_usb_disconnect:
                tssapiusb.disconnectDevice();
                break;
            case R.id.action_usb_active:
                // Switching the active interface only repoints tssapi and updates the icons. It
                // does not connect or disconnect either device.
                this.tssapi = tssapiusb;
                mMenuIconChanger.setBluetoothState(MenuIconChanger.BluetoothState.inactive);
                mMenuIconChanger.setUsbState(MenuIconChanger.UsbState.active);
                break;
            case R.id.action_bluetooth_connect:
                // A BLE connect first needs a scan and a pick from the dialog, while USB connects
                // directly.
                startDeviceScan();
                break;
            case R.id.action_bluetooth_disconnect:
                tssapible.disconnectDevice();
                break;
            case R.id.action_bluetooth_active:
                this.tssapi = tssapible;
                mMenuIconChanger.setUsbState(MenuIconChanger.UsbState.inactive);
                mMenuIconChanger.setBluetoothState(MenuIconChanger.BluetoothState.active);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @AfterPermissionGranted(EZPERMID)
    private void startDeviceScan() {
        // Without the permissions the request is made, and after a grant EasyPermissions calls
        // this method again through the annotation. The dialog opens only when the helper reports
        // that the scan started.
        if (EasyPermissions.hasPermissions(this, TSSAPIBLE.runtimePermissions)) {
            Log.d(TAG, "EZ: PERM GRANTED");
            if (bta.startBleScanPeriodically())
                fdd.showDialog();
        } else {
            // Do not have permissions, request them now ->
            Log.d(TAG, "EZ: REQUEST PERM");
            EasyPermissions.requestPermissions(this, "Need Permission!", EZPERMID, TSSAPIBLE.runtimePermissions);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tss_menu, menu);
        mMenuIconChanger = new MenuIconChanger(menu);
        mMenuIconChanger.setUsbIconVisible(true);
        mMenuIconChanger.setCloudIconVisible(false);
        mMenuIconChanger.setBluetoothBatteryIconVisible(false);
        mMenuIconChanger.setBluetoothBatteryState(53);
        mMenuIconChanger.setBluetoothBatteryIconStyle(MenuIconChanger.ONLY_ICON);
        mMenuIconChanger.setBluetoothIconStyle(MenuIconChanger.ONLY_ICON);
        // Shows the active or inactive marking first, then each interface's connection state, read
        // straight from isConnected, so the icons match after the menu is rebuilt.
        if (tssapi == tssapiusb) {
            mMenuIconChanger.setBluetoothState(MenuIconChanger.BluetoothState.inactive);
            mMenuIconChanger.setUsbState(MenuIconChanger.UsbState.active);
        } else {
            mMenuIconChanger.setUsbState(MenuIconChanger.UsbState.inactive);
            mMenuIconChanger.setBluetoothState(MenuIconChanger.BluetoothState.active);
        }

        mMenuIconChanger.setBluetoothState((tssapible.isConnected()) ? MenuIconChanger.BluetoothState.connected : MenuIconChanger.BluetoothState.disconnected);
        mMenuIconChanger.setUsbState((tssapiusb.isConnected()) ? MenuIconChanger.UsbState.connected : MenuIconChanger.UsbState.disconnected);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Runs a batch of commands on a background thread, strictly in array order, against whatever
     * tssapi points to. Each result is published as the pair (command code, return code), and a
     * failing command does not stop the rest of the batch.
     */
    private class AsyncAPI extends AsyncTask<CommandParameter, Integer, String> {
        @Override
        protected String doInBackground(CommandParameter... params) {

            for (CommandParameter cp : params) {
                Log.d(TAG, "AsyncAPI: " + cp.getClass().toString());
                int commandCode = cp.getCommandCode();
                int rc = tssapi.command(cp);
                publishProgress(commandCode, rc);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[1] is the return code, and 0 means success, so only failures are logged, as
            // the interface's error string. progress[0], the command code, is not used here.
            if (progress[1] != 0) {
                logMessage(tssapi.getErrorString(progress[1]));
            }

            super.onProgressUpdate(progress);
        }
    }

    private void onSend(CommandParameter... cp) {
        Log.d(TAG, "onSendCommand: DeviceStatus: " + this.mAsyncAPICaller.getStatus().toString());
        // A pending task runs this batch, and a finished task is replaced and the new one runs it.
        // A running task matches neither branch, so the batch is dropped without any message.
        if (this.mAsyncAPICaller.getStatus() == AsyncTask.Status.PENDING) {
            this.mAsyncAPICaller.execute(cp);
        }
        if (this.mAsyncAPICaller.getStatus() == AsyncTask.Status.FINISHED) {
            this.mAsyncAPICaller = new AsyncAPI();
            this.mAsyncAPICaller.execute(cp);
        }
    }

    private void setCommandLayout(String command) {
        Log.d(TAG, "SetCommandLayout: " + command);
        // The three commands without parameters only clear the frame. mCommandLayout keeps its
        // previous form, which is never read for these names because the send and save paths build
        // their parameters directly. Each other name builds its form inside the frame, and
        // setLayout returns it for later getParameters calls.
        switch (command) {
            case "GetReaderCapabilities":
                mFrameLayoutCommand.removeAllViews();
                break;
            case "StartROSpec":
                mFrameLayoutCommand.removeAllViews();
                break;
            case "StopROSpec":
                mFrameLayoutCommand.removeAllViews();
                break;
            case "RFTransmitter":
                mCommandLayout = new RFTransmitterLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2Read":
                mCommandLayout = new C1G2ReadLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2Write":
                mCommandLayout = new C1G2WriteLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2Lock":
                mCommandLayout = new C1G2LockLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2Kill":
                mCommandLayout = new C1G2KillLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2LockPayload":
                mCommandLayout = new C1G2LockPayloadLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "AISpecStopTrigger":
                mCommandLayout = new AISpecStopTriggerLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2V2AuthenticateAndReply":
                mCommandLayout = new C1G2V2AuthenticateAndReplyLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2V2AuthenticateAndStore":
                mCommandLayout = new C1G2V2AuthenticateAndStoreLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2V2Untraceable":
                mCommandLayout = new C1G2V2UntraceableLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "C1G2V2ReadBuffer":
                mCommandLayout = new C1G2V2ReadBufferLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            case "SetPowerMode":
                mCommandLayout = new SetPowerModeLayout(mFrameLayoutCommand, mLayoutInflater).setLayout();
                break;
            default:
                // Unknown names clear the frame and leave mCommandLayout unchanged.
                mFrameLayoutCommand.removeAllViews();
                break;
        }
    }

    private void onSendButtonClicked(String command) {
        try {
            // Any name without its own case takes its parameters from the form currently in
            // mCommandLayout, which setCommandLayout built for the spinner's current selection.
            switch (command) {
                case "GetReaderCapabilities":
                    GetReaderCapabilitiesParameters getReaderCapabilitiesParameters = new GetReaderCapabilitiesParameters();
                    getReaderCapabilitiesParameters.setRequestData((byte) 1);
                    onSend(getReaderCapabilitiesParameters);
                    break;
                case "StartROSpec":
                    onSend(new StartROSpecParameters());
                    break;
                case "StopROSpec":
                    onSend(new StopROSpecParameters());
                    break;
                default:
                    onSend(mCommandLayout.getParameters());
                    break;
            }
        } catch (IllegalArgumentException Ex) {
            logMessage(Ex.getMessage());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Once a permission is permanently denied, the system prompt no longer appears, so the
        // app's settings screen is opened to let the user grant it there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            logMessage("Some permissions are permanently denied..." + Arrays.toString(TSSAPIBLE.runtimePermissions));
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Posts to the UI thread so that callbacks and background code on any thread can log. The
     * first message after the welcome text replaces it, and each later one is appended on a new
     * line.
     */
    private void logMessage(final String msg) {
        MainActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (mWelcomeText) {
                    mWelcomeText = false;
                    logView.setText(msg);
                } else {
                    logView.append("\n" + msg);
                }
            }
        });
    }

    /**
     * Every 10 seconds a single-thread scheduler checks the adapter, and if Bluetooth is on and no
     * BLE scan is running, it starts a periodic scan with a 10000 ms interval and a 2000 ms
     * timeout. Each call creates a new executor and stores it in scheduler.
     */
    private void startPeriodicScan() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        if (bta.isEnabled()) {
                            if (!bta.isBleScanning()) {
                                bta.setBleScanPeriodicalInterval(10000L);
                                bta.setBleScanTimeout(2000L);
                                bta.startBleScanPeriodically();
                            }
                        }
                    }
                }, 0, 10, TimeUnit.SECONDS);

    }


    @Override
    public void onBleDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.d(TAG, "onBleDeviceFound" + device.getAddress());
        // Each found device goes to the dialog, which keeps the list the user picks from.
        fdd.handleFoundDevice(device, rssi, scanRecord);
    }
    @Override
    public void onDiscoveryDeviceFound(BluetoothDevice device, int rssi) {
    }

    @Override
    public void onDiscoveryStop() {
    }

    @Override
    public void onBleStopScan() {
        // Ending the scan also closes the device dialog, so a pick can only be made while a scan
        // is running.
        fdd.dismissDialog();
        logMessage("Scanning finished");
    }

    /**
     * Writes each byte as a signed decimal followed by a space. For example, {1, -2} gives "1 -2
     * ", and an empty array gives "".
     */
    public static String ByteArrayToString(byte[] ba) {
        StringBuilder text = new StringBuilder(ba.length * 2);
        for (byte b : ba) {
            text.append(b);
            text.append(" ");
        }
        return text.toString();
    }

    @Override
    public void onDialogFoundDevicesItemClick(BluetoothDevice device) {
        // The scan is stopped before connecting. Connecting does not change tssapi, so commands
        // reach this device only while BLE is the active interface.
        bta.stopBleScan();
        fdd.dismissDialog();
        tssapible.connectDevice(device);
    }

    @Override
    public void onDialogFoundDevicesCancel(DialogInterface dialog) {
        bta.stopBleScan();
        fdd.dismissDialog();
    }

    /**
     * OnAPICallbackListener
     */
    @Override
    public void OnResultReceived(String log) {
        // Prefixes each result with the local time of arrival, for example "[14:05:09] text". A
        // new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        logMessage("[" + sdf.format(new Date()) + "] " + log);
    }

    @Override
    public void OnConnectionStatusChanged(String status) {
        // Connection changes only go to the debug log here, while the menu icons follow the status
        // callbacks set up in onCreate.
        Log.d(TAG, "Main:" + status);
    }

}
