/*
 * Runs the login screen, which makes sure a "Visitor" account exists in the local database and
 * then lets the user sign in by typing or picking a stored user name, register through
 * UserEditActivity, or continue as the visitor. Every successful path writes the chosen user's id
 * and name into the AppSite singleton, sets the guest flag, opens TabBarActivity and finishes this
 * screen. The user picker is a PopupWindow that is built on the first click of the select button
 * and reused after that; its list is filled from the database when it is built.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

public class UserLoginActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set by userLogin() to whether the typed name is exactly "Visitor"; it is static, so it stays
	 * set after this screen closes.
	 */
	public static boolean isLogin = false;
	public static boolean visitor = false;

	private ImageView image;
	private LinearLayout parent;

	private ArrayList<UserInfoModel> userDatas = new ArrayList<UserInfoModel>();

	private PopupWindow selectPopupWindow = null;
	private ListView listView = null;
	private int pwidth;
	/**
	 * Becomes true once initWedget() has built the popup, so the popup and its list are created
	 * only on the first select click.
	 */
	private boolean flag = false;
	private UserLoginAdapter optionsAdapter = null;
	private TextView mPhoneNumber;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		UserInfoModel uu = UserInfoManager.getByName(
				DBOpenHelper.getSQLiteDatabase(this), "Visitor");
		// The stored AppSite user is switched to the visitor only when the visitor row is created
		// here; if it already exists, the stored user stays as it was.
		if (uu == null) {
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

			AppSite.getInstance(this).setUserID(user.mId);
			AppSite.getInstance(this).setUserName(user.mUserName);
			AppSite.getInstance(this).setUserNo(user.mUserName);
		}
		// Guest mode is 0 here; only the visit button sets it to 1.
		AppSite.getInstance(this).setGest(0);

		load();
		byte[] b = "kaka".getBytes();
		Log.i("kaka", StringUtil.getString(b));
		Log.i("kakacrt", StringUtil.getString(DevSendHelper.getCrt(b)));
		Log.i("getConnectInfo",
				StringUtil.getString(DevSendHelper.getConnectInfo()));
		// Register in SysExitUtil.activityList; BaseActivity takes it out again at destroy.
		SysExitUtil.activityList.add(this);
	}

	private void load() {
		this.mPhoneNumber = ((TextView) findViewById(R.id.edit_login_phone_num));
		this.mPhoneNumber.setText(AppSite.getInstance(this).getUserName());
	}

	private void login() {

		UserInfoModel uu = UserInfoManager.getByName(
				DBOpenHelper.getSQLiteDatabase(this), this.mPhoneNumber
						.getText().toString());
		// Names match the database exactly, so an empty result shows the "wrong user name" dialog
		// and leaves the current AppSite user unchanged.
		if (uu != null) {
			AppSite.getInstance(this).setUserID(uu.mId);
			AppSite.getInstance(this).setUserName(uu.mUserName);
			AppSite.getInstance(this).setUserNo(uu.mUserName);
			AppSite.getInstance(this).setIsAutoLogin(true);
			AppSite.getInstance(this).setGest(0);
			Intent it = new Intent(this, TabBarActivity.class);
			startActivity(it);
			finish();
		} else {
			HaloToast
					.showInfoDialog(this, getResources().getString(
							R.string.app_name), getResources().getString(
							R.string.str_user_name_no_right), null);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from the registration screen means a user was created; the "id" extra
		// falls back to 0 if it is missing.
		if (resultCode == 1) {
			if (data != null) {
				AppSite.getInstance(this).setUserID(
						data.getIntExtra("id", 0));
				AppSite.getInstance(this).setUserName(
						data.getStringExtra("name"));
				AppSite.getInstance(this).setUserNo(
						data.getStringExtra("name"));
				AppSite.getInstance(this).setIsAutoLogin(true);
				AppSite.getInstance(this).setGest(0);

				Intent it = new Intent(this, TabBarActivity.class);
				startActivity(it);
				finish();
			}

		}
	}

	String postData = "";

	private void userLogin() {

		String nameString = this.mPhoneNumber.getText().toString();
		// Blank input never reaches the database lookup; it shows the "enter a name" prompt
		// instead.
		if (nameString != null && !nameString.equals("")) {

			// The comparison is case-sensitive, so "visitor" logs in as an ordinary user name and
			// leaves the flag false.
			if (nameString.equals("Visitor")) {
				visitor = true;
			} else {
				visitor = false;
			}
			login();

		} else {
			HaloToast
					.showInfoDialog(this, getResources().getString(
							R.string.app_name), getResources().getString(
							R.string.str_input_name), null);

		}
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_member_login) {

			userLogin();

		} else if (view.getId() == R.id.btn_user_regist) {
			startRegist();
		} else if (view.getId() == R.id.btn_visit) {
			UserInfoModel uu = UserInfoManager.getByName(
					DBOpenHelper.getSQLiteDatabase(this), "Visitor");
			if (uu == null) {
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

				AppSite.getInstance(this).setUserID(user.mId);
				AppSite.getInstance(this).setUserName(user.mUserName);
				AppSite.getInstance(this).setUserNo(user.mUserName);
			}

			else {

				AppSite.getInstance(this).setUserID(uu.mId);
				AppSite.getInstance(this).setUserName(uu.mUserName);
				AppSite.getInstance(this).setUserNo(uu.mUserName);

			}
			// Unlike the member login paths, this path leaves setIsAutoLogin untouched and sets
			// guest mode to 1.
			AppSite.getInstance(this).setGest(1);
			Intent it = new Intent(this, TabBarActivity.class);
			startActivity(it);
			finish();
		} else if (view.getId() == R.id.btn_excit) {
			finish();
		} else if (view.getId() == R.id.btn_select) {
			if (!flag) {
				initWedget();
				flag = true;
			}
			// After the branch above, flag is always true here, so every select click shows the
			// popup.
			if (flag) {
				popupWindwShowing();
			}

		}
	}

	private void startRegist() {
		Intent i = new Intent(this, UserEditActivity.class);
		startActivityForResult(i, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back still goes through the base handling, but false is returned to the caller instead
		// of its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 初始化数据资源
	 * 
	 */
	private void initDatas() {
		// The list is cleared and refilled in place because the adapter holds this same list
		// object.
		userDatas.clear();

		ArrayList<UserInfoModel> ul = UserInfoManager
				.getAll(DBOpenHelper.getSQLiteDatabase(this));

		if (ul != null && ul.size() > 0) {
			userDatas.addAll(ul);
		}
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopuWindow() {
		initDatas();
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.option_user_item, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		optionsAdapter = new UserLoginAdapter(this, userDatas);
		listView.setAdapter(optionsAdapter);

		// The width comes from the parent layout, measured on the first select click, so the
		// dropdown matches that row's width; the popup takes focus.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);

		// A background drawable is set so that touches outside the popup can close it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 弹出
	 */
	public void popupWindwShowing() {
		// Anchored below the parent layout and raised by 3 pixels so it sits against that row.
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	/**
	 * 初始化控件
	 */
	private void initWedget() {
		parent = (LinearLayout) findViewById(R.id.user_parent);
		pwidth = parent.getWidth();
		initPopuWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The chosen entry replaces the typed name and closes the popup; a null entry leaves both
		// as they are.
		String user = (String) adapterView.getAdapter().getItem(position);
		if (user != null) {

			mPhoneNumber.setText(user);
			dismiss();
		}

	}

}
