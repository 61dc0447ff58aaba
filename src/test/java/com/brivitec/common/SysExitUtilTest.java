/*
 * Checks that SysExitUtil.exit finishes every activity held in its static activityList and then
 * empties the list, so activities listed by one test are not carried into the next.
 */
package com.brivitec.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysExitUtilTest {
	@Test
	public void exitFinishesEveryListedScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Activity b = Robolectric.buildActivity(Activity.class).setup().get();
		SysExitUtil.activityList.add(a);
		SysExitUtil.activityList.add(b);
		SysExitUtil.exit();
		assertTrue(a.isFinishing() && b.isFinishing());
		assertTrue(SysExitUtil.activityList.isEmpty());
	}
}
