/*
 * Checks ClockHelper.isAlerm for a weekly and a one-time reminder, called with year, 0-based
 * month, day and a weekday from 1 for Monday to 7 for Sunday.
 */
package com.app.soapp.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitec.data.model.ClockInfoModel;

import org.junit.Test;

public class ClockHelperTest {
	@Test
	public void weekdayBitsAndOneTimeDate() {
		ClockInfoModel c = new ClockInfoModel();
		c.MWKDay = 1 | 4 | 64; // Monday, Wednesday, Sunday
		assertTrue(ClockHelper.isAlerm(c, 2024, 0, 1, 1));
		// Weekday 2 maps to bit 1, Tuesday, which is clear in the mask.
		assertFalse(ClockHelper.isAlerm(c, 2024, 0, 2, 2));
		assertTrue(ClockHelper.isAlerm(c, 2024, 0, 3, 3));
		assertTrue(ClockHelper.isAlerm(c, 2024, 0, 7, 7));

		c.MWKDay = 0;
		c.MYear = 2024;
		c.MMonth = 4;
		c.MDay = 9;
		assertTrue(ClockHelper.isAlerm(c, 2024, 4, 9, 4));
		assertFalse(ClockHelper.isAlerm(c, 2024, 5, 9, 7));
		assertFalse(ClockHelper.isAlerm(c, 2025, 4, 9, 5));
	}
}
