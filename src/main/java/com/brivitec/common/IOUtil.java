package com.brivitec.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	/**
	 * Reads ins to its end, closes it and returns the bytes; out, when not null, gets them too.
	 */
	public static byte[] read(InputStream ins, int bufferSize, OutputStream out) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[bufferSize];
		try {
			int len;
			while ((len = ins.read(buf)) != -1) {
				bos.write(buf, 0, len);
				if (out != null)
					out.write(buf, 0, len);
			}
		} finally {
			ins.close();
		}
		return bos.toByteArray();
	}
}
