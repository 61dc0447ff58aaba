/*
 * Shows a fixed legend table in a list: a header row of column titles, then seven rows that each
 * pair a level name with two range texts and a color. The rows are built in onCreate and handed to
 * OxyBZAdapter. The cancel button closes the screen.
 */
package com.app.soapp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.model.SiteModel;

import java.util.ArrayList;

public class SeeOxyBZActivity extends BaseActivity {
	ListView mlist = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_oxy_bz);

		mlist = (ListView) this.findViewById(R.id.lv_list);

		// The order rows are added here is the order they appear on screen. The first row is the
		// header and has no mImgId set.
		ArrayList<SiteModel> mItems = new ArrayList<SiteModel>();
		
		SiteModel model = new SiteModel();
		model.mTitle = this.getResources().getString(R.string.str_levelname);
		model.mInfo = this.getResources().getString(R.string.str_shousuoya);
		model.mRemark = this.getResources().getString(R.string.str_shuzhangya);
		mItems.add(model);
		
		SiteModel model1 = new SiteModel();
		model1.mTitle = this.getResources().getString(R.string.str_colorname_level0);
		// mInfo and mRemark hold range text that is shown as-is in the two columns. mImgId takes
		// ShareInfoManager.getColor for indexes 5 through 11 in level order.
		model1.mInfo = "<120";
		model1.mRemark = "<80";
		model1.mImgId = ShareInfoManager.getColor(this, 5);
		mItems.add(model1);
		
		SiteModel model2 = new SiteModel();
		model2.mTitle = this.getResources().getString(R.string.str_colorname_level1);
		model2.mInfo = "120~130";
		model2.mRemark = "80~85";
		model2.mImgId = ShareInfoManager.getColor(this, 6);
		mItems.add(model2);
		
		SiteModel model3 = new SiteModel();
		model3.mTitle = this.getResources().getString(R.string.str_colorname_level2);
		model3.mInfo = "130~139";
		model3.mRemark = "86~90";
		model3.mImgId = ShareInfoManager.getColor(this, 7);
		mItems.add(model3);
		
		SiteModel model4 = new SiteModel();
		model4.mTitle = this.getResources().getString(R.string.str_colorname_level3);
		model4.mInfo = "140~150";
		model4.mRemark = "91~95";
		model4.mImgId = ShareInfoManager.getColor(this, 8);
		mItems.add(model4);
		
		SiteModel model5 = new SiteModel();
		model5.mTitle = this.getResources().getString(R.string.str_colorname_level4);
		model5.mInfo = "150~160";
		model5.mRemark = "96~100";
		model5.mImgId = ShareInfoManager.getColor(this, 9);
		mItems.add(model5);
		
		SiteModel model6 = new SiteModel();
		model6.mTitle = this.getResources().getString(R.string.str_colorname_level5);
		model6.mInfo = "160~180";
		model6.mRemark = "100~110";
		model6.mImgId = ShareInfoManager.getColor(this, 10);
		mItems.add(model6);
		
		SiteModel model7 = new SiteModel();
		model7.mTitle = this.getResources().getString(R.string.str_colorname_level6);
		model7.mInfo = ">180";
		model7.mRemark = ">110";
		model7.mImgId = ShareInfoManager.getColor(this, 11);
		mItems.add(model7);
				
		
		// The adapter receives this list itself, and nothing changes the rows after this point.
		OxyBZAdapter adp = new OxyBZAdapter(this, mItems);
		mlist.setAdapter(adp);

		// Adds itself to SysExitUtil.activityList. BaseActivity removes it at destroy.
		SysExitUtil.activityList.add(this);
	}
	
	/**
	 * Only btn_cancel has an effect, finishing the activity; clicks from any other view are
	 * ignored.
	 */
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		default:
			break;
		}
	}
}
