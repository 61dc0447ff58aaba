/*
 * Backs a list widget with BluetoothDeviceModel entries, one row per device showing its name, its
 * MAC and a checked or unchecked icon. The list is shared by reference with the caller, so edits
 * to it show on the next refresh.
 */
package com.brivitec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.data.model.BluetoothDeviceModel;

import java.util.ArrayList;

/**
 * Rows of Bluetooth devices: name, MAC and a check mark on the saved one (MStatus 1).
 */
public class BluetoolDevListAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<BluetoothDeviceModel> mItems;

	public BluetoolDevListAdapter(Context c, ArrayList<BluetoothDeviceModel> itemData) {
		mContext = c;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the model itself, so a click handler can read the device straight from the
		// adapter.
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows still hold the previous device's values, so every field below, the icon
		// included, is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dev_item, null);
		}
		BluetoothDeviceModel model = mItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(model.mName);
		((TextView) convertView.findViewById(R.id.txt_addr)).setText(model.mMac);
		((ImageView) convertView.findViewById(R.id.img_status))
				.setImageResource(model.MStatus == 1 ? R.drawable.schecked : R.drawable.scheckno);
		return convertView;
	}
}
