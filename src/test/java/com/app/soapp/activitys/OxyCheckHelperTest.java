/*
 * Robolectric tests of OxyCheckHelper's blood pressure grading and its marker colours, on readings
 * from bp() with only the high and low values set.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brivitec.config.ShareInfoManager;
import com.brivitec.data.model.OxyInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OxyCheckHelperTest {
	private static OxyInfoModel bp(int high, int min) {
		OxyInfoModel m = new OxyInfoModel();
		m.mHighSpO2 = high;
		m.mMinSpO2 = min;
		return m;
	}

	@Test
	public void levelIsTheHigherOfSystolicAndDiastolic() {
		// Each pair sits on a boundary: 119/79 is level 0, reaching 120 high or 80 low alone lifts
		// it to 1, and the level is the higher of the two.
		assertEquals(0, OxyCheckHelper.check(bp(119, 79)));
		assertEquals(1, OxyCheckHelper.check(bp(120, 79)));
		assertEquals(1, OxyCheckHelper.check(bp(119, 80)));
		assertEquals(2, OxyCheckHelper.check(bp(139, 86)));
		assertEquals(3, OxyCheckHelper.check(bp(140, 86)));
		assertEquals(5, OxyCheckHelper.check(bp(121, 109)));
		assertEquals(6, OxyCheckHelper.check(bp(180, 60)));
		assertEquals(6, OxyCheckHelper.check(bp(100, 110)));
		assertEquals("90-119", OxyCheckHelper.getHighInfo(1));
	}

	@Test
	public void markerColoursFollowEachValuesOwnLevel() {
		Context ctx = RuntimeEnvironment.getApplication();
		for (int i = 5; i <= 11; i++)
			ShareInfoManager.setColor(ctx, i, 1000 + i);
		// Slot i holds colour 1000 + i, so 1009 and 1005 show that high 150 and low 70 each pick
		// their own slot.
		OxyInfoModel m = bp(150, 70);
		assertEquals(1009, OxyCheckHelper.getHighColor(m, ctx));
		assertEquals(1005, OxyCheckHelper.getMinColor(m, ctx));
	}
}
