/*
 * Binds OxyInfoModel records to rows of R.layout.oxyitemex for a list view. It differs from
 * OxylistAdapter in two ways: the time includes seconds, and the icon is a checked or unchecked
 * drawable chosen from MStatus instead of a drawn disc. Each getView call inflates a new row,
 * fills its views from the record at that position and returns it. The list passed to the
 * constructor is read directly, not copied.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.StringUtil;
import com.brivitec.data.model.OxyInfoModel;

import java.util.ArrayList;

public class OxylistExAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<OxyInfoModel> mItems;
	public static View currClickView = null;
	public boolean isLoadIcon = true;

	public OxylistExAdapter(Context c, ArrayList<OxyInfoModel> itemData) {
		mContext = c;
		mItems = itemData;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is reused as the item id, so ids are not tied to a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are never recycled, so every row is new and a GONE set for one record never
		// affects another.
		View v = mInflater.inflate(R.layout.oxyitemex, null);
		ViewHolder holder = new ViewHolder();
		holder.mIcon = (ImageView) v.findViewById(R.id.btn_color);
		holder.mVlueView = (TextView) v.findViewById(R.id.lst_value);
		holder.mpjView = (TextView) v.findViewById(R.id.lst_pjvalue);
		holder.mPulseView = (TextView) v.findViewById(R.id.lst_pulse);
		holder.mmcView = (TextView) v.findViewById(R.id.lst_lcvalue);
		holder.mTiWeiView = (TextView) v.findViewById(R.id.lst_tiwei);
		holder.mTimeView = (TextView) v.findViewById(R.id.lst_time);
		holder.mTestView = (TextView) v.findViewById(R.id.lst_test);

		OxyInfoModel info = (OxyInfoModel) getItem(position);
		if (info != null) {
			// High and low SpO2 are joined as "high/low". The pulse and the other two values get a
			// leading space.
			holder.mVlueView.setText(String.valueOf(info.mHighSpO2) + "/" + info.mMinSpO2);
			holder.mPulseView.setText(" " + info.mPulse);
			holder.mpjView.setText(" " + info.mPJSpO2);
			holder.mmcView.setText(" " + info.mMCPulse);
			// A null or empty name hides its view entirely; the test name below follows the same
			// rule.
			if (info.mTiWeiName != null && !info.mTiWeiName.equals("")) {
				holder.mTiWeiView.setText(info.mTiWeiName);
			} else {
				holder.mTiWeiView.setVisibility(View.GONE);
			}
			if (info.mTestName != null && !info.mTestName.equals("")) {
				holder.mTestView.setText(info.mTestName);
			} else {
				holder.mTestView.setVisibility(View.GONE);
			}
			// Only the am/pm label follows mHour < 12; the hour is printed unchanged, so 15 shows
			// as 15 after "pm". The month is shown as mMonth plus one, and seconds are appended
			// after the minutes.
			if (info.mHour < 12) {
				holder.mTimeView.setText(StringUtil.getTime(info.mYear) + "-"
						+ StringUtil.getTime(info.mMonth + 1) + "-"
						+ StringUtil.getTime(info.mDay) + " am "
						+ StringUtil.getTime(info.mHour) + ":"
						+ StringUtil.getTime(info.mMinite) + ":"
						+ StringUtil.getTime(info.mSecond));
			} else {
				holder.mTimeView.setText(StringUtil.getTime(info.mYear) + "-"
						+ StringUtil.getTime(info.mMonth + 1) + "-"
						+ StringUtil.getTime(info.mDay) + " pm "
						+ StringUtil.getTime(info.mHour) + ":"
						+ StringUtil.getTime(info.mMinite) + ":"
						+ StringUtil.getTime(info.mSecond));
			}

			// Only MStatus 1 selects the checked drawable; every other value, including 0 and
			// negatives, shows unchecked.
			if (info.MStatus == 1) {
				holder.mIcon.setBackgroundResource(R.drawable.schecked);
			} else {
				holder.mIcon.setBackgroundResource(R.drawable.scheckno);
			}

		}
		return v;
	}

	private static class ViewHolder {
		ImageView mIcon;
		TextView mVlueView;
		TextView mmcView;
		TextView mpjView;
		TextView mPulseView;
		TextView mTiWeiView;
		TextView mTimeView;
		TextView mTestView;
	}

}
