/*
 * Lets the user pick stored users and delete them in bulk. load fills mItems with every user
 * except the signed-in one and any named admin in any letter case, and marks each one checked. Row
 * taps and the rd_all toggle change each item's mStatus and keep isall and the toggle icon in
 * step. The delete button asks for confirmation, and listener then deletes the checked users and
 * their records, reloads, and closes the screen once no users remain. mItems is the same list the
 * adapter draws from.
 */
package com.app.soapp.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

public class UserDelActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView mlist = null;
	/**
	 * The adapter holds this same list, so any change here shows after notifyDataSetChanged.
	 * mStatus 1 marks a row for deletion and 0 leaves it.
	 */
	ArrayList<UserInfoModel> mItems = new ArrayList<UserInfoModel>();
	UserExAdapter madapter = null;
	Button btn_all;
    /**
     * Says whether every row is checked. It starts true because load marks all rows 1, and the
     * rd_all drawable is always set to match it.
     */
    boolean isall = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_oxy_del);
		this.mlist = (ListView) this.findViewById(R.id.lv_list);
		this.mlist.setOnItemClickListener(this);
		this.btn_all = (Button)this.findViewById(R.id.rd_all);
    	// Runs only after mlist and btn_all are bound, because load sets the button background and
    	// attaches the adapter to the list.
    	this.initData();

		TextView  txt_high = (TextView)this.findViewById(R.id.title);
		txt_high.setText(this.getResources().getString(R.string.str_del_user_title));
		
		SysExitUtil.activityList.add(this);
	}
	private void initData() {
		this.load();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false without passing the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		   this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_del:
			// The confirmation dialog only appears if at least one row is checked; otherwise an
			// info dialog reports that nothing is selected.
			boolean isSel = false;
			for(int i=0;i<this.mItems.size();i++){
				if(this.mItems.get(i).mStatus == 1){
					isSel = true;
					break;
				}
			}
			if(isSel){
				// The positive button runs listener, which does the deletion; the negative button
				// has a null listener.
				HaloToast.showInfoDialogE(UserDelActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_del_user), this.listener,  null,this.getResources().getString(R.string.str_ok),this.getResources().getString(R.string.str_cancel));
			}else{
				HaloToast.showInfoDialog(UserDelActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_noselecteddelrecord), null);
			}
			break;
		case R.id.rd_all:
			// Flips isall first and then sets every row to match. For example, with three rows at
			// 1, one press sets all three to 0 and shows the unchecked icon.
			this.isall = !this.isall;
			if(this.isall){
				this.btn_all.setBackgroundResource(R.drawable.schecked);
				for(int i=0;i<this.mItems.size();i++){
					this.mItems.get(i).mStatus = 1;
				}
			}else{
				this.btn_all.setBackgroundResource(R.drawable.scheckno);
				for(int i=0;i<this.mItems.size();i++){
					this.mItems.get(i).mStatus = 0;
				}
			}
			this.madapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads all users from the database and keeps those whose id differs from the AppSite user id
	 * and whose lowercased name is not admin. Each kept user is preselected, so isall resets to
	 * true and a new adapter is attached.
	 */
	private void load() {
		this.mItems.clear();
		ArrayList<UserInfoModel> tmpItems =  UserInfoManager.getAll(DBOpenHelper.getSQLiteDatabase(this));

		// A null or empty result leaves mItems empty and the list blank.
		if (tmpItems != null && tmpItems.size() > 0) {
			for (int i = 0; i < tmpItems.size(); i++) {
				if(tmpItems.get(i).mId != AppSite.getInstance(UserDelActivity.this).getUserID()&&tmpItems.get(i).mUserName.toLowerCase().equals("admin") == false){
				   tmpItems.get(i).mStatus= 1;
				   this.mItems.add(tmpItems.get(i));
				}
			}
		}
		this.isall = true;
		btn_all.setBackgroundResource(R.drawable.schecked);
		this.madapter = new UserExAdapter(this, this.mItems);
        this.mlist.setAdapter(this.madapter);
	}
	/**
	 * For each checked user, deletes the user row and, through OxyManager, the rows stored under
	 * that user id. It then reloads, and if no users remain the activity finishes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface di, int i) {
			for(int k=0;k<mItems.size();k++){
				if(mItems.get(k).mStatus == 1){
					int index = k;
					UserInfoManager.deleteById(DBOpenHelper.getSQLiteDatabase(UserDelActivity.this),mItems.get(index).mId);
					OxyManager.deleteByUserId(DBOpenHelper.getSQLiteDatabase(UserDelActivity.this),mItems.get(index).mId);
				}
			}
			load();
			if(mItems.size() == 0){
				UserDelActivity.this.finish();
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// The adapter returns the same object that mItems holds, so setting its mStatus changes
		// the list directly.
		UserInfoModel site = (UserInfoModel) arg0.getAdapter().getItem(arg2);
		if(site != null){
			// Unchecking a row: if no row is still at 1, isall becomes false and the toggle shows
			// unchecked. For example, with A=1 and B=0, tapping A leaves nothing checked.
			if(site.mStatus == 1){
				site.mStatus = 0;
				boolean isHas = false;
				for(int j=0;j<this.mItems.size();j++){
					if(this.mItems.get(j).mStatus == 1){
						isHas = true;
						break;
					}
				}
				if(isHas == false){
					this.isall = false;
					this.btn_all.setBackgroundResource(R.drawable.scheckno);
				}
			}else{
				// Checking a row: if no row is still at 0, every row is selected, so isall becomes
				// true.
				site.mStatus = 1;
				boolean isHas = false;
				for(int j=0;j<this.mItems.size();j++){
					if(this.mItems.get(j).mStatus == 0){
						isHas = true;
						break;
					}
				}
				if(isHas == false){
					this.isall = true;
					this.btn_all.setBackgroundResource(R.drawable.schecked);
				}
			}
			this.madapter.notifyDataSetChanged();
		}
	}
}
