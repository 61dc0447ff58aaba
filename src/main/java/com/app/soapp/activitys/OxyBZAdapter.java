/*
 * Binds a list of SiteModel rows to the levels-table row layout, inflating a row view only when
 * there is none to recycle. Each call fills the three texts and either hides the swatch for the
 * header row or paints it with the row's colour.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.data.model.SiteModel;

import java.util.ArrayList;

/**
 * Rows of the levels table: name, systolic range (mInfo), diastolic range (mRemark) and a swatch
 * of the level colour held in mImgId. Row 0 is the header and has no swatch.
 */
public class OxyBZAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<SiteModel> mItems;

	public OxyBZAdapter(Context c, ArrayList<SiteModel> itemData) {
		mContext = c;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		// A null list shows an empty table rather than failing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their old state, so every field below, including the swatch
		// visibility that row 0 changes, is set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_oxy_bz_item, null);
		}
		SiteModel model = mItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(model.mTitle);
		((TextView) convertView.findViewById(R.id.txt_shousuoya)).setText(model.mInfo);
		((TextView) convertView.findViewById(R.id.txt_shuzhangya)).setText(model.mRemark);
		View color = convertView.findViewById(R.id.img_view);
		if (position == 0) {
			color.setVisibility(View.INVISIBLE);
		} else {
			color.setVisibility(View.VISIBLE);
			// mImgId is used as a colour value here, not a resource id.
			color.setBackgroundColor(model.mImgId);
		}
		return convertView;
	}
}
