package com.brivitec.common;

public class StringUtil {
	public static String getTime(int id) {
		if (id < 10)
			return "0" + id;
		return "" + id;
	}

	/**
	 * Hex dump, bytes apart by one space: {0x5A, 0x05} gives "5A 05".
	 */
	public static String getString(byte[] data) {
		StringBuilder str = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (i > 0)
					str.append(' ');
				str.append(String.format("%02X", data[i] & 0xff));
			}
		}
		return str.toString();
	}
}
