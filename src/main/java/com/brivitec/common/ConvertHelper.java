/*
 * Converts ints to and from four big-endian bytes and reads or writes fields through an ObjInfo,
 * which pairs a byte array with a cursor pt. Each write or read copies at pt and advances it by
 * the bytes used. A write that would run past the array is skipped silently, and a read that would
 * run past it returns null, or -1 for ints. Strings are stored as a four-byte length followed by
 * their bytes in the platform default charset.
 */
package com.brivitec.common;

public class ConvertHelper
{
	public static byte[] convertFromInt(int i)
	{
		byte[] msg = new byte[4];
		// Most significant byte first, so 0x01020304 gives {1, 2, 3, 4}.
		msg[0] = (byte) ((i >> 24) & 0xFF);
		msg[1] = (byte) ((i >> 16) & 0xFF);
		msg[2] = (byte) ((i >> 8) & 0xFF);
		msg[3] = (byte) (i & 0xFF);
		return msg;
	}

	public static int convertFromBytes(byte[] b)
	{
		// -1 marks a null or wrongly sized array, though the four bytes 0xFF also decode to -1.
		int ret = -1;

		if (b != null && b.length == 4)
		{
			ret = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16)
					| ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
		}

		return ret;
	}

	public static void appInt(int val, ObjInfo oi)
	{
		if (oi == null || oi.data == null || oi.pt < 0
				|| oi.pt + 4 > oi.data.length)
		{
			return;
		}
		byte[] idata = ConvertHelper.convertFromInt(val);
		System.arraycopy(idata, 0, oi.data, oi.pt, 4);
		oi.pt += 4;
	}

	public static void appBytes(byte[] data, ObjInfo oi)
	{
		if (oi == null || data == null || oi.data == null || oi.pt < 0
				|| oi.pt + data.length > oi.data.length)
		{
			return;
		}

		System.arraycopy(data, 0, oi.data, oi.pt, data.length);
		oi.pt += data.length;
	}

	public static void appString(String data, ObjInfo oi)
	{
		if (data == null)
		{
			return;
		}
		byte[] datas = data.getBytes();

		// Writes the byte length, not the character count, because multi-byte characters can make
		// them differ.
		appInt(datas.length, oi);
		appBytes(datas, oi);
	}

	public static byte[] getBytes(ObjInfo oi, int len)
	{
		byte[] rtn = null;
		if (oi == null || oi.data == null || len <= 0
				|| oi.pt + len > oi.data.length)
		{
			return rtn;
		}
		rtn = new byte[len];
		System.arraycopy(oi.data, oi.pt, rtn, 0, len);
		oi.pt += len;
		return rtn;
	}

	public static int getInt(ObjInfo oi)
	{
		byte[] data = getBytes(oi, 4);
		return ConvertHelper.convertFromBytes(data);
	}

	public static String getString(ObjInfo oi)
	{
		String rtn = null;
		byte[] data = getBytes(oi, 4);
		int len = ConvertHelper.convertFromBytes(data);
		// A length of zero or less returns null without reading further, so a string written as
		// length 0 reads back as null.
		if (len > 0)
		{
			data = getBytes(oi, len);
			if (data != null)
			{
				rtn = new String(data);
			}
		}
		return rtn;
	}

	public static String toString(byte[] data)
	{
		if (data != null)
		{
			StringBuilder str = new StringBuilder();
			for (int ii = 0, ll = data.length; ii < ll; ii++)
			{
				// Prints each byte as an unsigned value followed by a bar, so {1, -1} becomes
				// "1|255|".
				str.append(data[ii] & 0xff);
				str.append("|");
			}
			return str.toString();
		} else
		{
			return "";
		}
	}

	public static String toStr(byte[] valArr, int maxLen)
	{
		int pt = 0;

		while (pt < valArr.length)
		{
			// Stops at the first zero byte or at maxLen, whichever comes first, so {65, 66, 0, 67}
			// with maxLen 8 gives "AB".
			if (pt >= maxLen || (valArr[pt] & 0xFF) == 0)
			{
				break;
			}
			pt++;
		}

		byte[] tempArr = new byte[pt];
		System.arraycopy(valArr, 0, tempArr, 0, tempArr.length);

		return new String(tempArr);
	}

	public static int getChar(int c)
	{
		if (c >= '0' && c <= '9')
		{
			return c - '0';
		}
		// Accepts only uppercase hex letters: 'B' gives 11, while 'b' and any other character give
		// -1.
		if (c >= 'A' && c <= 'F')
		{
			return (c - 'A' + 10);
		}

		return -1;
	}

}
