/*
 * Shows the current user's oximetry records between a start date and an end date, and keeps that
 * list current. Each date is held as separate year, zero-based month and day fields, is edited
 * through two date-picker dialogs, and is packed into a single integer key when load() queries
 * OxyManager. load() is the single refresh path. It runs at creation, on the OK button, after the
 * edit or bulk-delete screens return, after a single-record delete and on any of three broadcasts.
 * Each run also posts the user, and every record with a nonzero high SpO2, through UploadInfo. A
 * long-press deletes one record, and the delete button hands the range to OxyListExActivity.
 */
package com.app.soapp.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothThread;
import com.brivitec.common.DayInfo;
import com.brivitec.common.HaloToast;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.DayModel;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;
import com.brivitec.upload.PostDataModel;
import com.brivitec.upload.UploadInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class OxyListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener{
	ListView mlist = null;
	ArrayList<OxyInfoModel> mItems = new ArrayList<OxyInfoModel>();
	OxylistAdapter madapter = null;
	/**
	 * Today's packed date key. It is set only when type is 0 and is passed to the add screen as
	 * "date"; otherwise it stays 0.
	 */
	private int date = 0;
	/**
	 * Range fields hold zero-based months, as Calendar and DatePicker use them. These defaults
	 * survive only when type is nonzero and the intent lacks the matching extra.
	 */
	int startYear = 2013;  
	int startMonth = 7;  
	int startday = 7; 
	int endYear = 2013;  
	int endMonth = 7;  
	int endday = 7; 
	/**
	 * Intent extra "type": 0 makes the range end today, and any other value reads the range from
	 * intent extras.
	 */
	int type = 0;
	TextView txt_start = null;
	TextView txt_end = null;
	Button btn_ok;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oxylistactivity);	
		// These views must be found before load(), which writes both date labels and sets the list
		// adapter.
		txt_start =  (TextView)findViewById(R.id.txt_start);
		txt_end =  (TextView)findViewById(R.id.txt_end);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		txt_start.setOnClickListener(this);
		txt_end.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		Button btn_del = (Button)findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		type = this.getIntent().getIntExtra("type", 0);
		mlist = (ListView)findViewById(R.id.lv_list);		
		mlist.setOnItemClickListener(this);
		mlist.setOnItemLongClickListener(this);
		// Packed key example: 7 August 2013 has month 7, so 2013*10000 + 7*100 + 7 = 20130707.
		// Because months stay within 0..11 and days within 1..31, the keys sort in date order.
		if(type == 0){
			Calendar now = Calendar.getInstance(); 
			now.setTimeInMillis(System.currentTimeMillis());
			endYear = now.get(Calendar.YEAR); 
			endMonth = now.get(Calendar.MONTH); 
			endday = now.get(Calendar.DAY_OF_MONTH);
			date = endYear * 10000 + endMonth * 100 + endday;
			DayModel mode = new DayModel();
			mode.mDay = endday;
			mode.mMonth = endMonth;
			mode.mYear = endYear;
			// The start of the range is whatever date DayInfo.getMonthStartDay derives from today.
			mode = DayInfo.getMonthStartDay(mode);
			startYear = mode.mYear;
			startMonth = mode.mMonth;
			startday = mode.mDay;
			load();	
		}else{
			initData();
		}
		
		
		registerAppDownReceiver();
		BluetoothThread.log("OxyListActivity加载完成");
		SysExitUtil.activityList.add(this);
		
	}
	/**
	 * Keeps the receiver from being registered twice, and keeps unregisterReceiver from being
	 * called for a receiver that was never registered, which would throw.
	 */
	private boolean isRegister = false;
	private  void registerAppDownReceiver(){
	    	if(!isRegister){
	    		isRegister =true;
	    		IntentFilter filter=new IntentFilter();
	            filter.addAction("com.app.soapp.activitys.userChange");
	            filter.addAction("com.app.soapp.activitys.newRecords");
	            filter.addAction("com.app.soapp.activitys.recondChange");
	            this.registerReceiver(tabboroadcastReceiver,filter);
	    	}
	    }
	    private  void unregisterAppReceiver(){
	    	if(isRegister){
	        	isRegister =false;
	        	this.unregisterReceiver(this.tabboroadcastReceiver);
	    	}
	    }
	    @Override
		public void onDestroy() {
			super.onDestroy();
			unregisterAppReceiver();
		}
	    /**
	     * Every listed broadcast triggers a full reload; the intent's action and extras are not
	     * inspected.
	     */
	    private BroadcastReceiver tabboroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent!= null){
					load();
				}

			}
	    };
	private void initData(){
		startYear = this.getIntent().getIntExtra("startYear", startYear);
		startMonth = this.getIntent().getIntExtra("startMonth", startMonth);
		startday = this.getIntent().getIntExtra("startday", startday);
		endYear = this.getIntent().getIntExtra("endYear", endYear);
		endMonth = this.getIntent().getIntExtra("endMonth", endMonth);
		endday = this.getIntent().getIntExtra("endday", endday);
		load();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// Result code 1 reloads for any request. Request 44, the bulk-delete screen, reloads
		// whatever its result, so deletions made there show even after leaving it with Back.
		if(1 == resultCode){
			load();
		}else if(requestCode == 44){
			load();
		}
	}
	private void add(){
		Intent i = new Intent(OxyListActivity.this, AppOxyEditActivity.class);
		i.putExtra("date", date);
		startActivityForResult(i, 1);
	}
	
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_add:
			add();
			break;		
		case R.id.btn_del:
			Intent ii = new Intent(OxyListActivity.this,OxyListExActivity.class);
			ii.putExtra("startYear", startYear);
			ii.putExtra("startMonth", startMonth);
			ii.putExtra("startday", startday);
			ii.putExtra("endYear", endYear);
			ii.putExtra("endMonth", endMonth);
			ii.putExtra("endday", endday);
			startActivityForResult(ii, 44);
			break;		
		default:
			break;
		}
	}
	
	private void load(){
		// Labels show the year's last two digits and the month shifted to one-based. For example,
		// endMonth 7 is shown through DayInfo.getTime(8).
		txt_end.setText(DayInfo.getTime(endYear%100)+"-"+DayInfo.getTime(endMonth+1)+"-"+DayInfo.getTime(endday));
		txt_start.setText(DayInfo.getTime(startYear%100)+"-"+DayInfo.getTime(startMonth+1)+"-"+DayInfo.getTime(startday));
		// The list is rebuilt from scratch on each call, and a fresh adapter is set rather than
		// notifying the old one.
		mItems.clear();	
		ArrayList<OxyInfoModel> mlit =OxyManager.getByUserAndDates( AppSite.getInstance(this).getUserID(),startYear*10000 + startMonth*100 + startday, endYear*10000 + endMonth*100 + endday,DBOpenHelper.getSQLiteDatabase(this));
		SQLiteDatabase _db = DBOpenHelper.getSQLiteDatabase(this);
		UserInfoModel user = UserInfoManager.getByID(AppSite.getInstance(this).getUserID(),_db);
		UploadInfo uload = new UploadInfo();
		uload.postUserInfo(this, user);
		// A null or empty query result leaves mItems empty, so the list shows nothing.
		if(mlit != null && mlit.size() > 0){			
			mItems.addAll(mlit);		
		}		
		madapter = new OxylistAdapter(this,mItems);
		mlist.setAdapter(madapter);
		// Each reload posts every record in range again, not only new ones. The timestamp is
		// year-month-day hour:minute:second, with the month shifted to one-based.
		for(OxyInfoModel oxy :mItems ){
			String tempTime = new StringBuilder().append(StringUtil.getTime(oxy.mYear)).append("-")
					.append(StringUtil.getTime(oxy.mMonth+1)).append("-").append(StringUtil.getTime(oxy.mDay))
					.append(" ").append(StringUtil.getTime(oxy.mHour)).append(":").append(StringUtil.getTime(oxy.mMinite))
					.append(":").append(StringUtil.getTime(oxy.mSecond)).toString();
			PostDataModel pdm = new PostDataModel();
			pdm.setId("aaa");
			pdm.setPhonenumber(user.mUserPhone);
			pdm.setMhighspo2(new StringBuilder().append(oxy.mHighSpO2).toString());
			pdm.setMminspo2(new StringBuilder().append(oxy.mMinSpO2).toString());
			pdm.setMpulse(new StringBuilder().append(oxy.mPulse).toString());
			pdm.setMmcpulse("1");
			pdm.setMpjspo2("1");
			pdm.setMdatetime(tempTime);
			// Records whose high SpO2 is 0 are listed but not posted.
			if(oxy.mHighSpO2 != 0){
				new UploadInfo().postDataInfo(this, pdm);
			}
		}		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Opens the editor with the record id under request code 1, so a result code of 1 reloads
		// the list.
		OxyInfoModel site = (OxyInfoModel)(parent.getAdapter()).getItem(position);	
		if(site != null){
			Intent intent = new Intent(OxyListActivity.this, AppOxyEditActivity.class);
			intent.putExtra("id", site.mId);
			startActivityForResult(intent, 1);
		}
	}
	//打开开始时间设置
	boolean isOpenStart = false;
	private void openStartDate(){
		// While the flag is set, a tap clears it instead of opening a second dialog; any date
		// change in the picker and the confirm also clear it.
		if(!isOpenStart){
			isOpenStart = true;
			DatePicker mDatePicker = new DatePicker(this);
			// Picker changes write straight into the start fields. Nothing is queried until OK
			// calls load(), and the confirm button only refreshes the two labels.
			mDatePicker.init(startYear, startMonth, startday, new DatePicker.OnDateChangedListener(){

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					startYear = year;  
					startMonth = monthOfYear;  
					startday = dayOfMonth;
					isOpenStart = false;
					
				}});
			
			AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
			// The title is fixed from the date at opening and does not follow later picker
			// changes.
			timeDialog.setTitle(startYear + "-" + (startMonth + 1) + "-" + startday);
			timeDialog.setIcon(null);
			// Not cancelable, so the confirm button is the only way to close the dialog.
			timeDialog.setCancelable(false);
			timeDialog.setView(mDatePicker);
			timeDialog.setPositiveButton(getResources().getString(R.string.str_time_set_done),
					new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isOpenStart = false;
							txt_end.setText(DayInfo.getTime(endYear%100)+"-"+DayInfo.getTime(endMonth+1)+"-"+DayInfo.getTime(endday));
							txt_start.setText(DayInfo.getTime(startYear%100)+"-"+DayInfo.getTime(startMonth+1)+"-"+DayInfo.getTime(startday));
						}});
			timeDialog.show();
	
			
		}else{
			isOpenStart = false;
		}
	}
	boolean isOpenEnd = false;
	/**
	 * Mirrors openStartDate for the end fields, with isOpenEnd as its flag.
	 */
	private void openEndDate(){
		if(!isOpenEnd){
			isOpenEnd = true;
			DatePicker mDatePicker = new DatePicker(this);
			mDatePicker.init(endYear, endMonth, endday, new DatePicker.OnDateChangedListener(){

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					endYear = year;  
					endMonth = monthOfYear;  
					endday = dayOfMonth;
					isOpenEnd = false;
					
				}});
			
			AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
			timeDialog.setTitle(endYear + "-" + (endMonth + 1) + "-" + endday);
			timeDialog.setIcon(null);
			timeDialog.setCancelable(false);
			timeDialog.setView(mDatePicker);
			timeDialog.setPositiveButton(getResources().getString(R.string.str_time_set_done),
					new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isOpenEnd = false;
							txt_end.setText(DayInfo.getTime(endYear%100)+"-"+DayInfo.getTime(endMonth+1)+"-"+DayInfo.getTime(endday));
							txt_start.setText(DayInfo.getTime(startYear%100)+"-"+DayInfo.getTime(startMonth+1)+"-"+DayInfo.getTime(startday));
						}});
			timeDialog.show();
	
			
		}else{
			isOpenEnd = false;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Date edits take effect only here, when load() queries again with the current range.
		case R.id.btn_ok:
			load();
			break;	
		// Passes the same six range extras that OxyListExActivity reads in its initData, and
		// expects the return under request 44.
		case R.id.btn_del:
			Intent ii = new Intent(OxyListActivity.this,OxyListExActivity.class);
			ii.putExtra("startYear", startYear);
			ii.putExtra("startMonth", startMonth);
			ii.putExtra("startday", startday);
			ii.putExtra("endYear", endYear);
			ii.putExtra("endMonth", endMonth);
			ii.putExtra("endday", endday);
			startActivityForResult(ii, 44);
			break;	
		case R.id.txt_start:
			openStartDate();
			break;
		case R.id.txt_end:
			openEndDate();
			break;
		default:
			break;
		}
	}
	/**
	 * Record picked by the last long-press, which the delete listener removes. It is not cleared
	 * after deletion.
	 */
	OxyInfoModel currItem = null;
	//确认，取消删除事件
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	if(currItem != null){
        		OxyManager.deleteById(DBOpenHelper.getSQLiteDatabase(OxyListActivity.this), currItem.mId);
        		load();
        	}            	           
        }
    };

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		OxyInfoModel site = (OxyInfoModel)(parent.getAdapter()).getItem(position);	
		if(site != null){
			currItem = site;
			HaloToast.showInfoDialogE(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.str_del_record), this.listener, null, 
					getResources().getString(R.string.str_ok), getResources().getString(R.string.str_cancel));
		}
		// Returning true consumes the long-press, so the row's click handler does not also open
		// the editor.
		return true;
	}	
}
