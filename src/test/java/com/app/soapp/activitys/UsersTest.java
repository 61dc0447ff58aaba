/*
 * Tests adding, editing and deleting users, and signing up from the login screen, under
 * Robolectric. Each test starts a local web service and clears it so it can check what the edit
 * screen posts; posts may arrive after save returns, so await polls until they appear. The helpers
 * drive the edit screen as a user would: edit enters the phone through its dialog, number answers
 * the picker the screen starts for a result, and save enters a name and presses OK. Results of
 * child screens are handed back by hand with receiveResult.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebpapp.R;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	/**
	 * Records the users the app sends it; cleared before each test.
	 */
	private WebService mWeb;
	private SQLiteDatabase mDb;

	@Before
	public void setUp() throws Exception {
		AppReset.reset();
		mWeb = WebService.start();
		mWeb.clear();
		mDb = DBOpenHelper.getSQLiteDatabase(RuntimeEnvironment.getApplication());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each round so
	 * posted callbacks run, then asserts once more so a timeout fails the test.
	 */
	private static void await(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 250 && !c.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(c.call());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Stores a user under the next free id with one reading, so deletion can be checked on both
	 * tables.
	 */
	private UserInfoModel user(String name) {
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(mDb);
		u.mUserName = name;
		UserInfoManager.insert(u, mDb);
		OxyInfoModel o = new OxyInfoModel();
		o.mId = OxyManager.GetMaxID(mDb);
		o.mUserID = u.mId;
		OxyManager.insert(o, mDb);
		return u;
	}

	/**
	 * Finds the row with this name and keeps its position in the list's tag for the caller to
	 * click; null when no row matches.
	 */
	private static UserInfoModel row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			UserInfoModel u = (UserInfoModel) lv.getAdapter().getItem(i);
			if (u.mUserName.equals(name)) {
				lv.setTag(i);
				return u;
			}
		}
		return null;
	}

	/**
	 * When phone is not null, taps the phone row, types into the dialog's text field and confirms.
	 */
	private static UserEditActivity edit(Intent it, String phone) {
		UserEditActivity a = Robolectric.buildActivity(UserEditActivity.class, it).setup().get();
		if (phone != null) {
			a.btnClicked(a.findViewById(R.id.txt_phonenumber));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText(phone);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		return a;
	}

	/**
	 * The tapped field starts a picker for a result; its answer is faked as RESULT_OK with the
	 * value in the number extra.
	 */
	private static void number(UserEditActivity a, int id, int n) {
		a.btnClicked(a.findViewById(id));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("number", n));
	}

	private static void save(UserEditActivity a, String name) {
		((EditText) a.findViewById(R.id.txt_name)).setText(name);
		a.btnClicked(a.findViewById(R.id.btn_ok));
		idle();
	}

	@Test
	public void addUserRefusesBadInputAndPostsIt() throws Exception {
		user("李四");
		UserEditActivity a = edit(new Intent(), null);
		// Saving without a phone shows a toast instead of a dialog, and confirming an empty phone
		// dialog gives the same toast.
		save(a, "张三");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		a.btnClicked(a.findViewById(R.id.txt_phonenumber));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		a = edit(new Intent(), "13800000001");
		// An empty name, Admin and an existing name are each refused with a dialog message.
		String[] names = { "", "Admin", "李四" };
		int[] msgs = { R.string.str_input_name, R.string.str_user_isexcit, R.string.str_user_isexcit };
		for (int i = 0; i < names.length; i++) {
			save(a, names[i]);
			assertEquals(a.getString(msgs[i]), message());
		}
		number(a, R.id.txt_age, 30);
		save(a, "张三");
		// On success the screen finishes with result code 1 and the new user's id in the id extra.
		assertEquals(1, shadowOf(a).getResultCode());
		UserInfoModel u = UserInfoManager.getByName(mDb, "张三");
		assertEquals(u.mId, shadowOf(a).getResultIntent().getIntExtra("id", 0));
		assertEquals("13800000001", u.mUserPhone);
		assertEquals(30, u.mUserAge);
		await(() -> mWeb.users().size() == 1);
		JSONObject w = mWeb.users().get(0);
		assertEquals("张三", w.getString("username"));
		assertEquals("13800000001", w.getString("phonenumber"));
		// Numbers reach the service as strings.
		assertEquals("30", w.getString("age"));
	}

	@Test
	public void editUpdatesUserAndPutsItUnderServiceId() throws Exception {
		UserEditActivity a = edit(new Intent(), "13900000002");
		save(a, "王五");
		await(() -> mWeb.users().size() == 1);
		// The service assigns its own id, read from the posted user; the later update goes to that
		// id, not the local one.
		String sid = mWeb.users().get(0).getString("id");
		int id = shadowOf(a).getResultIntent().getIntExtra("id", 0);
		// Opening with an id extra loads that user into the form.
		a = edit(new Intent().putExtra("id", id), null);
		assertEquals("王五", ((TextView) a.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("13900000002", ((TextView) a.findViewById(R.id.txt_phonenumber)).getText().toString());
		// rd_wuman stores sex 1, sent to the service as gender 1.
		a.btnClicked(a.findViewById(R.id.rd_wuman));
		number(a, R.id.txt_kg, 55);
		save(a, "王六");
		assertEquals(1, shadowOf(a).getResultCode());
		UserInfoModel u = UserInfoManager.getByID(id, mDb);
		assertEquals("王六", u.mUserName);
		assertEquals(1, u.mUserSex);
		assertEquals(55, u.mUserKg);
		await(() -> "王六".equals(mWeb.userById(sid).getString("username")));
		assertEquals("1", mWeb.userById(sid).getString("gender"));
		assertEquals("55", mWeb.userById(sid).getString("weight"));
	}

	@Test
	public void deleteTickedUsersWithTheirRecords() {
		UserInfoModel me = user("我"), b = user("乙"), c = user("丙");
		// The signed-in user is left out of the delete list, so only two of three appear.
		AppSite.getInstance(RuntimeEnvironment.getApplication()).setUserID(me.mId);
		UserDelActivity d = Robolectric.buildActivity(UserDelActivity.class).setup().get();
		ListView lv = (ListView) d.findViewById(R.id.lv_list);
		assertEquals(2, lv.getAdapter().getCount());
		d.btnClicked(d.findViewById(R.id.rd_all));
		d.btnClicked(d.findViewById(R.id.btn_del));
		assertEquals(d.getString(R.string.str_noselecteddelrecord), message());
		row(lv, "乙");
		// Clicking the stored position ticks that row.
		lv.performItemClick(null, (Integer) lv.getTag(), 0);
		d.btnClicked(d.findViewById(R.id.btn_del));
		assertEquals(d.getString(R.string.str_del_user), message());
		// Confirming deletes the ticked user and all their readings, keeps other users' readings
		// and refreshes the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(UserInfoManager.getByID(b.mId, mDb));
		assertEquals(0, OxyManager.getTopByUser(b.mId, mDb).size());
		assertEquals(1, OxyManager.getTopByUser(c.mId, mDb).size());
		assertEquals(1, OxyManager.getTopByUser(me.mId, mDb).size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("丙", ((UserInfoModel) lv.getAdapter().getItem(0)).mUserName);
	}

	@Test
	public void registerFromLoginLogsIn() {
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The register button starts the edit screen for a result; its result is passed back to
		// the login by hand.
		l.btnClicked(l.findViewById(R.id.btn_user_regist));
		Intent it = shadowOf(l).getNextStartedActivityForResult().intent;
		UserEditActivity a = edit(it, "13700000003");
		save(a, "赵七");
		shadowOf(l).receiveResult(it, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(TabBarActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals(UserInfoManager.getByName(mDb, "赵七").mId, AppSite.getInstance(l).getUserID());
		assertEquals("赵七", AppSite.getInstance(l).getUserName());
		// A registered user is signed in at once and the login screen finishes.
		assertTrue(l.isFinishing());
	}

	@Test
	public void managerMarksCurrentUserOpensScreensAndReloads() {
		UserInfoModel a = user("张三"), b = user("李四");
		AppSite.getInstance(RuntimeEnvironment.getApplication()).setUserID(b.mId);
		UserManagerActivity m = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.com_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// mStatus is 1 only on the signed-in user's row.
		assertEquals(0, row(lv, "张三").mStatus);
		assertEquals(1, row(lv, "李四").mStatus);
		m.btnClicked(m.findViewById(R.id.btn_add));
		Intent it = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(UserEditActivity.class.getName(), it.getComponent().getClassName());
		// Stored after the add screen opened, so the count of 3 shows the list reloads on result
		// code 1.
		UserInfoModel c = user("王五");
		shadowOf(m).receiveResult(it, 1, new Intent());
		assertEquals(3, lv.getAdapter().getCount());
		row(lv, "张三");
		lv.performItemClick(null, (Integer) lv.getTag(), 0);
		assertEquals(a.mId, shadowOf(m).getNextStartedActivityForResult().intent.getIntExtra("id", 0));
		m.btnClicked(m.findViewById(R.id.btn_del));
		it = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(UserDelActivity.class.getName(), it.getComponent().getClassName());
		// Deleted directly, then a cancelled result comes back from the delete screen: the list
		// still reloads and drops to 2.
		UserInfoManager.deleteById(mDb, c.mId);
		shadowOf(m).receiveResult(it, Activity.RESULT_CANCELED, null);
		assertEquals(2, lv.getAdapter().getCount());
	}
}
