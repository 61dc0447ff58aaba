/*
 * Shows every stored user in a list, marks which one is current, and opens the add, edit and
 * delete screens. initUser() reloads the list from the database and makes sure AppSite points at a
 * user who exists: it keeps the stored user if found, or else falls back to the first row and
 * broadcasts the change. It is called at creation and again whenever a child screen returns, so
 * edits and deletions show up right away. If the database is empty, a default "Visitor" row is
 * inserted first so the list is never empty.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

public class UserManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Broadcast action sent when the current user is picked automatically; the key_ constants name
	 * its extras.
	 */
	public static final String userChange = "com.app.soapp.activitys.userChange";
	public static final String key_userid = "userid";
	public static final String key_username = "username";
	public static final String key_isfirst = "isfirst";
	public static final String bluetooth_change = "bluetooth_change";
	ListView mlist = null;
	ArrayList<UserInfoModel> uitem = new ArrayList<UserInfoModel>();
	UserAdapter uadapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_user_manager);

		mlist = (ListView) findViewById(R.id.com_listview);
		mlist.setOnItemClickListener(this);
		initUser();

		if (uitem.size() == 0) {
			SQLiteDatabase db = DBOpenHelper.getSQLiteDatabase(this);
			UserInfoModel user = new UserInfoModel();
			user.mId = UserInfoManager.GetMaxID(db);
			user.mUserName = "Visitor";
			user.mUserSex = 1;
			user.mUserKg = 50;
			user.mUserHigh = 160;
			user.mUserAge = 40;
			user.mUserCode = "u" + user.mId;
			user.mGroupID = 0;

			UserInfoManager.insert(user, db);
			initUser();
		}

		BluetoothThread.log("UserManagerActivity加载完成");
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 44 is the delete screen, so the list reloads after it whatever its result code;
		// other screens reload only when they return 1.
		if (1 == resultCode || requestCode == 44) {
			initUser();

		}
	}

	private void add() {
		Intent i = new Intent(this, UserEditActivity.class);
		startActivityForResult(i, 1);
	}

	public void btnClicked(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_add:
			add();
			break;
		case R.id.btn_del:
			i = new Intent(this, UserDelActivity.class);
			startActivityForResult(i, 44);
			break;
		}
	}

	private void initUser() {
		uitem.clear();

		ArrayList<UserInfoModel> ul = UserInfoManager
				.getAll(DBOpenHelper.getSQLiteDatabase(this));

		if (ul != null && ul.size() > 0) {

			uitem.addAll(ul);
			if (AppSite.getInstance(this).getUserID() != 0) {

				boolean isselect = false;

				// ul and uitem hold the same rows, since uitem was just cleared and refilled from
				// ul, so indexing uitem by j stays in range.
				for (int j = 0; j < ul.size(); j++) {
					if (uitem.get(j).mId == AppSite.getInstance(this)
							.getUserID()) {
						uitem.get(j).mStatus = 1;
						AppSite.getInstance(this).setUserName(
								uitem.get(j).mUserName);
						AppSite.getInstance(this).setUserNo(
								uitem.get(j).mUserName);
						isselect = true;
						break;
					}
				}

				// The stored id no longer matches any row, for example id 7 after it was deleted
				// while rows 3 and 5 remain: row 3 becomes current and the change is broadcast
				// with isfirst set to 1.
				if (!isselect) {
					uitem.get(0).mStatus = 1;

					AppSite.getInstance(this).setUserID(uitem.get(0).mId);
					AppSite.getInstance(this).setUserName(
							uitem.get(0).mUserName);
					AppSite.getInstance(this).setUserNo(uitem.get(0).mUserName);

					Intent intent = new Intent();
					intent.setAction(userChange);
					intent.putExtra(key_userid,
							AppSite.getInstance(this).getUserID());

					intent.putExtra(key_username, AppSite.getInstance(this)
							.getUserName());
					intent.putExtra(key_isfirst, 1);
					this.sendBroadcast(intent);

				}
			} else {
				// A stored id of 0 means no user has been chosen yet, so the first row is chosen
				// and broadcast just as above.
				uitem.get(0).mStatus = 1;

				AppSite.getInstance(this).setUserID(uitem.get(0).mId);
				AppSite.getInstance(this).setUserName(uitem.get(0).mUserName);
				AppSite.getInstance(this).setUserNo(uitem.get(0).mUserName);

				Intent intent = new Intent();
				intent.setAction(userChange);
				intent.putExtra(key_userid,
						AppSite.getInstance(this).getUserID());

				intent.putExtra(key_username, AppSite.getInstance(this)
						.getUserName());
				intent.putExtra(key_isfirst, 1);
				this.sendBroadcast(intent);

			}

			BluetoothThread.log("当前用户id:" + AppSite.getInstance(this).getUserID()
					+ " " + AppSite.getInstance(this).getUserName());
			uadapter = new UserAdapter(this, uitem);
			mlist.setAdapter(uadapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		UserInfoModel item = (UserInfoModel) adapterView.getAdapter().getItem(position);
		if (item != null) {
			// The visitor row, matched without regard to case, cannot be opened for editing; other
			// rows open the editor with their id under request code 1.
			if (!item.mUserName.toLowerCase().equals("visitor")) {
				Intent i = new Intent(this, UserEditActivity.class);
				i.putExtra("id", item.mId);
				startActivityForResult(i, 1);
			}
		}
	}

}
