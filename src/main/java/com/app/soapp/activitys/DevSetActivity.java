/*
 * Shows a list of three device-setting entries and routes a tap to a handler chosen by the entry's
 * mID rather than its position; the alert entry opens AlertSetActivity.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.adapters.SiteListAdapter;
import com.brivitec.common.SysExitUtil;
import com.brivitec.data.model.SiteModel;

import java.util.ArrayList;

/**
 * 设置
 * @ClassName: DevSetActivity
 * @Description: 设备设置
 */
public class DevSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView lsitview;
	ArrayList<SiteModel> mItems = new ArrayList<SiteModel>();
	SiteListAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_dev_set);
		
		lsitview = (ListView) findViewById(R.id.com_listview);
		lsitview.setOnItemClickListener(this);
		
		//top
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.str_help_devargset));
		initData();		
		SysExitUtil.activityList.add(this);
		

	}

	/**
	 * Public with a single View parameter, the form an android:onClick layout attribute needs;
	 * only btn_cancel is handled.
	 */
	public void btnClicked(View view) {

		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
	
	
	private void initData() {
		// Clearing first keeps a repeated call from adding the entries twice.
		mItems.clear();
		SiteModel model = new SiteModel();
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_dev_RTC_set);
		// mID, not list position, is what onItemClick switches on, so entries can be reordered as
		// long as IDs 1 to 3 stay.
		model.mID = 1;
		mItems.add(model);
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_dev_alert_set);
		model.mID = 2;
		mItems.add(model);
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_dev_max_qiya_set);
		model.mID = 3;
		mItems.add(model);
		
		adapter = new SiteListAdapter(this,
				mItems);
		lsitview.setAdapter(adapter);
	}
	
	//设置蓝牙设备时间
	private void setRTCValue()
	{
	}
	
	//设置报警
	private void setAlert()
	{
		Intent intent = new Intent(DevSetActivity.this, AlertSetActivity.class);
		startActivity(intent);
	}
	//设置最大气压
	private void seQiYa()
	{
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		
		// The item comes from the adapter bound in initData; a tap whose mID has no case does
		// nothing.
		SiteModel item =(SiteModel) parent.getAdapter().getItem(position);
		if (item!=null)
		{
			switch(item.mID)
			{
			case 1://设置设备时间
				setRTCValue();
				break;
			case 2://设置报警
				setAlert();
				break;	
			case 3://设置最大气压
				seQiYa();
				break;	
			}//end switch
		}//end if	
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes here instead of going through super.onKeyDown; the false return marks
			// the key as not consumed.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

			@Override
			protected void onDestroy() {
				super.onDestroy();
			}
}
