/*
 * Feeds a list of users to a ListView, one row each with name, a check icon from mStatus, age with
 * its unit, and a sex label. The list is kept by reference, so the owning activity changes mStatus
 * on its items and calls notifyDataSetChanged to redraw them.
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

public class UserExAdapter extends BaseAdapter{
	  public boolean isLoadIcon = true;
	  public static View currClickView = null;
	  private Context mContext;
	  ArrayList<UserInfoModel> mItems;
	  public UserExAdapter(Context c,ArrayList<UserInfoModel> items) {
		  mContext = c;
		  mItems = items;
	  }
	  @Override
	  public int getCount() {
	     return mItems.size();
	  }
	  @Override
	  public Object getItem(int i) {
	     return mItems.get(i);
	  }
	  @Override
	  public long getItemId(int i) {
	     // The item id is just the row position.
	     return i;
	  }
	  private static class ViewHolder
	  {
			TextView mTitleView;
			TextView mSexView;
			TextView mAgeView;
			ImageView mStatus;
	  }
	  @Override
	  public View getView(int i, View view, ViewGroup viewgroup) {
		  LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      view = li.inflate(R.layout.grid_item, null);
		  ViewHolder holder = new ViewHolder();
		  holder.mTitleView = (TextView)view.findViewById(R.id.lst_title);
		  holder.mStatus = (ImageView)view.findViewById(R.id.item_img);
		  holder.mSexView = (TextView)view.findViewById(R.id.txt_sex);
		  holder.mAgeView = (TextView)view.findViewById(R.id.txt_age);
		  UserInfoModel item = (UserInfoModel)this.getItem(i);
		  // A null item leaves the row with the layout's default text and image.
		  if(item != null){
			  holder.mTitleView.setText(item.mUserName);
			  if(item.mStatus == 1){
				  holder.mStatus.setImageResource(R.drawable.schecked);
			  }else{
				  holder.mStatus.setImageResource(R.drawable.scheckno);
			  }
			  holder.mAgeView.setText(item.mUserAge+mContext.getResources().getString(R.string.str_age_unit));

			  if(item.mUserSex == 1){
				  holder.mSexView.setText(mContext.getResources().getString(R.string.str_user_wuman));
			  }else{
				  holder.mSexView.setText(mContext.getResources().getString(R.string.str_user_man));
			  }
		  }
		  return view;
	  }
}
