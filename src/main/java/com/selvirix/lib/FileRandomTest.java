/*
 * Writes four bytes to a file with RandomAccessFile, then reopens it and prints a seeked byte, the
 * file pointer and the four bytes read back.
 */
package com.selvirix.lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 测试 RandomAccessFile 的写入和读取
 */
public class FileRandomTest {

	public static void writeFile(String _path) {
		File f = new File(_path);
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(f, "rw");
			// 写入测试数据
			byte[] buf = new byte[4];
			// The bytes are 5, 10, 15 and 20.
			buf[0]=0x05;
			buf[1]=0x0A;
			buf[2]=0x0F;
			buf[3]=0x14;
			
			try {
				raf.write(buf,0,4);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void readFile(String _path) {
		File f = new File(_path);
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(f, "rw");
			byte[] buf = new byte[4];
			try {
				// 读取测试数据
				raf.length();
				// Fills buf with all four bytes; seek(1) then readByte gives 10, after which the
				// pointer is 2, so the first line printed is "10>>FilePointer>>2", followed by 5,
				// 10, 15, 20.
				raf.read(buf);
				raf.seek(1);
				Byte a = raf.readByte();
				System.out.println(a+">>FilePointer>>"+raf.getFilePointer());
				
				for (int i = 0; i < buf.length; i++) {
					System.out.println(">>>"+buf[i]);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static void main(String[] args) {
		String path = "e:\\test\\1.dat";
		writeFile(path);
		readFile(path);
	}
}
