/*
 * Shows ClockSetModel entries as two-text rows, title and info. Each row view is inflated from
 * clocksetitem only once and then refilled from the model at its position. The caller's list is
 * held by reference.
 */
package com.brivitec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.data.model.ClockSetModel;

import java.util.ArrayList;

/**
 * Title and value rows of the reminder editor.
 */
public class ClockSetListAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<ClockSetModel> mItems;

	public ClockSetListAdapter(Context c, ArrayList<ClockSetModel> itemData) {
		mContext = c;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole model; getCount guards a null list by returning 0.
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.clocksetitem, null);
		}
		// Both texts are reset on every call because the row view may be recycled from another
		// position.
		ClockSetModel model = mItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(model.mTitle);
		((TextView) convertView.findViewById(R.id.txt_info)).setText(model.mInfo);
		return convertView;
	}
}
