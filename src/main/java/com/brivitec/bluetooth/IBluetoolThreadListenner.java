/*
 * Callback contract through which a BluetoothThread reports the stages, messages, errors and close
 * of its connection to a device. Every method receives the device model and the reporting thread,
 * so one listener can serve several threads and tell them apart.
 */
package com.brivitec.bluetooth;

import com.brivitec.data.model.BluetoothDeviceModel;

/**
 * Events of a BluetoothThread's connect run.
 */
public interface IBluetoolThreadListenner {
	void onStartEvent(BluetoothDeviceModel device, BluetoothThread bluetoothThread);

	void onCreateSocketEvent(BluetoothDeviceModel device, BluetoothThread bluetoothThread);

	void onConectedEvent(BluetoothDeviceModel device, BluetoothThread bluetoothThread);

	void onOpenConectedOkEvent(BluetoothDeviceModel device, BluetoothThread bluetoothThread);

	void onShowMsgEvent(BluetoothDeviceModel device, String msg, int type, BluetoothThread bluetoothThread);

	void onErrorEvent(BluetoothDeviceModel device, String msg, BluetoothThread bluetoothThread);

	void onCloseEvent(BluetoothDeviceModel device, BluetoothThread bluetoothThread);
}
