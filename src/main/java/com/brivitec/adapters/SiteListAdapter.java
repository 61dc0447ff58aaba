/*
 * Fills a settings list from SiteModel entries; each row shows the title and, only when mImgId is
 * non-zero, that drawable as its icon. Rows are inflated from setitem and reused through
 * convertView.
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
import com.brivitec.data.model.SiteModel;

import java.util.ArrayList;

/**
 * Rows of a settings list: the icon mImgId (when set) and the title.
 */
public class SiteListAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<SiteModel> mItems;

	public SiteListAdapter(Context c, ArrayList<SiteModel> itemData) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setitem, null);
		}
		SiteModel model = mItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
		// Zero means no icon. GONE, unlike INVISIBLE, also removes the icon's space. Setting the
		// visibility in both branches keeps a recycled row from showing the previous item's icon.
		if (model.mImgId != 0) {
			icon.setImageResource(model.mImgId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(model.mTitle);
		return convertView;
	}
}
