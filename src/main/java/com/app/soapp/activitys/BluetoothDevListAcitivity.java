/*
 * Lists bonded and discovered Bluetooth devices and lets the user start a scan, pair an unbonded
 * device, or pick a bonded one, which is returned as "name/mac" under key_Addr. A receiver
 * registered in onCreate and unregistered in onDestroy adds found devices to the helper's
 * discovered list and posts codes to mHandler. The handler rebuilds the list through initDevs,
 * closes the wait dialog, or reports bonding results. Each scan shows the wait dialog and
 * schedules searchDevFinish two minutes later as a fallback, in case the discovery-finished
 * broadcast does not close the dialog first.
 */
package com.app.soapp.activitys;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.brivitec.adapters.BluetoolDevListAdapter;
import com.brivitec.bluetooth.BluetoothHelper;
import com.brivitec.config.AppSite;
import com.brivitec.data.model.BluetoothDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDevListAcitivity extends BaseActivity implements
		OnItemClickListener {
	/**
	 * Request code for the system enable-Bluetooth screen, checked again in onActivityResult.
	 */
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Extra key for the result; its "name/mac" value uses the same format that initDevs compares
	 * against the saved address.
	 */
	public static final String key_Addr = "addr";
	ListView mlist = null;
	BluetoothHelper mBluetoothHelper = null;
	ArrayList<BluetoothDeviceModel> mItems = new ArrayList<BluetoothDeviceModel>();
	BluetoolDevListAdapter madapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bluetoothdevlist);
		mlist = (ListView) this.findViewById(R.id.com_listview);
		mBluetoothHelper = BluetoothHelper.getInstance(this);
		// Without an adapter the receiver is never registered and the list stays empty; onDestroy
		// checks the same condition before unregistering.
		if (mBluetoothHelper.isExistsBlueAdapter()) {
			registerBluetooth();
			initDevs();
		} else {
			Toast.makeText(this, getResources().getString(R.string.str_dev_nonable), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Message codes handled by mHandler; the receiver posts them so the list and the toasts are
	 * updated from the handler.
	 */
	private final static int showMsg = 0;
	private final static int foundNewDev = 1;
	private final static int searchDevFinish = 2;
	private final static int bondDevFinish = 3;
	private final static int onBondDevFinish = 4;
	/**
	 * Reset at the start of each scan and set when a device that was not listed before is found;
	 * checked when discovery finishes to report that nothing new turned up.
	 */
	boolean isFoundNewDev = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case showMsg:
				if (msg.obj != null) {
					Toast.makeText(BluetoothDevListAcitivity.this,
							(String) msg.obj, Toast.LENGTH_LONG).show();
					Log.i(TAG, (String) msg.obj);
				}

				break;
			case foundNewDev:

				initDevs();
				break;
			case searchDevFinish:
				dismissWaitDialog();
				break;
			case bondDevFinish:
				// madapter is already set here, because the receiver that posts this code is
				// registered only just before initDevs first runs.
				madapter.notifyDataSetChanged();
				Toast.makeText(BluetoothDevListAcitivity.this,
						getResources().getString(R.string.str_dev_peidui_ok), Toast.LENGTH_LONG)
						.show();
				break;
			case onBondDevFinish:
				Toast.makeText(BluetoothDevListAcitivity.this, getResources().getString(R.string.str_dev_peidui_fail),
						Toast.LENGTH_LONG).show();
				madapter.notifyDataSetChanged();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Rebuilds the list from scratch. Bonded devices that isExisits does not report are added to
	 * the helper's discovered list, then each discovered device is wrapped in a model with status
	 * -1. The one whose "name/mac" equals the saved address gets MStatus 1; for example, saved
	 * "A/B" marks a device with name A and MAC B. A new adapter is created on every call.
	 */
	private void initDevs() {
		mItems.clear();
		List<BluetoothDevice> linkdev = mBluetoothHelper.getBondDevices();
		if (linkdev != null && linkdev.size() > 0) {

			for (int i = 0; i < linkdev.size(); i++) {
				if (!mBluetoothHelper.isExisits(linkdev.get(i))) {
					mBluetoothHelper.getDiscoveredDevices().add(linkdev.get(i));
				}
			}
		}

		for (int i = 0; i < mBluetoothHelper.getDiscoveredDevices().size(); i++) {
			// The saved address is read again for each device; null or empty means no device is
			// marked.
			String addr = AppSite.getInstance(this).getXueYaAddr();
			if (addr != null && !addr.equals("")) {
				BluetoothDeviceModel temp = BluetoothDeviceModel
						.getModel(mBluetoothHelper.getDiscoveredDevices().get(
								i), -1);
				String devAddr = temp.mName + "/" + temp.mMac;
				if (devAddr.equals(addr)) {
					temp.MStatus = 1;
				}
				mItems.add(temp);
			} else {
				mItems.add(BluetoothDeviceModel
						.getModel(mBluetoothHelper.getDiscoveredDevices()
								.get(i), -1));
			}
		}

		madapter = new BluetoolDevListAdapter(this, mItems);
		mlist.setAdapter(madapter);
		mlist.setOnItemClickListener(this);
	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		// 取消返回原来的页面
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_searchdev:
			searchDev();
			break;
		}
	}

	/**
	 * Tries enableBluetooth first and checks again. If the radio is still off, it asks the user
	 * through the system screen, and onActivityResult continues the scan.
	 */
	private void searchDev() {
		isFoundNewDev = false;
		if (mBluetoothHelper.isExistsBlueAdapter()) {
			if (!mBluetoothHelper.isEnabled()) {
				mBluetoothHelper.enableBluetooth();
				if (!mBluetoothHelper.isEnabled()) {
					Toast.makeText(this, getResources().getString(R.string.str_dev_noopen), Toast.LENGTH_LONG).show();
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				} else {
					showWaitDialog();
					// 60 * 2 * 1000 = 120000 ms, so the fallback closes the wait dialog after two
					// minutes.
					mHandler.sendEmptyMessageDelayed(searchDevFinish, 60 * 2 * 1000);
					mBluetoothHelper.searchDevice();
					// Shows bonded and already discovered devices at once, while the scan keeps
					// adding more.
					initDevs();
				}
			} else {
				showWaitDialog();
				mHandler.sendEmptyMessageDelayed(searchDevFinish, 60 * 2 * 1000);
				mBluetoothHelper.searchDevice();
				initDevs();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.str_dev_nonable), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled request, only shows the open-failure toast.
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == Activity.RESULT_OK) {
			if (!mBluetoothHelper.isEnabled()) {
				mBluetoothHelper.enableBluetooth();
			}
			if (mBluetoothHelper.isEnabled()) {
				showWaitDialog();
				mBluetoothHelper.searchDevice();
				mHandler.sendEmptyMessageDelayed(searchDevFinish, 60 * 2 * 1000);
				initDevs();
			} else {
				Toast.makeText(this, getResources().getString(R.string.str_dev_openfail), Toast.LENGTH_LONG).show();
			}
		}

		else {
			Toast.makeText(this, getResources().getString(R.string.str_dev_openfail), Toast.LENGTH_LONG).show();
			return;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Back closes only this screen, without the exit prompt from BaseActivity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An unbonded device starts pairing, and the outcome arrives later through
		// ACTION_BOND_STATE_CHANGED. A device in any other bond state is returned to the caller at
		// once.
		BluetoothDeviceModel model = (BluetoothDeviceModel) parent.getAdapter()
				.getItem(position);
		if (model != null) {
			if (model.mDev.getBondState() == BluetoothDevice.BOND_NONE) {
				try {
					Toast.makeText(this, getResources().getString(R.string.str_dev_request_peidui), Toast.LENGTH_LONG).show();
					mBluetoothHelper.pair(model.mDev);
				} catch (Exception e) {
					Toast.makeText(this, getResources().getString(R.string.str_dev_openfail), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else {
				Intent it = new Intent();
				it.putExtra(key_Addr, model.mName + "/" + model.mMac);
				this.setResult(RESULT_OK, it);
				this.finish();
			}
		}
	}

	@Override
	public void onDestroy() {

		if (mBluetoothHelper.isExistsBlueAdapter()) {
			unregisterBluetooth();
			if (mBluetoothHelper.getBluetoothAdapter().isDiscovering()) {
				mBluetoothHelper.getBluetoothAdapter().cancelDiscovery();
			}
		}
		// Drops the pending two-minute fallback so it cannot run after the screen is gone.
		mHandler.removeMessages(searchDevFinish);
		super.onDestroy();
	}

	public void registerBluetooth() {

		if (mBluetoothHelper.isExistsBlueAdapter()) {

			IntentFilter locFilter = new IntentFilter();
			locFilter.addAction(BluetoothDevice.ACTION_FOUND);
			locFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			locFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			locFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			locFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			registerReceiver(bluetoothReceiver, locFilter);
		}
	}

	public void unregisterBluetooth() {
		if (mBluetoothHelper.isExistsBlueAdapter()) {
			unregisterReceiver(bluetoothReceiver);
		}
	}

	// 接收广播通知
	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				// 从intent中获取蓝牙设备
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// isExisits prevents duplicates, so each device is added, announced and toasted
				// once per discovered list.
				if (device != null
						&& !mBluetoothHelper.isExisits(device)) {
					isFoundNewDev = true;
					mBluetoothHelper.getDiscoveredDevices().add(device);
					mHandler.sendEmptyMessage(foundNewDev);
					Toast.makeText(
							context,
							getResources().getString(R.string.str_dev_search_new)+ device.getAddress(),
							Toast.LENGTH_LONG).show();

				}
			}else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				BluetoothDevice mbluetoothDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (mbluetoothDevice != null) {
					switch (mbluetoothDevice.getBondState()) {
					// BOND_NONE after a pairing attempt is reported as failure; BOND_BONDING is
					// only logged; BOND_BONDED is reported as success.
					case BluetoothDevice.BOND_NONE:
						Log.d("BlueToothTestActivity",getResources().getString(R.string.str_dev_peidui_cancel));
						mHandler.sendEmptyMessage(onBondDevFinish);
						break;
					case BluetoothDevice.BOND_BONDING:
						Log.d("BlueToothTestActivity", getResources().getString(R.string.str_dev_peidui));
						break;
					case BluetoothDevice.BOND_BONDED:
						Log.d("BlueToothTestActivity",getResources().getString(R.string.str_dev_peidui_ok));
						Message msg = new Message();
						msg.what = bondDevFinish;
						msg.obj = mbluetoothDevice;
						mHandler.sendMessage(msg);
						break;
					}
				}

			} else if (action
					.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				// Closes the dialog as soon as discovery ends. The delayed fallback then finds no
				// tracked dialog and does nothing.
				mHandler.sendEmptyMessage(searchDevFinish);
				if (!isFoundNewDev) {
					Toast.makeText(context, getResources().getString(R.string.str_dev_search_no),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}
