/*
 * Shows the saved reminders in a list and opens the reminder editor to add or change one. load
 * reads every reminder from the shared database, keeps them in mItems and turns each into a row of
 * time, title and repeat text, so list positions match mItems indexes. The add button and a tapped
 * row both start ClockSetActivity with request code 3.
 */
package com.brivitec.sohealth.clock;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.ebpapp.R;
import com.app.soapp.activitys.BaseActivity;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every reminder by time of day; add and tap open ClockSetActivity, whose result 3 (saved)
 * reloads the list.
 */
public class ClockListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView lsitview = null;
	SQLiteDatabase database = null;
	/**
	 * Replaced on each load; onItemClick indexes it by list position, so it must stay in step with
	 * the adapter's rows.
	 */
	ArrayList<ClockInfoModel> mItems = new ArrayList<ClockInfoModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocklistactivity);
		lsitview = (ListView) findViewById(R.id.com_listview);
		lsitview.setOnItemClickListener(this);
		// The handle is taken before load, which reads from it.
		database = DBOpenHelper.getSQLiteDatabase(this);
		load();
		SysExitUtil.activityList.add(this);
	}

	private void load() {
		mItems = ClockInfoManager.getAll(database);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (ClockInfoModel m : mItems) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("time", StringUtil.getTime(m.MHour) + ":" + StringUtil.getTime(m.MMinite));
			row.put("title", m.MTitle);
			// This is the same getDesc the week picker returns with its result, so the list and
			// the picker word a day mask alike.
			row.put("desc", WeekSelectActivity.getDesc(this, m.MWKDay));
			rows.add(row);
		}
		lsitview.setAdapter(new SimpleAdapter(this, rows, R.layout.clockitem, new String[] { "time", "title",
				"desc" }, new int[] { R.id.lst_time, R.id.lst_title, R.id.lst_desp }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ClockSetActivity.class);
		// The editor is told the reminder's MId, not its list position.
		intent.putExtra("id", mItems.get(position).MId);
		intent.putExtra("fromType", 0);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any other result, such as a cancelled editor, leaves the
		// list as it is.
		if (resultCode == 3) {
			load();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_add) {
			startActivityForResult(new Intent(this, ClockSetActivity.class), 3);
		}
	}
}
