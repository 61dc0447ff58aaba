package com.app.soapp.activitys;

import org.robolectric.RuntimeEnvironment;

import com.brivitec.bluetooth.BluetoothHelper;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.sql.DBOpenHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application, but the app keeps its state in statics: this
 * points them back at a fresh start, as a new process would have them.
 */
public class AppReset {
	public static void reset() throws Exception {
		DBOpenHelper.closeDb();
		new AppSite(RuntimeEnvironment.getApplication());
		BluetoothHelper.m_instance = null;
		SysExitUtil.activityList.clear();
		OxyFromDevActivity.mCheckHelper = null;
		OxyFromDevActivity.m_isclose = false;
		OxyFromDevActivity.m_isStart = true;
		OxyFromDevActivity.is_pause = false;
		OxyFromDevActivity.mItems.clear();
		set(OxyFromDevActivity.class, "connectedSuccess", false);
		set(AlermReceiver.class, "database", null);
		set(AlermReceiver.class, "hadDeletedZeroClock", false);
		UserLoginActivity.visitor = false;
		AlarmService.currRingtone = null;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
