/*
 * Checks DayInfo's day arithmetic and the number and byte formatting helpers. Days are DayModel
 * values with a zero-based month, compared through key as year*10000 + month*100 + day, so 31
 * December 2023 is 20231131.
 */
package com.brivitec.common;

import static org.junit.Assert.assertEquals;

import com.brivitec.data.model.DayModel;

import org.junit.Test;

public class DayInfoTest {
	private static DayModel day(int y, int m, int d) {
		DayModel r = new DayModel();
		r.mYear = y;
		r.mMonth = m;
		r.mDay = d;
		return r;
	}

	private static int key(DayModel d) {
		return d.mYear * 10000 + d.mMonth * 100 + d.mDay;
	}

	@Test
	public void stepsCrossMonthAndYearEndsAndLeaveTheArgument() {
		DayModel d = day(2023, 11, 31);
		assertEquals(20240001, key(DayInfo.getNextDate(d)));
		assertEquals(20240004, key(DayInfo.getNext4Date(d)));
		assertEquals(20240028, key(DayInfo.getNext28Date(d)));
		assertEquals(20240031, key(DayInfo.getNext31Date(d)));
		// Sixty-one days: 31 reach 31 January, 29 more reach leap 29 February, the last gives 1
		// March, 20240201.
		assertEquals(20240201, key(DayInfo.getNext61Date(d)));
		// A year step is 365 days, so in leap 2024 it lands on 30 December.
		assertEquals(20241130, key(DayInfo.getNextYearDay(d)));
		assertEquals(20231103, key(DayInfo.getEx28Date(d)));
		assertEquals(20231030, key(DayInfo.getEx31Date(d)));
		assertEquals(20221131, key(DayInfo.getExYearDay(d)));
		assertEquals(20231101, key(DayInfo.getMonthStartDay(d)));
		// Every call returns a new day and leaves d unchanged.
		assertEquals(20231131, key(d));
		// leap February and the step back over New Year
		assertEquals(20240129, key(DayInfo.getNext28Date(day(2024, 1, 1))));
		assertEquals(20231104, key(DayInfo.getEx28Date(day(2024, 0, 1))));
		// 3 March 2023 minus 31 days crosses a 28-day February to 31 January.
		assertEquals(20230031, key(DayInfo.getEx31Date(day(2023, 2, 3))));
	}

	@Test
	public void formatting() {
		assertEquals("07", DayInfo.getTime(7));
		assertEquals("12", StringUtil.getTime(12));
		// Each byte becomes two uppercase hex digits, 0xAB read as unsigned, joined by spaces.
		assertEquals("5A 05 10 AB CD", StringUtil.getString(new byte[] { 0x5A, 5, 0x10, (byte) 0xAB, (byte) 0xCD }));
	}
}
