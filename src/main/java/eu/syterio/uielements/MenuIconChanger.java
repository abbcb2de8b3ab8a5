/*
 * Holds the USB, Bluetooth, Bluetooth battery and cloud items of an action-bar menu and changes
 * their icons, titles, visibility, show-as-action mode and tint to match connection and battery
 * states. The constructor looks the items up once, and every setter then works on those saved
 * items. String overloads turn text labels into the enum states. The USB and Bluetooth setters
 * remember an active or inactive tint for each item and apply it again after every change, so a
 * newly set icon drawable gets the same color.
 */
package eu.syterio.uielements;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

public class MenuIconChanger {
	
	/**
	 * Passed straight to setShowAsAction; with ONLY_TEXT the style setters also blank the icon so
	 * only the title shows.
	 */
	public static final int ONLY_ICON = MenuItem.SHOW_AS_ACTION_ALWAYS;
	public static final int ONLY_TEXT = MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT;
	public static final int ICON_AND_TEXT = MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT;

	private static final int INACTIVE_COLOR = Color.rgb(204, 112, 0);
	private static final int ACTIVE_COLOR = Color.WHITE;
	private static final int NO_ICON = android.R.color.transparent;

	private static final String SEARCHING = "Searching";
	private static final String CONNECTED = "Connected";
	private static final String DISCONNECTED = "Disconnected";

	/**
	 * Tint is stored apart from the icon, so a later icon change keeps the last active/inactive
	 * color.
	 */
	private int mUsbIconColor = INACTIVE_COLOR;
	private int mBluetoothIconColor = INACTIVE_COLOR;
	private int mBluetoothBatteryIconColor = INACTIVE_COLOR;
	private int mCloudIconColor = mBluetoothBatteryIconColor;

	private MenuItem mUsbIcon ;
	private MenuItem mBluetoothBatteryIcon ;
	private MenuItem mBluetoothIcon ;
	private MenuItem mCloudIcon;

	/**
	 * The menu must contain all five ids, since findItem returns null for a missing id and the
	 * saved items are used without checks.
	 */
	public MenuIconChanger(Menu menu) {

		mUsbIcon = menu.findItem(R.id.action_usb);

		mBluetoothBatteryIcon = menu.findItem(R.id.action_bluetoothBattery);
		mBluetoothIcon = menu.findItem(R.id.action_bluetooth);
		MenuItem item = menu.findItem(R.id.action_bluetooth_settings);
		item.setVisible(false);
		mCloudIcon = menu.findItem(R.id.action_cloud);
	}

	public void setUsbIconVisible(boolean visible){
		mUsbIcon.setVisible(visible);
	}


	/**
	 * Switching back from ONLY_TEXT leaves the transparent icon until setBluetoothState sets a
	 * real one.
	 */
	public void setBluetoothIconStyle(int style){
		if(style == ONLY_TEXT){
			mBluetoothIcon.setIcon(NO_ICON);
		}
		mBluetoothIcon.setShowAsAction(style);
	}

	public void setBluetoothBatteryIconVisible(boolean visible){
		mBluetoothBatteryIcon.setVisible(visible);
	}

	public void setBluetoothBatteryIconStyle(int style){
		if(style == ONLY_TEXT){
			mBluetoothBatteryIcon.setIcon(NO_ICON);
		}
		mBluetoothBatteryIcon.setShowAsAction(style);
	}

	/**
	 * Connected and disconnected swap the drawable, while active and inactive only change the
	 * stored color; the tint is applied again in every case.
	 */
	public void setUsbState(UsbState state) {
		switch (state) {
			case connected:
				mUsbIcon.setIcon(R.drawable.ic_usb_white_48dp);
				break;
			case disconnected:
				mUsbIcon.setIcon(R.drawable.ic_usb_disabled_white_48dp);
				break;
			case hidden:
				break;
			case active:
				mUsbIconColor = ACTIVE_COLOR;
				break;
			case inactive:
				mUsbIconColor = INACTIVE_COLOR;
				break;
		}
		setIconColor(mUsbIcon, mUsbIconColor);
	}

