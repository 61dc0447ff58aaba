/*
 * Hosts five activities as tabs in a TabHost and switches between them through five separate
 * buttons. onCreate opens the database and creates its tables, adds one tab per activity, and
 * registers a receiver so other screens can switch tabs by broadcasting the tabChange action with
 * a tabIndex extra. It then stores a fixed color palette, opens tab 1, checks for a Bluetooth
 * adapter and sets window flags. onDestroy closes the database, unregisters the receiver and ends
 * the whole process.
 */
package com.app.soapp.activitys;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.brivitec.bluetooth.BluetoothHelper;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.sql.DBOpenHelper;
import com.brivitec.data.sql.DatabaseCreater;

public class TabBarActivity extends TabActivity {
	Button tab0;
	Button tab1;
	Button tab2;
	Button tab3;
	Button tab4;
	
	BluetoothHelper mBluetoothHelper = null;
	private Intent mIntent0;
	private Intent mIntent1;
	private Intent mIntent2;
	private Intent mIntent3;
	private Intent mIntent4;
	/**
	 * These are the broadcast action and int extra key that other screens use to pick a tab. The
	 * receiver reads the extra with a default of 0, so a broadcast without it opens tab 0.
	 */
	public final static String tabChange = "com.app.soapp.activitys.TabActivity.tabChange";
	public final static String tabIndex = "com.app.soapp.activitys.TabActivity.tabIndex";
	/**
	 * Each tab has a tag and a label. tabChange selects tabs by these tags, so each tag must stay
	 * unique and match between setupIntent and tabChange.
	 */
	private static final String KTABS_TAG0 = "tid0";
	private static final String KTABS_RES0 = "res0";
	private static final String KTABS_TAG1 = "tid1";
	private static final String KTABS_RES1 = "res1";
	private static final String KTABS_TAG2 = "tid2";
	private static final String KTABS_RES2 = "res2";
	private static final String KTABS_TAG3 = "tid3";
	private static final String KTABS_RES3 = "res3";
	private static final String KTABS_TAG4 = "tid4";
	private static final String KTABS_RES4 = "res4";
	private TabHost mTabHost = null;
	private SQLiteDatabase database = null;
	/**
	 * Guards registering and unregistering so each happens at most once, because unregistering a
	 * receiver that is not registered throws.
	 */
	private boolean isRegister=false;
	private BroadcastReceiver tabboroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context acontext, Intent intent) {
			if (intent != null) {
				tabChange(intent.getIntExtra(tabIndex, 0));
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("TabBarActivity", "onCreate");
		setContentView(R.layout.tab_bar_activity);
		Log.i("TabBarActivity", "setContentView");
		// The database is opened and its tables created before the tabs are added, so the tab
		// activities run after that step.
		openDb();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		Log.i("TabBarActivity", "TabHost");
		tab0 = (Button) findViewById(R.id.btn_tag1);
		tab1 = (Button) findViewById(R.id.btn_tag2);
		tab2 = (Button) findViewById(R.id.btn_tag3);
		tab3 = (Button) findViewById(R.id.btn_tag4);
		tab4 = (Button) findViewById(R.id.btn_tag5);
		tab0.setBackgroundResource(R.drawable.tabex);
		mIntent0 = new Intent(this, UserManagerActivity.class);
		mIntent1 = new Intent(this, OxyFromDevActivity.class);
		mIntent2 = new Intent(this, AppStatNewActivity.class);
		mIntent3 = new Intent(this, OxyListActivity.class);
		mIntent4 = new Intent(this, HelpActivity.class);

		// setupIntent needs the intents assigned above. tabChange needs the button lookups, since
		// it sets their backgrounds.
		setupIntent();
		registerAppDownReceiver();
		initColor();
		// Starts on index 1, the OxyFromDevActivity tab, with its button shown as focused.
		tabChange(1);
		
		// A missing adapter only shows a toast, and the tabs stay usable.
		mBluetoothHelper = BluetoothHelper.getInstance(this);
		if(!mBluetoothHelper.isExistsBlueAdapter())
		{
			Toast.makeText(this, getResources().getString(R.string.str_dev_nonable),Toast.LENGTH_LONG).show();
		}
		setWindow();
		SysExitUtil.activityList.add(this); 

	}
	private void setWindow()
	{
		// The window type and flags let the activity show over the lock screen, dismiss it, turn
		// the screen on and keep it on.
		getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try
		{
			// Any exception from the keyguard or power service is caught, so onCreate carries on
			// when either one fails.
			KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardLock kl = km.newKeyguardLock("unLock");
			//解锁
			kl.disableKeyguard();
			//获取电源管理器对象（亮屏）
			PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			wl.acquire();
		}
		catch(Exception e)
		{
			
		}
	}
	private void initColor()
	{
		// Stores a palette by index in shared settings. Indexes 0 to 4 get yellow, red, green,
		// blue and magenta, indexes 5 to 11 get other colors, and index 21 gets a pale pink. This
		// runs on every create, so these values are written again each time.
		ShareInfoManager.setIsSetCorlor(this, true);
		
		int color = Color.rgb(255, 0, 0);
		ShareInfoManager.setColor(this, 1, color);
		
		color = Color.rgb(0, 255, 0);
		ShareInfoManager.setColor(this, 2, color);
		
		color = Color.rgb(0, 0, 255);
		ShareInfoManager.setColor(this, 3, color);
		
		color = Color.rgb(255, 0, 255);
		ShareInfoManager.setColor(this, 4, color);
		
		color = Color.rgb(255, 255, 0);
		ShareInfoManager.setColor(this, 0, color);
				
		color = Color.rgb(130,151,232);
		ShareInfoManager.setColor(this, 5, color);
		
		color = Color.rgb(107,202,220);
		ShareInfoManager.setColor(this, 6, color);
		
		color = Color.rgb(157,222,106);
		ShareInfoManager.setColor(this, 7, color);
		
		color = Color.rgb(247,218,18);
		ShareInfoManager.setColor(this, 8, color);
		
		color = Color.rgb(252,181,3);
		ShareInfoManager.setColor(this, 9, color);
		
		color = Color.rgb(254,145,148);
		ShareInfoManager.setColor(this, 10, color);
		
		color = Color.rgb(243,87,91);
		ShareInfoManager.setColor(this, 11, color);
		
		color = Color.rgb(248,188,182);
		ShareInfoManager.setColor(this, 21, color);
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * onFinish runs after super.onDestroy, and then the process is killed, which ends every
	 * component running in it at once.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		onFinish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Any exception while opening the database or creating tables is caught, which can leave
	 * database null.
	 */
	public void openDb() {
		try {
			database = DBOpenHelper.getSQLiteDatabase(this);
			if (database != null)
				DatabaseCreater.createTable(database);
		} catch (Exception ex) {
		}

	}

	/**
	 * Called from onDestroy. The isRegister check means a repeat call does not unregister the
	 * receiver twice.
	 */
	private void onFinish() {
		database = null;
		DBOpenHelper.closeDb();
		unregisterAppReceiver();
		this.finish();
	}

	/**
	 * Maps the five tab button ids to tab indexes 0 to 4. Any other id is ignored.
	 */
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_tag1:
			this.tabChange(0);
			break;
		case R.id.btn_tag2:
			tabChange(1);
			break;
		case R.id.btn_tag3:
			this.tabChange(2);
			break;
		case R.id.btn_tag4:
			this.tabChange(3);
			break;
		case R.id.btn_tag5:
			this.tabChange(4);
			break;
		}
	}

	private void setupIntent() {
		mTabHost.addTab(buildTabSpec(KTABS_TAG0, KTABS_RES0, R.drawable.tab,
				mIntent0));
		mTabHost.addTab(buildTabSpec(KTABS_TAG1, KTABS_RES1, R.drawable.tab,
				mIntent1));
		mTabHost.addTab(buildTabSpec(KTABS_TAG2, KTABS_RES2, R.drawable.tab,
				mIntent2));
		mTabHost.addTab(buildTabSpec(KTABS_TAG3, KTABS_RES3, R.drawable.tab,
				mIntent3));
		mTabHost.addTab(buildTabSpec(KTABS_TAG4, KTABS_RES4, R.drawable.tab,
				mIntent4));
	}

	/**
	 * resLabel is used as literal indicator text, not as a resource id.
	 */
	private TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
			final Intent content) {
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Switches the host to the tab with the matching tag and gives only the chosen button its
	 * focused drawable. An index outside 0 to 4 changes nothing.
	 */
	private void tabChange(int index) {
		switch (index) {
		case 0:
			mTabHost.setCurrentTabByTag(KTABS_TAG0);
			tab0.setBackgroundResource(R.drawable.tab1_focous);
			tab1.setBackgroundResource(R.drawable.tab2);
			tab2.setBackgroundResource(R.drawable.tab3);
			tab3.setBackgroundResource(R.drawable.tab4);
			tab4.setBackgroundResource(R.drawable.tab5);
			break;
		case 1:
			mTabHost.setCurrentTabByTag(KTABS_TAG1);
			tab0.setBackgroundResource(R.drawable.tab1);
			tab1.setBackgroundResource(R.drawable.tab2_focous);
			tab2.setBackgroundResource(R.drawable.tab3);
			tab3.setBackgroundResource(R.drawable.tab4);
			tab4.setBackgroundResource(R.drawable.tab5);
			break;
		case 2:
			mTabHost.setCurrentTabByTag(KTABS_TAG2);
			tab0.setBackgroundResource(R.drawable.tab1);
			tab1.setBackgroundResource(R.drawable.tab2);
			tab2.setBackgroundResource(R.drawable.tab3_focous);
			tab3.setBackgroundResource(R.drawable.tab4);
			tab4.setBackgroundResource(R.drawable.tab5);
			break;
		case 3:
			mTabHost.setCurrentTabByTag(KTABS_TAG3);
			tab0.setBackgroundResource(R.drawable.tab1);
			tab1.setBackgroundResource(R.drawable.tab2);
			tab2.setBackgroundResource(R.drawable.tab3);
			tab3.setBackgroundResource(R.drawable.tab4_focous);
			tab4.setBackgroundResource(R.drawable.tab5);
			break;
		case 4:
			mTabHost.setCurrentTabByTag(KTABS_TAG4);
			tab0.setBackgroundResource(R.drawable.tab1);
			tab1.setBackgroundResource(R.drawable.tab2);
			tab2.setBackgroundResource(R.drawable.tab3);
			tab3.setBackgroundResource(R.drawable.tab4);
			tab4.setBackgroundResource(R.drawable.tab5_focous);
			break;
		}
	}


	private void registerAppDownReceiver() {
		if(!isRegister){
			isRegister=true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(tabChange);
			registerReceiver(tabboroadcastReceiver, intentFilter);
		}
	}

	private void unregisterAppReceiver() {
		if(isRegister){
			isRegister=false;
			unregisterReceiver(tabboroadcastReceiver);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
        // Back finishes the activity and returns false without calling super. Finishing leads to
        // onDestroy, which kills the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //如果是返回键,直接返回到桌面
            finish();
        } else { 
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}
}
