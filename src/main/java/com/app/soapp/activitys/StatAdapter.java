/*
 * Feeds a list view from StatTableModel rows. Each row inflates a statitem layout and copies the
 * model's five values, in order, into its five text views. A null list behaves as an empty one.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ebpapp.R;

import java.util.ArrayList;

public class StatAdapter extends BaseAdapter {
	private Context mContext;
	public static View currClickView = null;
	public boolean isLoadIcon = true;

	ArrayList<StatTableModel> mItems;

	/**
	 * The list is held by reference, not copied, so later changes to it show once the adapter is
	 * told its data changed.
	 */
	public StatAdapter(Context c,ArrayList<StatTableModel> itemData) {
		mContext = c;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;

		// Each call inflates a new row rather than reusing convertView. The holder is filled and
		// read within this call only.
		rowView = inflater.inflate(R.layout.statitem, null);
		ViewHolder mViewHolder=new ViewHolder();
		mViewHolder.mNameView0=(TextView) rowView.findViewById(R.id.txt_name0);
		mViewHolder.mNameView1=(TextView) rowView.findViewById(R.id.txt_name1);
		mViewHolder.mNameView2=(TextView) rowView.findViewById(R.id.txt_name2);
		mViewHolder.mNameView3=(TextView) rowView.findViewById(R.id.txt_name3);
		mViewHolder.mNameView4=(TextView) rowView.findViewById(R.id.txt_name4);
		
		// If getItem yields null, the row keeps the layout's default text.
		StatTableModel info = (StatTableModel) getItem(position);
		if (info != null) {	
			mViewHolder.mNameView0.setText(info.Value0);
			mViewHolder.mNameView1.setText(info.Value1);
			mViewHolder.mNameView2.setText(info.Value2);
			mViewHolder.mNameView3.setText(info.Value3);
			mViewHolder.mNameView4.setText(info.Value4);
		}
		return rowView;
	}

	private static class ViewHolder {
		TextView mNameView0;
		TextView mNameView1;
		TextView mNameView2;
		TextView mNameView3;
		TextView mNameView4;
	}
}
