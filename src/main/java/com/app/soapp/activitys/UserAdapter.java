/*
 * Feeds a list view from UserInfoModel entries. Each row inflates a useritem layout and shows the
 * name, the age with a unit suffix, and the sex, plus an icon chosen by sex and by whether mStatus
 * is 1. clearStatus sets every entry's mStatus to 0, which shows in rows drawn afterwards.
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
import com.brivitec.data.model.UserInfoModel;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	private Context mContext;
	public static View currClickView = null;
	public boolean isLoadIcon = true;

	ArrayList<UserInfoModel> mItems;

	/**
	 * The list is kept by reference, so clearStatus and any change made by the caller alter the
	 * same entries the rows display.
	 */
	public UserAdapter(Context c,ArrayList<UserInfoModel> itemData) {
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
	/**
	 * Only model fields are rewritten here. Rows already on screen keep their selected icon until
	 * the list is redrawn, for example after notifyDataSetChanged.
	 */
	public void clearStatus()
	{
		if(mItems != null)
		{
			for(int i=0; i<mItems.size(); i++)
			{
				mItems.get(i).mStatus=0;
				
			}
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;

		// Each call inflates a new row and does not reuse convertView.
		rowView = inflater.inflate(R.layout.useritem, null);
		ViewHolder mViewHolder=new ViewHolder();
		mViewHolder.mbtn_status=(ImageView) rowView.findViewById(R.id.img_status);	
		mViewHolder.mNameView=(TextView) rowView.findViewById(R.id.txt_name);
		mViewHolder.mSexView=(TextView) rowView.findViewById(R.id.txt_sex);
		mViewHolder.mAgeView=(TextView) rowView.findViewById(R.id.txt_age);
		final int pt = position;
		UserInfoModel info = (UserInfoModel) getItem(pt);
		if (info != null) {
			mViewHolder.mNameView.setText(info.mUserName);	
			mViewHolder.mAgeView.setText(new StringBuilder().append(info.mUserAge)
					.append(mContext.getResources().getString(R.string.str_age_unit)).toString());
			// mUserSex 1 shows str_user_wuman and the wuman icons. Any other value, including 0,
			// falls to the man branch.
			if(info.mUserSex==1)
			{
				mViewHolder.mSexView.setText(mContext.getResources().getString(R.string.str_user_wuman));
				// mStatus 1 picks the selected icon variant, and every other value shows the plain
				// icon.
				if(info.mStatus==1)
				{
					mViewHolder.mbtn_status.setImageResource(R.drawable.icon_wuman_selected);
				}
				else
				{
					mViewHolder.mbtn_status.setImageResource(R.drawable.icon_wuman);
				}
			}
			else{
				mViewHolder.mSexView.setText(mContext.getResources().getString(R.string.str_user_man));
				if(info.mStatus==1)
				{
					mViewHolder.mbtn_status.setImageResource(R.drawable.icon_man_selected);
				}
				else
				{
					mViewHolder.mbtn_status.setImageResource(R.drawable.icon_man);
				}
			}	
			mViewHolder.mbtn_status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserInfoModel item=(UserInfoModel) getItem(pt);
						}
					});			
		}
		return rowView;
	}

	private static class ViewHolder {
		ImageView mbtn_status;
		TextView mNameView;
		TextView mSexView;
		TextView mAgeView;
	}
}
