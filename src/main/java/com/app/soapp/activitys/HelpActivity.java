/*
 * Shows the settings menu as a list of ten entries and dispatches a tap by the entry's mID: most
 * cases start another activity, backup and restore go to BakHelper, and device shutdown goes
 * through the static connection held by OxyFromDevActivity. Choosing a device via
 * BluetoothDevListAcitivity returns through onActivityResult, which stores the address in AppSite
 * and broadcasts a tab switch and a device-change notice.
 */
package com.app.soapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.adapters.SiteListAdapter;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.model.SiteModel;
import com.brivitec.sohealth.clock.ClockListActivity;

import java.util.ArrayList;

/**
 * 设置
 * @ClassName: HelpActivity
 * @Description: 设置显示
 */
public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Request code passed by both setDev and openFenXiang, so an OK result carrying data from
	 * either screen reaches the same branch of onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 7;
	ListView lsitview;
	ArrayList<SiteModel> mItems = new ArrayList<SiteModel>();
	
	SiteListAdapter adapter = null;
	public static final String key_from="from";
	LinearLayout adview =null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpmanageractivity);
		
		lsitview = (ListView) findViewById(R.id.com_listview);
		lsitview.setOnItemClickListener(this);
		
		
		//top
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.str_tab5));
		
	
		initData();		
		BluetoothThread.log("HelpActivity加载完成");
		SysExitUtil.activityList.add(this);
		
	}


	//初始化数据
	private void initData() {		
		SiteModel model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_help_ceiliang_clock);
		// Each mID must match a case in onItemClick; the order of additions here sets display
		// order only.
		model.mID = 1;
		model.mImgId = R.drawable.ic_clock;
		mItems.add(model);
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_dev_alert_set);
		model.mID = 12;
		model.mImgId = R.drawable.ic_set;
		mItems.add(model);
		
		model = new SiteModel();
		model.mID = 3;
		model.mImgId= R.drawable.ic_blue_set;
		model.mTitle = getResources().getString(R.string.str_help_devset);
		mItems.add(model);
		
		model = new SiteModel();
		model.mID = 6;
		model.mImgId= R.drawable.ic_bz;
		model.mTitle = getResources().getString(R.string.str_help_colorset);
		mItems.add(model);
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_help_databak);
		model.mID = 8;
		model.mImgId = R.drawable.ic_beifen;
		mItems.add(model);
		
		model = new SiteModel();
		model.mTitle = getResources().getString(R.string.str_help_datacomebak);
		model.mID = 9;
		model.mImgId = R.drawable.ic_huifu;
		mItems.add(model);
		model = new SiteModel();
		model.mID = 4;
		model.mTitle =  getResources().getString(R.string.str_help_about);
		model.mImgId = R.drawable.ic_aboat;
		mItems.add(model);
		
		model = new SiteModel();
		model.mID = 5;
		model.mTitle = getResources().getString(R.string.str_help_helpnew);
		model.mImgId =R.drawable.ic_help;
		mItems.add(model);
		
		model = new SiteModel();
		model.mID = 10;
		model.mTitle = getResources().getString(R.string.str_help_fenxiang);
		model.mImgId =R.drawable.ic_fenxiang;
		mItems.add(model);
		
		model = new SiteModel();
		model.mID = 15;
		model.mTitle =  getResources().getString(R.string.str_quit);
		model.mImgId = R.drawable.ic_aboat;
		mItems.add(model);
		
		
		adapter = new SiteListAdapter(this,
				mItems);
		lsitview.setAdapter(adapter);
	}
	public void about() {
		Intent  intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	public void modifyPressure() {
		// Only when OxyFromDevActivity.mCheckHelper is non-null is m_isclose set and the pressure
		// screen opened; otherwise a dialog with str_jiaozheng_shibai is shown.
		if(null!=OxyFromDevActivity.mCheckHelper){
			OxyFromDevActivity.m_isclose=true;
			Intent  intent = new Intent(this,ModifyPressureActivity.class);
			startActivity(intent);
		}else{
			HaloToast.showInfoDialog(this, this.getResources()
					.getString(R.string.app_name),
					this.getResources().getString(
							R.string.str_jiaozheng_shibai),null);
		}
		
	}
	
	// app帮助

	private void help() {
		Intent intent = new Intent(this, HelpInfoActivity.class);
		startActivity(intent);
	}

/**
 *
 * @param type
 */
	private void openClockSet(int type) {
		Intent intent = new Intent(this, ClockListActivity.class);
		// The type extra carries 0 for mID 1 and 1 for mID 11, as passed by onItemClick.
		intent.putExtra("type", type);
		startActivity(intent);
	}
	public void colorSet(){
        Intent  it = new Intent(this, ColorNewSetActivity.class);
        startActivity(it);
	}
	
	
	private void setDev() {
		Intent it = new Intent(this, BluetoothDevListAcitivity.class);
		// startActivityForResult so the chosen device comes back through onActivityResult.
		this.startActivityForResult(it, REQUEST_ENABLE_BT);
	}

	private void openBZDevSet(){
		Intent intent = new Intent(this, SeeOxyBZActivity.class);
		startActivity(intent);
	}
	
	//选择蓝牙设备返回数据
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// data is checked first so getStringExtra is never called on null; a missing addr
			// extra still passes null to setXueYaAddr.
			if (data != null && resultCode == RESULT_OK
					&& requestCode == REQUEST_ENABLE_BT) {
				// 处理
				String addr = data.getStringExtra("addr");
				AppSite.getInstance(this).setXueYaAddr(addr);
				// The tab change, with tab index 1 in its extra, is broadcast before the
				// bluetooth_change notice; receivers are matched by action string only.
				Intent it = new Intent();
				it.putExtra("com.app.soapp.activitys.TabActivity.tabIndex", 1);
				it.setAction("com.app.soapp.activitys.TabActivity.tabChange");
				sendBroadcast(it); // 发送
				//蓝牙设备改变
				Intent intent = new Intent();
				intent.setAction("bluetooth_change");
				intent.putExtra("bluetooth_change",1);
				sendBroadcast(intent);
				
				
				
			}
		}
	
	public void showCheckDialog(String message) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message)
		 .setPositiveButton("确定", new DialogInterface.OnClickListener(){
			 @Override
				public void onClick(DialogInterface dialog, int which) {
				// The OK button calls SysExitUtil.exit() rather than only dismissing the dialog.
				SysExitUtil.exit();
				}
		  }).show();
		
	}
	
	private void openFenXiang(){
		Intent it = new Intent(this, InfoFenXiangActivity.class);
		// Same request code as setDev; see REQUEST_ENABLE_BT.
		this.startActivityForResult(it, REQUEST_ENABLE_BT);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SiteModel item = (SiteModel) parent.getAdapter().getItem(position);
		if (item != null) {
			switch (item.mID) {
			case 6:
				colorSet();			
				break;
			case 14:
				//设置设备的修带压
				modifyPressure();			
				break;
			case 10:
				openFenXiang();			
				break;
				
			case 1:
				openClockSet(0);
				break;
			case 11:
				openClockSet(1);
				break;
			case 2:
				setWorkTimeSet();
				break;
			case 12:
				setAlert();
				break;
			case 3:
				setDev();
				break;
			case 13://关闭设备
				close();
				break;
			case 7:
				openBZDevSet();
				break;
			case 4:
				about();
				break;
			case 5:
				help();
				break;
			// Backup and restore run directly in the tap handler with this activity as context.
			case 8:
				//备份
				BakHelper.backupData(this);
				break;
			case 9:
				BakHelper.restoreData(this);
				break;
			// finish() closes only this screen; showCheckDialog is the path that calls
			// SysExitUtil.exit().
			case 15://退出
				finish();
				break;
			}
		}
	}
	
	
	private void setWorkTimeSet() {
		Intent intent = new Intent(this, DevWorkTimeSetExActivity.class);
		startActivity(intent);
	}
	private void setAlert() {
		Intent intent = new Intent(this, AlertSetActivity.class);
		startActivity(intent);
	}
	private void close() {
		// Sending requires a non-null mCheckHelper that reports isConnect(); otherwise the
		// str_dev_nonable dialog is shown and nothing is sent.
		if (OxyFromDevActivity.mCheckHelper!=null && OxyFromDevActivity.mCheckHelper.isConnect())
		{
			// A 5-byte frame with command 0x42 and no payload, built by getCmd.
			byte data[] = DevSendHelper.getCloseInfo();
			// sendMsg's boolean result picks the failure or success dialog; both use the app name
			// as title.
			if (!OxyFromDevActivity.sendMsg(data))
			{
				HaloToast.showInfoDialog(this, this.getResources()
						.getString(R.string.app_name),
						this.getResources().getString(R.string.str_dev_close_fail),null);
			}//end if			
			else
			{
				HaloToast.showInfoDialog(this, this.getResources()
						.getString(R.string.app_name),
						this.getResources().getString(R.string.str_dev_close_ok),null);
			}//end else
		}//end if
		else
		{
			HaloToast.showInfoDialog(this, this.getResources()
					.getString(R.string.app_name),
					this.getResources().getString(R.string.str_dev_nonable),null);
		}//end else
				
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