	public void setBluetoothBatteryState(BluetoothBatteryState state) {
			switch (state) {
				case bt00:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_00_white);
					break;
				case bt30:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_30_white);
					break;
				case bt50:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_50_white);
					break;
				case bt70:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_70_white);
					break;
				case bt100:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_100_white);
					break;
				case btcharging:
					mBluetoothBatteryIcon.setIcon(R.drawable.battery_charging_white);
					break;
		}
	}

	/**
	 * Levels outside 1..100 are ignored, leaving icon and title unchanged. With six states the
	 * step is 100/5 = 20, so 45 gives 45/20 = 2 (bt50), 19 gives 0 (bt00), and 100 gives 5, capped
	 * to ordinal 4 (bt100).
	 */
	public void setBluetoothBatteryState(int batteryLevel){
		if(batteryLevel > 100 || batteryLevel <= 0) return;
		// Map the level onto the charge states, never onto the charging state
		int level = Math.min(batteryLevel / (100/ (BluetoothBatteryState.values().length -1 ) ), BluetoothBatteryState.bt100.ordinal());
		BluetoothBatteryState state = BluetoothBatteryState.values()[level];
		setBluetoothBatteryState(state);
		// The title shows the exact percentage, for example "45 %".
		mBluetoothBatteryIcon.setTitle(Integer.toString(batteryLevel) + " %");
	}

	/**
	 * @param state "Searching", "Connected" or "Disconnected"; any other value is ignored
	 */
	public void setBluetoothState(String state) {
		// A null state throws NullPointerException, as Java string switches do.
		switch (state){
			case DISCONNECTED:
				setBluetoothState(BluetoothState.disconnected);
				break;
			case CONNECTED:
				setBluetoothState(BluetoothState.connected);
				break;
			case SEARCHING:
				setBluetoothState(BluetoothState.searching);
				break;
		}
	}

	/**
	 * Only the connection labels are mapped; "Searching" and any other text change nothing.
	 */
	public void setUSBState(String state){
		switch (state){
			case DISCONNECTED:
				setUsbState(UsbState.disconnected);
				break;
			case CONNECTED:
				setUsbState(UsbState.connected);
				break;
		}
	}

	/**
	 * Titles use the same labels that the string overload accepts.
	 */
	public void setBluetoothState(BluetoothState state) {
		switch (state) {
			case searching:
				mBluetoothIcon.setIcon(R.drawable.ic_bluetooth_searching_white_48dp);
				mBluetoothIcon.setTitle(SEARCHING);
				break;
			case connected:
				mBluetoothIcon.setIcon(R.drawable.ic_bluetooth_white_48dp);
				mBluetoothIcon.setTitle(CONNECTED);
				break;
			case disconnected:
				mBluetoothIcon.setIcon(R.drawable.ic_bluetooth_disabled_white_48dp);
				mBluetoothIcon.setTitle(DISCONNECTED);
				break;
			case active:
				mBluetoothIconColor = ACTIVE_COLOR;
				break;
			case inactive:
				mBluetoothIconColor = INACTIVE_COLOR;
				break;
		}
		setIconColor(mBluetoothIcon, mBluetoothIconColor);
	}

	/**
	 * Only the icon changes here; the remaining states have no effect, and no tint is applied.
	 */
	public void setCloudState(CloudState state) {
		switch (state) {
			case connected:
				mCloudIcon.setIcon(R.drawable.ic_cloud_queue_white_48dp);
				break;
			case disconnected:
				mCloudIcon.setIcon(R.drawable.ic_cloud_off_white_48dp);
				break;
			case onlyreceive:
				mCloudIcon.setIcon(R.drawable.ic_cloud_download_white_48dp);
				break;
			case hidden:
				break;
			case active:
				break;
			case inactive:
				break;
		}
	}
	
	public void setCloudIconVisible(boolean visible){
		mCloudIcon.setVisible(visible);
	}

	/**
	 * mutate() gives this drawable its own state, so the filter does not tint other users of the
	 * same resource; SRC_IN keeps the icon's shape and replaces its color.
	 */
	private void setIconColor(MenuItem icon, int color) {
		Drawable mutatedDrawable = icon.getIcon();
		mutatedDrawable.mutate();
		mutatedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public enum UsbState {
		connected, disconnected, hidden, active, inactive
	}

	public enum BluetoothState {
		searching, connected, disconnected, active, inactive
	}

	public enum CloudState {
		connected, disconnected, onlyreceive, hidden, active, inactive
	}

	/**
	 * The int overload relies on this order: ordinals 0 to 4 are charge levels, and btcharging
	 * must stay last.
	 */
	public enum BluetoothBatteryState{
		bt00, bt30, bt50, bt70, bt100, btcharging
	}

}
