/*
 * Tests signing in by user name, entering as a visitor and switching the tab screen, all under
 * Robolectric. click opens the login screen, types a name and presses a button, then idles the
 * main looper so posted work finishes. The test then reads the started activity, the session
 * stored in AppSite or the latest dialog. The database is closed after each test so the next one
 * reopens it.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	@After
	public void close() {
		DBOpenHelper.closeDb();
	}

	private UserLoginActivity click(String name, int id) {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edit_login_phone_num)).setText(name);
		a.btnClicked(a.findViewById(id));
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String next(UserLoginActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginByStoredName() {
		SQLiteDatabase db = DBOpenHelper.getSQLiteDatabase(Robolectric.buildActivity(UserLoginActivity.class).setup().get());
		// A fresh database already holds the Visitor user.
		assertNotNull(UserInfoManager.getByName(db, "Visitor"));
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(db);
		u.mUserName = "张三";
		UserInfoManager.insert(u, db);
		UserLoginActivity a = click("张三", R.id.btn_member_login);
		assertEquals(TabBarActivity.class.getName(), next(a));
		assertEquals(u.mId, AppSite.getInstance(a).getUserID());
		assertEquals("张三", AppSite.getInstance(a).getUserName());
		// getGest is 0 for a member login and 1 for a visitor, as visitorEntersAsGuest checks.
		assertEquals(0, AppSite.getInstance(a).getGest());
	}

	@Test
	public void unknownAndEmptyNamesShowTheirMessage() {
		// An unknown name and an empty one each get their own dialog message instead of a login.
		UserLoginActivity a = click("nobody", R.id.btn_member_login);
		assertEquals(a.getString(R.string.str_user_name_no_right), message());
		click("", R.id.btn_member_login);
		assertEquals(a.getString(R.string.str_input_name), message());
	}

	@Test
	public void visitorEntersAsGuest() {
		UserLoginActivity a = click("", R.id.btn_visit);
		assertEquals(TabBarActivity.class.getName(), next(a));
		assertEquals(1, AppSite.getInstance(a).getGest());
	}

	@Test
	public void tabButtonAndBroadcastSelectTabs() {
		TabBarActivity t = Robolectric.buildActivity(TabBarActivity.class).setup().get();
		TabHost host = (TabHost) t.findViewById(android.R.id.tabhost);
		// TabBarActivity opens on index 1, and btn_tag4 selects index 3.
		assertEquals(1, host.getCurrentTab());
		t.btnClicked(t.findViewById(R.id.btn_tag4));
		assertEquals(3, host.getCurrentTab());
		// Another screen can switch tabs by broadcasting tabChange with the index in the tabIndex
		// extra.
		t.sendBroadcast(new Intent(TabBarActivity.tabChange).putExtra(TabBarActivity.tabIndex, 4));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, host.getCurrentTab());
	}
}
