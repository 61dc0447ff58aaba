/*
 * Edits one alarm clock, either new or loaded through the "id" extra, using a five-row list: time,
 * repeat days, ringtone, label and remark. onCreate builds the rows, loads or creates the
 * ClockInfoModel, then copies its values into the rows. Tapping a row opens a TimePicker dialog or
 * starts another activity for a result, and onActivityResult writes the returned value into both
 * the model and its row. Saving writes the model to the database, schedules it through
 * AlermReceiver and shows a dialog whose click sets result 3 and finishes.
 */
package com.brivitec.sohealth.clock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.ebpapp.R;
import com.app.soapp.activitys.AlermReceiver;
import com.app.soapp.activitys.BaseActivity;
import com.brivitec.adapters.ClockSetListAdapter;
import com.brivitec.common.HaloToast;
import com.brivitec.data.bll.ClockInfoManager;
import com.brivitec.data.model.ClockInfoModel;
import com.brivitec.data.model.ClockSetModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockSetActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	/**
	 * Request code for the remark editor; onActivityResult pairs it with result code 0x01, while
	 * the other requests expect a result code equal to the request code (1/1, 2/2, 16/16).
	 */
	public static final int remarkResultCode = 0x77;

	private Calendar calendar;

	ListView lsitview = null;

	/**
	 * The clock being edited, set by getModel during onCreate; every row handler and saveSet read
	 * and write it.
	 */
	ClockInfoModel model = null;
	SQLiteDatabase database = null;
	ClockSetListAdapter adapter = null;

	/**
	 * Rows in fixed order: 0 time, 1 repeat, 2 ringtone, 3 label, 4 remark; setModel, onItemClick
	 * and onActivityResult all index by these positions.
	 */
	ArrayList<ClockSetModel> mItems = new ArrayList<ClockSetModel>();

	public static final String key_id = "id";

	/**
	 * Read from the "fromType" extra with default 0; the value 1 makes the save dialog's click
	 * open ClockListActivity before finishing.
	 */
	int fromType = 0;
	// A new clock repeats on all days (MWKDay 0x7f), which onActivityResult calls type 1.
	int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.clockedit);

		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.str_help_ceiliang_clock));

		lsitview = (ListView) findViewById(R.id.com_listview);
		lsitview.setOnItemClickListener(this);

		calendar = Calendar.getInstance();

		database = DBOpenHelper.getSQLiteDatabase(this);
		// Order matters: initData creates the rows and the adapter that setModel fills, and
		// getModel must produce the model before setModel reads it.
		initData();
		getModel();
		setModel();

		fromType = this.getIntent().getIntExtra("fromType", fromType);

	}

	// 初始化列表数据
	private void initData() {

		// Placeholder texts; getModel always leaves a model, so setModel overwrites all five rows
		// straight after.
		ClockSetModel sdata = new ClockSetModel();
		sdata.mTitle = getResources().getString(R.string.str_time);
		sdata.mInfo = "08:00";
		mItems.add(sdata);

		sdata = new ClockSetModel();
		sdata.mTitle = getResources().getString(R.string.str_time_repeat);
		sdata.mInfo = getResources().getString(R.string.str_time_all);
		mItems.add(sdata);

		sdata = new ClockSetModel();
		sdata.mTitle = getResources().getString(R.string.str_clock_ringtone);
		sdata.mInfo = getResources().getString(R.string.str_clock_default_ringtone);
		mItems.add(sdata);

		sdata = new ClockSetModel();
		sdata.mTitle = getResources().getString(R.string.str_clock_title_title);
		sdata.mInfo = getResources().getString(R.string.str_clock_title);
		mItems.add(sdata);

		sdata = new ClockSetModel();
		sdata.mTitle = getResources().getString(R.string.str_clock_remark_title);
		sdata.mInfo = getResources().getString(R.string.str_clock_remark);
		mItems.add(sdata);

		// Rows are later changed in place on mItems and followed by
		// adapter.notifyDataSetChanged().
		adapter = new ClockSetListAdapter(this, mItems);
		lsitview.setAdapter(adapter);
	}
	

	/**
	 * A missing intent, missing extras, an id of 0 or less (Bundle.getInt gives 0 when "id" is
	 * absent) or an id with no stored record all fall back to initNewModel; a loaded clock is
	 * forced to status 1.
	 */
	private void getModel() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				int mid = b.getInt("id");
				if (mid > 0) {
					model = ClockInfoManager.getByID(mid, database);
				}
				if (model == null) {
					initNewModel();
				} else {
					model.MStatus = 1;
				}
			} else {
				initNewModel();
			}
		} else {
			initNewModel();
		}
	}

	// 初始化一个新的简单对象
	private void initNewModel() {
		// Sound id and class -1 together with the default ringtone name; status 1, shock 0,
		// interval 10 and repeat on all seven days.
		model = new ClockInfoModel();
		model.MSoundID = -1;
		model.MClass = -1;
		model.MSoundName = getResources().getString(R.string.str_clock_default_ringtone);
		model.MTitle = getResources().getString(R.string.str_help_ceiliang_clock);
		model.MDes =  getResources().getString(R.string.str_clock_remark);

		// The start time is ten minutes (600000 ms) from now, e.g. at 07:55 the clock gets 08:05.
		calendar.setTimeInMillis(System.currentTimeMillis() + 600000);
		model.MYear = calendar.get(Calendar.YEAR);
		model.MMonth = calendar.get(Calendar.MONTH);
		// 月份从0开始
		model.MDay = calendar.get(Calendar.DATE);//获得一个月中的某天

		model.MHour = calendar.get(Calendar.HOUR_OF_DAY);//HOUR_OF_DAY指示一天中的小时
		model.MMinite = calendar.get(Calendar.MINUTE);
		model.MSecond = calendar.get(Calendar.SECOND);
		model.MStatus = 1;
		model.MShock = 0;
		model.MType = type;
		model.MWKDay = 0x7f;
		model.MInterver = 10;
		// Minutes since midnight, e.g. 08:05 gives 8*60+5 = 485; the time dialog recomputes it the
		// same way.
		model.MTimeCount = model.MHour * 60 + model.MMinite;

	}

	/**
	 * The time row is the hour and minute, each passed through AlermReceiver.getTime and joined by
	 * ":"; the repeat text is built from the weekday mask.
	 */
	private void setModel() {
		if (model != null) {
			mItems.get(2).mInfo = model.MSoundName;
			mItems.get(3).mInfo = model.MTitle;
			mItems.get(0).mInfo = AlermReceiver.getTime(model.MHour) + ":"
					+ AlermReceiver.getTime(model.MMinite);
			mItems.get(1).mInfo = finishSet(model.MWKDay);
			mItems.get(4).mInfo = model.MDes;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bit 0 is Monday through bit 6 Sunday, and higher bits are ignored; the parameter shadows the
	 * type field. The first day found appends the plain name and each later one the _dot variant,
	 * after the str_time_xingqi prefix. With no bit set, the whole text becomes str_time_single.
	 * E.g. 0x05 gives prefix + mon + wed_dot.
	 */
	public String finishSet(int type) {
		String des = getResources().getString(R.string.str_time_xingqi);
		boolean isfirst = false;
		if ((type & 1) > 0) {
			des += getResources().getString(R.string.str_time_mon);
			isfirst = true;
		}

		if ((type & 2) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_tue);
			else
				des += getResources().getString(R.string.str_time_tue_dot);
			isfirst = true;
		}

		if ((type & 4) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_wed);
			else
				des += getResources().getString(R.string.str_time_wed_dot);
			isfirst = true;
		}

		if ((type & 8) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_thu);
			else
				des += getResources().getString(R.string.str_time_thu_dot);
			isfirst = true;
		}

		if ((type & 16) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_fri);
			else
				des += getResources().getString(R.string.str_time_fri_dot);
			isfirst = true;
		}

		if ((type & 32) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_sat);
			else
				des += getResources().getString(R.string.str_time_sat_dot);
			isfirst = true;
		}

		if ((type & 64) > 0) {
			if (!isfirst)
				des += getResources().getString(R.string.str_time_sun);
			else
				des += getResources().getString(R.string.str_time_sun_dot);
			isfirst = true;
		}

		if (!isfirst) {
			des = getResources().getString(R.string.str_time_single);
		}

		return des;
	}

	/**
	 * Each picker change writes straight into the model and row 0, so the only button just
	 * refreshes the list; the dialog cannot be cancelled and earlier changes stay.
	 */
	private void setTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		final TimePicker mDatePicker = new TimePicker(this);
		mDatePicker.setIs24HourView(true);
		mDatePicker.setCurrentHour(model.MHour);
		mDatePicker.setCurrentMinute(model.MMinite);

		mDatePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						model.MHour = hourOfDay;
						model.MMinite = minute;
						// Seconds become 0 once a time is picked; otherwise a new clock keeps the
						// seconds set by initNewModel.
						model.MSecond = 0;
						model.MTimeCount = model.MHour * 60 + model.MMinite;

						mItems.get(0).mInfo = AlermReceiver
								.getTime(model.MHour)
								+ ":"
								+ AlermReceiver.getTime(model.MMinite);

					}
				});
		AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);

		timeDialog.setTitle(getResources().getString(R.string.str_time_set));
		timeDialog.setIcon(null); 
		timeDialog.setCancelable(false);
		timeDialog.setView(mDatePicker);
		timeDialog.setPositiveButton(getResources().getString(R.string.str_time_set_done),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {


						adapter.notifyDataSetChanged();
					}
				});
		timeDialog.show();
	}

	/**
	 * Request code 2; the result carries the new mask under "type" and its display text under
	 * "desc".
	 */
	private void setType() {
		Intent i = new Intent(this, WeekSelectActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", model.MWKDay);
		i.putExtras(b);
		this.startActivityForResult(i, 2);
	}

	/**
	 * Back finishes without saving and returns false; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isdown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			isdown = super.onKeyDown(keyCode, event);
		}
		return isdown;
	}

	/**
	 * Results with null data are ignored. Each branch updates the model field and the matching
	 * row, then refreshes the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			if (requestCode == 1 && resultCode == 1) {
				String lname = data.getStringExtra("name");
				// Empty names from the label editor are dropped, leaving the old label.
				if (!TextUtils.isEmpty(lname)) {
					mItems.get(3).mInfo = lname;
					model.MTitle = lname;
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 2 && resultCode == 2) {
				Bundle b = data.getExtras();
				if (b != null) {
					model.MWKDay = b.getInt("type", 0);
					// Mask 0 gives type 0, the full week 0x7f type 1, and any other mask type 2;
					// e.g. 0x1f (Mon–Fri) gives 2. Only the low 8 bits are compared with 0x7f.
					if (model.MWKDay == 0) {
						model.MType = 0;
					} else {
						if ((model.MWKDay & 0xff) == 0x7f) {
							model.MType = 1;
						} else {
							model.MType = 2;
						}
					}
					// The row shows the "desc" string from the result, not finishSet's text.
					mItems.get(1).mInfo = b.getString("desc");
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 16 && resultCode == 16) {
				Bundle b = data.getExtras();
				if (b != null) {
					// The ringtone result carries "id", "name" and "class", stored as MSoundID,
					// MSoundName and MClass.
					model.MSoundID = b.getInt("id");
					model.MSoundName = b.getString("name");
					model.MClass = b.getInt("class");
					mItems.get(2).mInfo = model.MSoundName;
					adapter.notifyDataSetChanged();
				}
			} else if(requestCode == remarkResultCode && resultCode == 0x01){
				String lname = data.getStringExtra("name");
				if (!TextUtils.isEmpty(lname)) {
					mItems.get(4).mInfo = lname;
					model.MDes = lname;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void setSound() {
		Intent i = new Intent(this, RingtoneSelectActivity.class);
		this.startActivityForResult(i, 16);
	}

	/**
	 * Label and remark share ClockLabelSetActivity, which gets the current text as "name"; the
	 * request code, 1 or remarkResultCode, tells their results apart.
	 */
	private void setLabel() {
		Intent i = new Intent(this, ClockLabelSetActivity.class);
		i.putExtra("name", model.MTitle);
		this.startActivityForResult(i, 1);
	}
	
	public void setRemark()
	{
		Intent i = new Intent(this,ClockLabelSetActivity.class);
		i.putExtra("name",model.MDes);
		this.startActivityForResult(i, remarkResultCode);
	}
	

	/**
	 * Returns the str_help_ceiliang_clock text for 0, str_help_chiyao_clock for 1 and the remark
	 * text for any other value.
	 */
	private String getValue(int pos) {
		return pos == 0 ? getResources().getString(R.string.str_help_ceiliang_clock) : 
				pos == 1 ? getResources().getString(R.string.str_help_chiyao_clock) : getResources().getString(R.string.str_clock_remark); 
	}

	// 保存提示
	private void saveSet() {
		model.MSoundName = mItems.get(2).mInfo;
		// For a stored clock, the saved record is read back and unscheduled before the update, so
		// its old alarm is removed; a new clock takes its id from getMaxID before insert.
		if (model.MId > 0) {
			AlermReceiver.DeleteSingleClock(this, ClockInfoManager.getByID(model.MId, database));
			ClockInfoManager.update(model, database);
		} else {
			model.MId = ClockInfoManager.getMaxID(database);
			ClockInfoManager.insert(model, database);
		}
		ClockInfoManager.backCurren(database);
		AlermReceiver.AddSingleClock(this, model);
		// This activity is passed as the dialog's listener, whose onClick sets result 3 and
		// finishes.
		HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),
				getResources().getString(R.string.str_saveok), this);

	}

	/**
	 * btn_ok saves; btn_cancel finishes without saving.
	 */
	public void btnClicked(View btn) {

		if (btn.getId() == R.id.btn_ok) {
			saveSet();
		} else if (btn.getId() == R.id.btn_cancel) {
			this.finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Result 3 is set only here, after a save.
		this.setResult(3);
		if (fromType == 1) {
			Intent intent = new Intent(this, ClockListActivity.class);
			this.startActivity(intent);
		}
		this.finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("", " arg2:" + position);
		// Positions follow the fixed row order of mItems; a null item does nothing.
		ClockSetModel item = (ClockSetModel) parent.getAdapter().getItem(position);
		if (item != null) {
			switch (position) {
			case 0:
				this.setTime();
				break;
			case 1:
				this.setType();
				break;
			case 2:
				this.setSound();
				break;
			case 3:
				setLabel();
				break;
			case 4:
				this.setRemark();
				break;
			default:
				break;
			}
		}
	}
}
