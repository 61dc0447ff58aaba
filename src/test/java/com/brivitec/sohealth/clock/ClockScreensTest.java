package com.brivitec.sohealth.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {
	@After
	public void close() {
		DBOpenHelper.closeDb();
	}

	private ClockSetActivity set;

	// Opens row pos of a new clock's editor and returns the screen it starts for a result.
	private ShadowActivity.IntentForResult open(int pos) {
		set = Robolectric.buildActivity(ClockSetActivity.class).setup().get();
		set.onItemClick(set.lsitview, null, pos, pos);
		return shadowOf(set).getNextStartedActivityForResult();
	}

	private void back(ShadowActivity.IntentForResult req, android.app.Activity a) {
		shadowOf(set).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void weekSelectTogglesADay() {
		ShadowActivity.IntentForResult req = open(1);
		WeekSelectActivity a = Robolectric.buildActivity(WeekSelectActivity.class, req.intent).setup().get();
		a.btnClicked(a.findViewById(R.id.btn_sunday));
		a.btnClicked(a.findViewById(R.id.btn_ok));
		back(req, a);
		assertEquals(0x3f, set.model.MWKDay);
		assertEquals(2, set.model.MType);
		assertEquals("每周一、二、三、四、五、六", set.mItems.get(1).mInfo);
		assertEquals("只响一次", WeekSelectActivity.getDesc(a, 0));
	}

	@Test
	public void labelSetReturnsTheName() {
		ShadowActivity.IntentForResult req = open(3);
		ClockLabelSetActivity a = Robolectric.buildActivity(ClockLabelSetActivity.class, req.intent).setup().get();
		EditText name = (EditText) a.findViewById(R.id.txt_labelname);
		assertEquals(set.model.MTitle, name.getText().toString());
		name.setText("晨起测量");
		a.btnClicked(a.findViewById(R.id.btn_ok));
		back(req, a);
		assertEquals("晨起测量", set.model.MTitle);
	}

	@Test
	public void ringtoneDefaultRowReturnsMinusOne() {
		ShadowActivity.IntentForResult req = open(2);
		RingtoneSelectActivity a = Robolectric.buildActivity(RingtoneSelectActivity.class, req.intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.com_listview);
		list.performItemClick(null, 0, 0);
		back(req, a);
		assertEquals(-1, set.model.MSoundID);
		assertEquals(-1, set.model.MClass);
		assertEquals(a.getString(R.string.str_clock_default_ringtone), set.model.MSoundName);
	}

	@Test
	public void listShowsClocksByTimeAndReloadsAfterASave() {
		ClockListActivity a = Robolectric.buildActivity(ClockListActivity.class).setup().get();
		a.btnClicked(a.findViewById(R.id.btn_add));
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ClockSetActivity.class.getName(), req.intent.getComponent().getClassName());
		add(a, 9, 0);
		add(a, 7, 30);
		shadowOf(a).receiveResult(req.intent, 3, null);
		ListView list = (ListView) a.findViewById(R.id.com_listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(a.mItems.get(0).MId, it.getIntExtra("id", 0));
		assertEquals("07:30", ((Map<?, ?>) list.getAdapter().getItem(0)).get("time"));
	}

	private static void add(ClockListActivity a, int hour, int min) {
		ClockInfoModel m = new ClockInfoModel();
		m.MId = ClockInfoManager.getMaxID(DBOpenHelper.getSQLiteDatabase(a));
		m.MHour = hour;
		m.MMinite = min;
		m.MTimeCount = hour * 60 + min;
		m.MTitle = "测量提醒";
		ClockInfoManager.insert(m, DBOpenHelper.getSQLiteDatabase(a));
	}
}
