/*
 * Feeds a list widget from a list of UserInfoModel and shows only each user's mUserName, both as
 * the item and as the row text. The caller's list is held by reference, so changes to it appear
 * when the widget next refreshes.
 */
package com.app.soapp.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.data.model.UserInfoModel;

import java.util.ArrayList;

/**
 * Drop-down of the stored users on the login screen; an item is the user's name.
 */
public class UserLoginAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<UserInfoModel> mItems;

	public UserLoginAdapter(Context c, ArrayList<UserInfoModel> itemData) {
		mContext = c;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string rather than the model, and getView casts it back to String. A
		// null list gives a count of 0.
		return mItems != null ? mItems.get(position).mUserName : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the layout_ params of the XML root are not
			// applied. A recycled convertView is reused as it is, with only its text replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.login_user_list, null);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText((String) getItem(position));
		return convertView;
	}
}
