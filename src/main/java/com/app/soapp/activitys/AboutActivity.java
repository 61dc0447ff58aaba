/*
 * Shows the about screen with its title text and closes on the back key or the cancel button.
 * While alive it is listed in SysExitUtil.activityList, added in onCreate and removed in
 * onDestroy.
 */
package com.app.soapp.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

public class AboutActivity extends Activity {
	TextView mTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aboutactivity);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getString(R.string.str_about_title));

		// Registers this activity in the shared SysExitUtil list; onDestroy removes it again.
		SysExitUtil.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		SysExitUtil.activityList.remove(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by finishing here and returning false instead of passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the btn_cancel id closes the screen; any other view id is ignored.
	 */
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
