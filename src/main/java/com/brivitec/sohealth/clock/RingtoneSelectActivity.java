package com.brivitec.sohealth.clock;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.ebpapp.R;
import com.app.soapp.activitys.BaseActivity;
import com.brivitec.common.SysExitUtil;

import java.util.ArrayList;

/**
 * Lists the phone's alarm ringtones after the default one. A tap returns result 16 with "id" (-1
 * for the default sound, else the ringtone's id in RingtoneManager's list of type "class"),
 * "name" and "class".
 */
public class RingtoneSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ArrayList<String> mNames = new ArrayList<String>();
	ArrayList<Integer> mIds = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_select_activity);
		mNames.add(getResources().getString(R.string.str_clock_default_ringtone));
		mIds.add(-1);
		RingtoneManager rm = new RingtoneManager(this);
		rm.setType(RingtoneManager.TYPE_ALARM);
		Cursor cursor = rm.getCursor();
		// RingtoneManager gives no cursor when the media store cannot be read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				mIds.add(cursor.getInt(RingtoneManager.ID_COLUMN_INDEX));
			}
		}
		ListView list = (ListView) findViewById(R.id.com_listview);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
		list.setOnItemClickListener(this);
		SysExitUtil.activityList.add(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		it.putExtra("id", mIds.get(position));
		it.putExtra("name", mNames.get(position));
		it.putExtra("class", position == 0 ? -1 : RingtoneManager.TYPE_ALARM);
		setResult(16, it);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
