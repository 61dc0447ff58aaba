/*
 * Checks whether a device reply holds a frame starting with byte 0x5A, with a positive length byte
 * right after it and cmd two bytes after the start.
 */
package com.app.soapp.activitys;

public class DevReadHelper {
	public static boolean isOK(byte[] retMsg, byte cmd) {
		boolean isok = false;
		if (retMsg != null && retMsg.length > 5) {
			int i = 0;
			while (true) {
				// A start byte counts only if at least five bytes follow it; for a length of 8,
				// only i = 0 to 2 are checked.
				if (i + 5 >= retMsg.length) {
					break;
				}
				if (retMsg[i] == (byte) 0x5A) {
					break;
				}
				i++;
			}
			if (i + 5 >= retMsg.length) {
				return false;
			}
			// Java bytes are signed, so length bytes of 0x80 and above read as negative and fail
			// the check.
			int len = retMsg[i + 1];
			if ((cmd == retMsg[i + 2]) && len > 0) {
				isok = true;
			}
		} else {
			isok = false;
		}
		return isok;
	}

}
