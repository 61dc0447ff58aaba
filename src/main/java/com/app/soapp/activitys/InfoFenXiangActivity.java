/*
 * Builds the logged-in user's records into one text and hands it to an e-mail chooser. getRecords
 * reads every record between dates 0 and 99999999 and picks separators and a heading from the CSV
 * choice. For HTML it wraps each line in a paragraph. send puts that text, the typed address and a
 * subject into an ACTION_SEND intent and closes the screen.
 */
package com.app.soapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.ebpapp.R;
import com.brivitec.common.StringUtil;
import com.brivitec.common.SysExitUtil;
import com.brivitec.config.AppSite;
import com.brivitec.data.bll.OxyManager;
import com.brivitec.data.model.OxyInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import java.util.ArrayList;

/**
 * Sends all of the logged-in user's records by e-mail as text, CSV or HTML. HelpActivity opens it
 * under the request code of its device picker, so it never returns RESULT_OK.
 */
public class InfoFenXiangActivity extends BaseActivity {
	EditText txt_email;
	RadioButton rd_csv;
	RadioButton rd_html;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_data_fenxiang_email);
		txt_email = (EditText) findViewById(R.id.username_edit);
		rd_csv = (RadioButton) findViewById(R.id.rd_csv);
		rd_html = (RadioButton) findViewById(R.id.rd_html);
		SysExitUtil.activityList.add(this);
	}

	// One line a record: date time, systolic/diastolic, pulse.
	private String getRecords() {
		ArrayList<OxyInfoModel> items = OxyManager.getByUserAndDates(AppSite.getInstance(this).getUserID(), 0,
				99999999, DBOpenHelper.getSQLiteDatabase(this));
		// CSV uses commas throughout and no heading; the other formats use spaces, a slash between
		// the two pressures and a heading line first.
		String sep = rd_csv.isChecked() ? "," : " ";
		String sb = rd_csv.isChecked() ? "" : getResources().getString(R.string.str_email_note_name) + "\n";
		for (OxyInfoModel m : items) {
			// mMonth is written plus one.
			String line = m.mYear + "-" + StringUtil.getTime(m.mMonth + 1) + "-" + StringUtil.getTime(m.mDay) + sep
					+ StringUtil.getTime(m.mHour) + ":" + StringUtil.getTime(m.mMinite) + sep + m.mHighSpO2
					+ (rd_csv.isChecked() ? "," : "/") + m.mMinSpO2 + sep + m.mPulse;
			// The radio buttons are read on every call, so the format is whatever is checked when
			// send runs.
			sb += rd_html.isChecked() ? "<p>" + line + "</p>" : line + "\n";
		}
		return rd_html.isChecked() ? "<html><body>" + sb + "</body></html>" : sb;
	}

	private void send() {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType(rd_html.isChecked() ? "text/html" : rd_csv.isChecked() ? "text/csv" : "text/plain");
		it.putExtra(Intent.EXTRA_EMAIL, new String[] { txt_email.getText().toString() });
		it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.str_email_send_name));
		it.putExtra(Intent.EXTRA_TEXT, getRecords());
		startActivity(Intent.createChooser(it, getResources().getString(R.string.str_email_send_request)));
		// The screen closes as soon as the chooser opens, without waiting for the mail to be sent.
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_email) {
			send();
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
