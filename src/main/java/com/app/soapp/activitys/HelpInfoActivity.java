/*
 * Shows a title and text passed in the "title" and "info" extras; when info is missing or empty
 * neither view is changed. The activity adds itself to SysExitUtil.activityList on create and
 * removes itself on destroy, and Back or btn_cancel finishes it.
 */
package com.app.soapp.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

public class HelpInfoActivity extends Activity{
	
	TextView mTitle = null;
	TextView mInfo =  null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpinfoactivity);
		mTitle = (TextView) findViewById(R.id.title);
		mInfo = (TextView) findViewById(R.id.txt_info);
		String info = this.getIntent().getStringExtra("info");
		
		// The title is set only together with a non-empty info, so a title passed alone is
		// ignored.
		if (info == null || info.equals("")) {
			
		} else {
			
			mTitle.setText(this.getIntent().getStringExtra("title"));
			mInfo.setText(info);
		}
	
		SysExitUtil.activityList.add(this);
	
	}
	@Override
	protected void onDestroy() {
		SysExitUtil.activityList.remove(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void btnClicked(View v)
	{ 
		switch(v.getId())
		{
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
