/*
 * Wraps the default Android BluetoothAdapter in null-checked helpers for adapter state, discovery,
 * bonded devices and pairing, and getInstance shares one lazily created instance. Each adapter
 * method tests for a missing adapter first and returns a fixed fallback instead of calling it.
 * Pairing, unpairing, PIN entry and cancelling user input look up BluetoothDevice methods by
 * reflection at call time. pair and unpair pass reflection exceptions to the caller, while the two
 * static helpers catch them and return false.
 */
package com.brivitec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothHelper {
	private Context mContext;																			 // 上下文
	private List<BluetoothDevice> mDiscoveredDevices = new ArrayList<BluetoothDevice>(); // 发现的蓝牙设备
																						 // 蓝牙适配器
	private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Holds the first instance built by getInstance; later calls return it and ignore their
	 * context argument.
	 */
	public static BluetoothHelper m_instance = null;
	public BluetoothHelper(Context context)
	{
		mContext = context;
	}
	/**
	 * 获取发现的蓝牙设备集合
	 */
	public List<BluetoothDevice> getDiscoveredDevices() { return mDiscoveredDevices; }


	/**
	 * 判断设备是否存在
	 */
	public boolean isExisits(BluetoothDevice dev) {
		// Devices match by MAC address, not object identity, so a second BluetoothDevice object
		// for the same address counts as present; a null device gives false. The list scanned is
		// the same one getDiscoveredDevices hands out.
		if (dev != null) {
			for (int i = 0; i < mDiscoveredDevices.size(); i++) {
				if (mDiscoveredDevices.get(i).getAddress().equals(dev.getAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 判断是否存在蓝牙适配器
	 */
	public boolean isExistsBlueAdapter() {
		return bluetoothAdapter != null;
	}

	public static BluetoothHelper getInstance( Context context)
	{
		if(m_instance  == null )
		{
			m_instance = new BluetoothHelper(context);
		}
		return m_instance;

	}

	/**
	 * 获取配对集合
	 * 
	 * @return 没有配对设备时返回null
	 */
	public List<BluetoothDevice> getBondDevices() {
		List<BluetoothDevice> lsdevice = null;
		if (bluetoothAdapter != null) {
			Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
			// The bonded set is copied into a new list; an empty set leaves the result null rather
			// than an empty list, so callers must test for null.
			if (devices != null && devices.size() != 0) {
				lsdevice = new ArrayList<BluetoothDevice>();
				Iterator<BluetoothDevice> it = devices.iterator();
				while (it.hasNext()) {
					BluetoothDevice dev = it.next();
					lsdevice.add(dev);
				}
			}
		}
		return lsdevice;
	}

	/**
	 * 判断蓝牙是否打开
	 */
	public boolean isEnabled() {
		if (bluetoothAdapter == null) {
			return false;
		}
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * 启用蓝牙,异步打开蓝牙设备的时候，回调BluetoothAdapter.ACTION_STATE_CHANGED
	 * 
	 * @return 没有蓝牙适配器时返回false
	 */
	public boolean enableBluetooth() {
		if (bluetoothAdapter == null) {
			return false;
		}
		return bluetoothAdapter.enable();
	}

	/**
	 * 禁用蓝牙,异步关闭蓝牙设备的时候，回调BluetoothAdapter.ACTION_STATE_CHANGED
	 * 
	 * @return 没有蓝牙适配器时返回true
	 */
	public boolean disableBluetooth() {
		if (bluetoothAdapter == null) {
			return true;
		}
		return bluetoothAdapter.disable();
	}

	/**
	 * 搜索蓝牙设备，搜索完毕回调BluetoothAdapter.ACTION_DISCOVERY_FINISHED
	 */
	public boolean searchDevice() {
		if (bluetoothAdapter != null) {
			// False comes back both when discovery is already running and when there is no
			// adapter, so false alone does not mean starting failed.
			if (!bluetoothAdapter.isDiscovering()) {
				return bluetoothAdapter.startDiscovery();
			}
		}
		return false;
	}

	/**
	 * 取消搜索
	 * 
	 * @return true on success, false on error
	 */
	public boolean cancelDiscovery() {
		if (bluetoothAdapter != null) {
			// False when no discovery is running; BluetoothThread waits only after a true result.
			if (bluetoothAdapter.isDiscovering()) {
				return bluetoothAdapter.cancelDiscovery();
			}
		}
		return false;
	}

	/**
	 * 配对
	 */
	public boolean pair(BluetoothDevice remoteDevice) throws Exception {

		boolean result = false;
		if (remoteDevice != null) {

			// Bonding is tried only from the unbonded state; a device already bonding or bonded
			// gives false without any call.
			if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {

				Method createBond = BluetoothDevice.class.getMethod("createBond");
				result = (Boolean) createBond.invoke(remoteDevice);
			}
		}

		return result;

	}

	/**
	 * 设置PIN
	 * 
	 * @param device
	 *            蓝牙设备
	 * @param str
	 *            PIN码
	 * @return true 设置PIN成功
	 */

	public static boolean setPin(BluetoothDevice device, String str) {
		try {
			if (device == null) {
				return false;
			}
			// The PIN string is encoded with the platform default charset. A null string, a
			// missing method or a null return value all end in the catch blocks and yield false.
			Method setPinMethod = BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);
			Boolean returnValue = (Boolean) setPinMethod.invoke(device, str.getBytes());
			return returnValue.booleanValue();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取消配对
	 */
	public boolean unpair(BluetoothDevice remoteDevice) throws Exception {

		boolean result = false;

		if (remoteDevice != null) {

			// Only a bonded device is unbonded; any other state gives false.
			if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {

				Method removeBond = BluetoothDevice.class.getMethod("removeBond");
				result = (Boolean) removeBond.invoke(remoteDevice);

			}
		}
		return result;
	}

	/**
	 * 取消用户输入
	 * 
	 * @param device
	 *            蓝牙设备
	 * @return true取消用户输入成功
	 */
	public static boolean cancelPairingUserInput(BluetoothDevice device) {
		try {
			if (device == null) {
				return false;
			}
			Method creMethod = BluetoothDevice.class.getMethod("cancelPairingUserInput");
			Boolean returnValue = (Boolean) creMethod.invoke(device);
			return returnValue.booleanValue();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
