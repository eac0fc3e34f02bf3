package com.selvirix.lib;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileLib {

	/**
	 * Platform separator, used to join every path built in this class.
	 */
	public static String FILE = System.getProperty("file.separator");
	public static int mTotal = 0;
	public static int mSize = 1024 * 1024;
	public static char REP1 = '\\';
	public static char REP2 = '/';

	/**
	 * Closes _stream, if any, on an error path; a failure to close is ignored.
	 */
	public static void close(Closeable _stream) {
		try {
			if (_stream != null) _stream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 检查路径,没有则创建
	 * @param _path	文件路径
	 * @param _str	路径字串
	 * @param _sep	路径分隔字符
	 */
	public static void checkPath(String _path,String _str,String _sep) {
		// _sep is a regular expression for String.split. Empty segments are skipped, so leading or
		// doubled separators are harmless. Each level is made in turn because mkdir creates only
		// one level: _str "a/b" with "/" makes _path+FILE+"a", then _path+FILE+"a"+FILE+"b".
		if(_str==null){
			return;
		}
		String[] names = _str.split(_sep);
		if(names==null){
			return;
		}
		String str = null;
		for (int i = 0; i < names.length; i++) {
			if(names[i].equals("")){
				continue;
			}
			if(str!=null){
				str+=FILE+names[i];
			}else{
				str=FILE+names[i];
			}
			File f= new File(_path+str);
			if(!f.exists()){
				f.mkdir();
			}
		}
	}

	/**
	 * 分割文件
	 * @param _src	原始文件
	 * @param _dest 目标文件前缀
	 * @param _size	分割长度
	 * @return 分割后文件的个数, 出错时为 0
	 */
	public static int split(String _src, String _dest, int _size) {
		// Parts are _dest_1, _dest_2 and so on, each holding _size/1024 full buffers. For example,
		// 2.5 MB with _size 1 MB gives 3 parts of 1 MB, 1 MB and 0.5 MB, and returns 3.
		byte[] buf = new byte[1024];
		int num = 1;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File f = new File(_src);
			fis = new FileInputStream(f);

			while (true) {
				fos = new FileOutputStream(new File(_dest
						+ "_" + num));
				for (int i = 0; i < _size / buf.length; i++) {
					int len = fis.read(buf);
					if(len > 0){
						fos.write(buf, 0, len);
					}
					if (len < buf.length) {
						fis.close();
						fos.close();
						return num;
					}
				}
				fos.close();
				num++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			close(fis);
			close(fos);
			return 0;
		}
	}
		
	/**
	 * 读取文件
	 * @param _filename	文件名字
	 * @return 二进制文件内容
	 */
	public static byte[] readBinFile(String _filename) {
		FileInputStream fileinputstream = null;
		try {
			fileinputstream = new FileInputStream(_filename);
			int numberBytes = fileinputstream.available();
			byte data[] = new byte[numberBytes];
			fileinputstream.read(data);
			fileinputstream.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			close(fileinputstream);
		}
		return null;
	}

	/**
	 * 读取文件列表
	 * @param _path	路径
	 * @return	文件列表
	 */
	public static String[] getDir(String _path){
		try {
			File dir = new File(_path);
			// File.list gives null when _path is not a directory or cannot be read.
			return dir.list();
		} catch (Exception e) {
			return null;	
		}
	}
	
	/**
	 * 去掉字符串前部分
	 * @param _str	字符串	
	 * @param _prefix	前缀字符串
	 * @return	去掉后的字符串
	 */
	public static String cutStartString(String _str,String _prefix){
		if(_str.startsWith(_prefix)){
			return _str.substring(_prefix.length(), _str.length());
		}else{
			return _str;
		}
	}
	
	/**
	 * 返回 _cut 首次出现位置之后(跳过一个字符)的字符串, 未找到则原样返回
	 * @param _str	字符串
	 * @param _cut	查找的字符串
	 * @return	剪切后的字符串
	 */
	public static String cutStopString(String _str,String _cut){
		// Only one character is skipped, so this fits a single-character _cut.
		int pos = _str.indexOf(_cut);
		if(pos >= 0){
			return _str.substring(pos+1, _str.length());
		}else{
			return _str;
		}
	}
	
	/**
	 * 剪切字符串
	 * @param _str	原始字符串
	 * @param _cut	剪切标志
	 * @return	剪切后的字符串
	 */
	public static String cutString(String _str,String _cut){
		int pos = _str.indexOf(_cut);
		if(pos >= 0){
			return _str.substring(0, pos);
		}else{
			return _str;
		}
	}
	
	/**
	 * 字节数组转换成16进制
	 * @param data	二进制数据
	 * @return 16进制字符串
	 */
	public static String getHex(byte[] data) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			if (i != 0) {
				stringbuffer.append(" ");
			}
			stringbuffer.append(getHex(data[i]));
		}
		return stringbuffer.toString();
	}

	/**
	 * 转换一个byte位16进制数据
	 * @param ch	字节
	 * @return	16进制字符串
	 */
	public static String getHex(byte ch) {
		// The mask stops sign extension, so -1 becomes "FF" rather than "FFFFFFFF". One-digit
		// results are padded: 10 gives "0A", and {1,-1} gives "01 FF".
		String s = Integer.toHexString(ch & 0xff).toUpperCase();
		if (s.length() < 2) {
			s = "0" + s;
		}
		return s;
	}
	
	/**
	 * 分割索引
	 * @param _src	源文件或目录
	 * @param _dest	目标目录
	 * @param _cut	输出时去掉的路径前缀
	 */
	public static void zip(String _src,String _dest,String _cut){
		// Walks directories recursively and prints each path with _cut removed and '\' turned into
		// '/'. Each file is split into parts named _dest+"aN_k". mTotal is static, so N keeps
		// counting across calls.
		if(_src==null || _dest==null){
			return;
		}
		File dir = new File(_src);
		if(dir.isDirectory()){
			if(!_src.endsWith(FILE)){
				_src=_src+FILE;
			}
			System.out.println(cutStartString(_src,_cut).replace(REP1, REP2));
			String[] files = getDir(_src);
			if(files!=null && files.length>0){
				for (int i = 0; i < files.length; i++) {
					zip(_src+files[i],_dest,_cut);
				}
			}
		}else{
			String name = "a"+mTotal++;
			int max = FileLib.split(_src, _dest+name, mSize);
			System.out.println(cutStartString(_src,_cut).replace(REP1, REP2)+" "+name+" "+max);
		}
	}
	
	public static void main(String[] args) {
		zip("E:\\test\\Android\\data\\com.bzl\\data\\cy.db","e:\\test\\cy\\","E:\\test");
	}
}
