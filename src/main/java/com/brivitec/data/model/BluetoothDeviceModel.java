package com.brivitec.data.model;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device with its name and MAC; MStatus 1 marks the saved one.
 */
public class BluetoothDeviceModel {
	public BluetoothDevice mDev;
	public String mName;
	public String mMac;
	public int mType;
	public int MStatus;

	public static BluetoothDeviceModel getModel(BluetoothDevice dev, int type) {
		BluetoothDeviceModel model = new BluetoothDeviceModel();
		model.mDev = dev;
		model.mName = dev.getName();
		model.mMac = dev.getAddress();
		model.mType = type;
		return model;
	}
}
