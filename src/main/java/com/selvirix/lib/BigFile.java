/*
 * Splits one file into numbered parts of up to 1 MiB each, named by inserting a counter before the
 * suffix, for example asr.zip becoming asr1.zip, asr2.zip and so on.
 */
package com.selvirix.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BigFile {

	public static void extra(String path, String name, String suffix) throws Exception {
		byte[] buf = new byte[1024];
		int num = 1;
		int size = 1024 * 1024;
		File f = new File(path + name + suffix);
		FileInputStream fis = new FileInputStream(f);
		FileOutputStream fos = null;

		try {
		while (true) {
			fos = new FileOutputStream(new File(path + name
					+ num + suffix));
			// 1 MiB / 1024-byte buffer gives 1024 reads per part; a read shorter than the buffer,
			// or -1 at end of file, ends the whole split.
			for (int i = 0; i < size / buf.length; i++) {
				int len = fis.read(buf);
				if (len > 0) {
					fos.write(buf, 0, len);
				}
				if (len < buf.length) {
					fis.close();
					fos.close();
					return;
				}
			}
			fos.close();
			num++;
		}
		} catch (Exception e) {
			// On failure both streams are closed and the exception is passed on to the caller.
			FileLib.close(fis);
			FileLib.close(fos);
			throw e;
		}
	}

	public static void main(String[] args) throws Exception {
		String path = "C:\\Downloads\\asr\\com.bzl.asr\\";
		String name = "asr";
		String suffix = ".zip";
		extra(path, name, suffix);
	}
}
