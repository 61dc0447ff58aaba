/*
 * Displays the oximetry records held in the static mItems list without querying the database. This
 * class never adds to the list. It empties the list on cancel and in onDestroy, so its contents
 * are shown for one visit.
 */
package com.app.soapp.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;
import com.brivitec.data.model.OxyInfoModel;

import java.util.ArrayList;

public class OxyReadListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	ListView mlist = null;
	/**
	 * Public and static, so its contents outlive any single instance until cleared.
	 */
	public static ArrayList<OxyInfoModel> mItems = new ArrayList<OxyInfoModel>();
	OxylistAdapter madapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oxyreadlistactivity);	
		mlist = (ListView)findViewById(R.id.lv_list);	
		load();	
		SysExitUtil.activityList.add(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns false; onDestroy still clears the list.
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
			// The list is cleared before finishing, so nothing stale remains for the next visit.
			mItems.clear();
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mItems.clear();
	}
	private void load(){
		madapter = new OxylistAdapter(this,mItems);
		mlist.setAdapter(madapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		OxyInfoModel site = (OxyInfoModel)(parent.getAdapter()).getItem(position);	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			break;	
		case R.id.btn_del:
			break;	
		default:
			break;
		}
	}
	
	
	
}
