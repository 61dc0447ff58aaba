/*
 * Wheel picker for a date and a time passed in and returned as packed integers: "date" as yyyymmdd
 * and "time" as hhmmss. onCreate unpacks the extras into wheel positions, and the OK button packs
 * the positions back into an Intent with result code 1. Cancel, or a tap on the background,
 * finishes without result data.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;

import com.app.ebpapp.R;
import com.brivitec.common.SysExitUtil;

public class DateSelectActivity extends BaseActivity {
	WheelView hour = null;
	WheelView min = null;
	WheelView syear = null;
	WheelView smonth = null;
	WheelView sday = null;
	int vhour = 0;
	int vmin = 0;
	int vsyear = 0;
	int vsmonth = 0;
	int vday = 0;
	LinearLayout layout_bg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dateselect);
		syear = (WheelView) this.findViewById(R.id.syear);
		smonth = (WheelView) this.findViewById(R.id.smonth);
		sday = (WheelView) this.findViewById(R.id.sday);
		hour = (WheelView) this.findViewById(R.id.hour);
		min = (WheelView) this.findViewById(R.id.min);
		layout_bg =(LinearLayout)findViewById(R.id.layout_bg);
		int date =this.getIntent().getIntExtra("date", 0);
		int time =this.getIntent().getIntExtra("time", 0);
		
		// Example: time 143000 gives hour 14 and minute 30, with seconds dropped; date 20140315
		// gives year 2014 and day 15. Missing extras default to 0.
		vhour = (time /10000);
		vmin= ((time%10000)/100);
		 vsyear = (date /10000);
		 vsmonth= ((date%10000)/100);
		 vday= ((date%10000)%100);
		initDataEx();
		SysExitUtil.activityList.add(this);

	}

	private void initDataEx() {
		syear.setAdapter(new NumericWheelAdapter(2013,2050,"%02d"));
		syear.setLabel("");
		// The wheel covers 2013 to 2050, so the item is the year minus 2013; for example, 2014
		// becomes item 1.
		syear.setCurrentItem(vsyear-2013);
		syear.setCyclic(true);
		smonth.setAdapter(new NumericWheelAdapter(1, 12,"%02d"));
		smonth.setLabel("");
		smonth.setCurrentItem(vsmonth);
		smonth.setCyclic(true);
		sday.setAdapter(new NumericWheelAdapter(1, 31,"%02d"));
		sday.setLabel("");
		// Days start at 1, so the item is the day minus 1; day 15 becomes item 14.
		sday.setCurrentItem(vday-1);
		sday.setCyclic(true);
		hour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		hour.setLabel("");
		hour.setCurrentItem(vhour);
		hour.setCyclic(true);
		min.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		min.setLabel("");
		min.setCurrentItem(vmin);
		min.setCyclic(true);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		if (view.getId()==R.id.btn_ok) {
			Intent it  = new Intent();
			 
			// Seconds are always 0 here; hour item 14 and minute item 30 give 143000. For the
			// date, year item 1 gives 2014 and day item 14 gives 15.
			it.putExtra("time", hour.getCurrentItem()*10000+min.getCurrentItem()*100);
			it.putExtra("date", (syear.getCurrentItem()+2013)*10000+smonth.getCurrentItem()*100+sday.getCurrentItem()+1);
			// Result code 1, not RESULT_OK, so callers must test for 1.
			this.setResult(1, it);
			this.finish();
		}else if(view.getId()==R.id.btn_cancel){
			this.finish();
		}else if(view.getId()==R.id.layout_bg){
			this.finish();
		}

	}
}
