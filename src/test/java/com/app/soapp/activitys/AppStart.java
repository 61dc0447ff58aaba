/*
 * Launches the app as the home screen would and prints the visible text of its first screen, with
 * the WebService started and a paired Monitor holding one reading. It finds the launcher activity
 * through the package manager, runs it through setup, drains the main looper, then walks the view
 * tree.
 */
package com.app.soapp.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Monitor;
import standin.WebService;

/**
 * Starts the app's launcher screen and prints what it shows, with the web-service stand-in
 * running beside it and the monitor stand-in paired. Not a test: run it with
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		WebService.start();
		Monitor monitor = Monitor.install("BP-Monitor", "00:11:22:33:44:55");
		monitor.addReading(128, 82, 70, 2026, 12, 1, 8, 30);
		monitor.setResult(135, 85, 72);
		Context ctx = RuntimeEnvironment.getApplication();
		Intent it = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The class is looked up at run time, so the script follows whichever activity the
		// manifest marks as launcher.
		Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + c.getSimpleName());
		print(a.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty edit box prints its hint in brackets; other text views print only when not
		// empty, and only view groups are descended into.
		if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
			System.out.println("[" + ((EditText) v).getHint() + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
