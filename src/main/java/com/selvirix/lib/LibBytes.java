/*
 * Converts between byte arrays and input streams, returning null instead of throwing on failure.
 */
package com.selvirix.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class LibBytes {
	/**
	 * byte[]转InputStream
	 * @param data
	 * @return 输入流
	 */
	public static InputStream ByteToInputStream(byte[] data) {
		ByteArrayInputStream byteInputStream = null;
		try {
			// A null array makes the constructor throw, so the method then returns null.
			byteInputStream = new ByteArrayInputStream(data);
		} catch (Exception e) {

		}
		return byteInputStream;
	}

	/**
	 * inputStream转byte[]
	 * @param is
	 * @return 读取的数据, 出错时为 null
	 */
	public static byte[] InputStreamToByte(InputStream is) {
		byte[] ret = null;
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			// Copies one byte at a time until end of stream; the input stream is left open for the
			// caller.
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			ret = bytestream.toByteArray();
			bytestream.close();
		} catch (Exception e) {

		}
		return ret;
	}

}
