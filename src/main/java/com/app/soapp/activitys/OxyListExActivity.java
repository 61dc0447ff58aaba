/*
 * Lets the user select several oximetry records in a date range and delete them together. The
 * range arrives as six intent extras, and load() queries it, marking every record unselected
 * through MStatus (1 selected, 0 not) and switching select-all off. Row taps and the select-all
 * button flip MStatus and keep isall and the button drawable in step. The delete button asks for
 * confirmation only when some row is selected. The confirm listener then deletes the selected ids,
 * reloads, and closes the screen once nothing is left.
 */
package com.app.soapp.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

public class OxyListExActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView mlist = null;
	ArrayList<OxyInfoModel> mItems = new ArrayList<OxyInfoModel>();
	OxylistExAdapter madapter = null;
	int startYear = 2013;  
	int startMonth = 7;  
	int startday = 7; 
	int endYear = 2013;  
	int endMonth = 7;  
	int endday = 7; 
	Button btn_all ;
	boolean isall = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_oxy_del);	
		mlist = (ListView)findViewById(R.id.lv_list);
		mlist.setOnItemClickListener(this);
		// btn_all must be found before initData(), since load() sets its drawable.
		btn_all = (Button)findViewById(R.id.rd_all);
		initData();	
		SysExitUtil.activityList.add(this);
	}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as not handled; other keys get the default
		// handling.
		boolean ret = false;  
		switch (keyCode) {  
		case KeyEvent.KEYCODE_BACK:  
			this.finish();
			break;        
		default:  
			ret = super.onKeyDown(keyCode, event);  
			break;  
		}  
		return ret;  
	}
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_del:
			// Deletion is offered only when at least one row has MStatus 1; otherwise an info
			// dialog says nothing is selected.
			boolean isselected = false;
			for(int i=0; i<mItems.size(); i++){
				if(mItems.get(i).MStatus == 1){
					isselected = true;
					break;
				}
			}
			if(isselected){
				HaloToast.showInfoDialogE(this, getResources().getString(R.string.app_name),
						getResources().getString(R.string.str_del_record), listener, null, 
						getResources().getString(R.string.str_ok), getResources().getString(R.string.str_cancel));
			}else{
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.str_noselecteddelrecord),null);
			}
			break;
		case R.id.rd_all:
			// Select-all flips isall and applies it to every row, so with three rows all three
			// become 1 when it turns on. A new adapter is then set to redraw the list.
			isall = !isall;
			if(isall){
				btn_all.setBackgroundResource(R.drawable.schecked);
				for(int i=0; i<mItems.size(); i++){
					mItems.get(i).MStatus = 1;
				}
			}else{
				btn_all.setBackgroundResource(R.drawable.scheckno);
				for(int i=0; i<mItems.size(); i++){
					mItems.get(i).MStatus = 0;
				}
			}
			madapter = new OxylistExAdapter(this,mItems);
			mlist.setAdapter(madapter);
			break;
		
		default:
			break;
		}
	}
	
	//确认，取消删除事件
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	for(int i =0 ;i< mItems.size(); i++){
        		if(mItems.get(i).MStatus == 1){
        			OxyManager.deleteById(DBOpenHelper.getSQLiteDatabase(OxyListExActivity.this), mItems.get(i).mId);
        		}
        	}
        	// After deleting, load() queries the same range again, and an empty result closes the
        	// screen.
        	load();
    		if(mItems.size() == 0){
    			finish();
    		}
        }
    };
	private void load(){
		mItems.clear();
		ArrayList<OxyInfoModel> mlit =OxyManager.getByUserAndDates( AppSite.getInstance(this).getUserID(),startYear*10000 + startMonth*100 + startday, endYear*10000 + endMonth*100 + endday,DBOpenHelper.getSQLiteDatabase(this));
		if(mlit != null && mlit.size() > 0){			
			mItems.addAll(mlit);	
			for(int i =0; i<mItems.size(); i++){
				mItems.get(i).MStatus = 0;
			}
		}
		// Each load starts with nothing selected, matching the MStatus reset above.
		isall = false;
		btn_all.setBackgroundResource(R.drawable.scheckno);
		madapter = new OxylistExAdapter(this,mItems);
		mlist.setAdapter(madapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		OxyInfoModel site = (OxyInfoModel)(parent.getAdapter()).getItem(position);	
		if(site != null){
			if(site.MStatus == 1){
				site.MStatus = 0;
				boolean isselected = false;
				for(int i=0; i<mItems.size(); i++){
					if(mItems.get(i).MStatus == 1){
						isselected = true;
						break;
					}
				}
				// One row is now off, so select-all is off too.
				if(isall || !isselected){
					isall = false;
					btn_all.setBackgroundResource(R.drawable.scheckno);
				}
			}else{
				site.MStatus = 1;
				// Here hasUnselected is true when at least one row is still unselected. The select-all
				// button turns on only when none are.
				boolean hasUnselected = false;
				for(int i=0; i<mItems.size(); i++){
					if(mItems.get(i).MStatus == 0){
						hasUnselected = true;
						break;
					}
				}
				if(!hasUnselected){
					isall = true;
					btn_all.setBackgroundResource(R.drawable.schecked);
				}
			}
			// A new adapter is set so the changed selection marks are redrawn.
			madapter = new OxylistExAdapter(this,mItems);
			mlist.setAdapter(madapter);
		}
	}
}
