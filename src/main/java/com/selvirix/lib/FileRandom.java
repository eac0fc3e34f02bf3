/*
 * Packs the files of one directory into a single binary file with a name index, and reads them
 * back by name. create builds in-memory items holding data, save writes header, index and data,
 * and read/load parse only header and index, keeping the file open so get and loadAll can fetch
 * item data by stored position later.
 */
package com.selvirix.lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * FileRandom
 * 
 * 文件格式:
 * flag 2B
 * mName 长度 4B
 * mMax 4B
 * mBuf 项目数量 4B
 * mName 字符 (每个字符 2B)
 * 每个项目: 名称 mMax 个字符 (不足补 0), pos long 8B, len int 4B
 * 各项目数据
 * 
 * @see FileRandomItem
 * 
 */
public class FileRandom {
	public String mName;	// 集合名称
	/**
	 * Width in chars of every index name field; it must be at least the longest item name, or
	 * entries change size and load misparses them.
	 */
	public int mMax;		// 单个项目最大名称
	/**
	 * Keyed by item name; the on-disk index order is this map's iteration order.
	 */
	public Map<String, FileRandomItem> mBuf;
	public static final byte[] FLAG = {0x61,0x61};
	public static final byte NULL = 0;	
	/**
	 * Set by load and left open; stays null for objects built by create.
	 */
	public RandomAccessFile mFile;

	/**
	 * _src is joined directly to each entry name, so it must end with a separator; entries that
	 * can't be read are skipped.
	 */
	public static FileRandom create(String _name,String _src){
		FileRandom obj = new FileRandom(_name);
		String[] names = FileLib.getDir(_src);
		if(names!=null){
			for (int i = 0; i < names.length; i++) {
				byte[] data = FileLib.readBinFile(_src+names[i]);
				if(data!=null){
					FileRandomItem item = new FileRandomItem();
					// Key is the name up to its first dot, e.g. "abc.wav" gives "abc"; a later
					// entry with the same base name replaces the earlier one.
					item.mName = FileLib.cutString(names[i], ".");
					if(item.mName.length()>obj.mMax){
						obj.mMax = item.mName.length();
					}
					item.mPos = 0;
					item.mData=data;
					item.mLen=data.length;
					obj.mBuf.put(item.mName, item);
				}
			}
		}
		return obj;
	}
	
	/**
	 * Null when the flag differs or the header or index can't be read.
	 */
	public static FileRandom read(String _src){
		FileRandom obj = new FileRandom();
		if(!obj.load(_src)){
			obj=null;
		}
		return obj;
	}
	
	private FileRandom(){
		mName = "";
		mMax = 0;
		mBuf = new HashMap<String, FileRandomItem>();
	}
	private FileRandom(String _name){
		mName = _name;
		mMax = 0;
		mBuf = new HashMap<String, FileRandomItem>();
	}

	/**
	 * Writes the index twice: first with placeholder positions to reserve its space, then, after
	 * the data blocks record their offsets, again over the same bytes; all three passes walk the
	 * unchanged map, so entries line up.
	 */
	public boolean save(String _filename) {
		File f = new File(_filename);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "rw");
			// 写文件头
			raf.write(FLAG);
			raf.writeInt(mName.length());// 写集合名称长度
			raf.writeInt(mMax);			// 写单个项目最大名称
			raf.writeInt(mBuf.size());	// 写项目数量
			for (int i = 0; i < mName.length(); i++) {// 写集合名称
				raf.writeChar(mName.charAt(i));
			}
			// The index follows 2 flag bytes, 12 bytes of ints and 2 bytes per name char, so 18
			// for name "ab"; each entry is 2*mMax+12 bytes, so with mMax 3 and two items the data
			// starts at 54.
			long index_pos = raf.getFilePointer();

			int num;
			Iterator<Entry<String, FileRandomItem>> iter = mBuf.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, FileRandomItem> entry = iter.next();
				FileRandomItem item = entry.getValue();

				for (int i = 0; i < item.mName.length(); i++) { // 写文件名字
					raf.writeChar(item.mName.charAt(i));
				}
				num = item.mName.length();
				for (int i = num; i < mMax; i++) { // 名字不足部分补 0
					raf.writeChar(0);
				}

				raf.writeLong(item.mPos); // 写文件数据位置
				raf.writeInt(item.mLen); // 写文件数据长度	
			}
			
			iter = mBuf.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, FileRandomItem> entry = iter.next();
				FileRandomItem item = entry.getValue();
				// Also updates the in-memory item, so compare afterwards sees the saved positions.
				item.mPos = raf.getFilePointer();
				raf.write(item.mData);
			}

			// 回到索引位置, 用实际数据位置重写索引
			raf.seek(index_pos);
			iter = mBuf.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, FileRandomItem> entry = iter.next();
				FileRandomItem item = entry.getValue();

				for (int i = 0; i < item.mName.length(); i++) { // 写文件名字
					raf.writeChar(item.mName.charAt(i));
				}
				num = item.mName.length();
				for (int i = num; i < mMax; i++) { // 名字不足部分补 0
					raf.writeChar(0);
				}

				raf.writeLong(item.mPos); // 写文件数据位置
				raf.writeInt(item.mLen); // 写文件数据长度
				
			}
			
			raf.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			FileLib.close(raf);
			return false;
		}
	}

	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(mName);
		buf.append("\n");
		buf.append(mMax);
		buf.append("\n");
		Iterator<Entry<String, FileRandomItem>> iter = mBuf.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, FileRandomItem> entry = iter.next();
			FileRandomItem item = entry.getValue();
			buf.append(item.toString());
		}
		return buf.toString();
	}
	
	/**
	 * Appends to mName and mBuf, so it suits a fresh object as read makes; item data is not read
	 * here, and any IOException closes the file and returns false.
	 */
	public boolean load(String _filename) {
		boolean ret = false;
		File f = new File(_filename);
		try {
			mFile = new RandomAccessFile(f, "r");
			byte[] buf = {mFile.readByte(),mFile.readByte()};
			if (buf[0] != FLAG[0] || buf[1] != FLAG[1]) {
				mFile.close();
				return false;
			}
			
			ret = true;
			int name_count = mFile.readInt(); // 集合名称长度
			mMax = mFile.readInt(); // 单个项目最大名称
			int len = mFile.readInt(); // 项目数量
			char ch = 0;

			for (int i = 0; i < name_count; i++) {
				ch = mFile.readChar();
				// Zero chars are padding and are dropped.
				if (ch != (char) 0) {
					mName += ch;
				}
			}

			FileRandomItem item;
			for (int i = 0; i < len; i++) {
				item = new FileRandomItem();

				for (int j = 0; j < mMax; j++) {
					ch = mFile.readChar();
					if (ch != (char) 0) {
						item.mName += ch;
					}
				}

				item.mPos = mFile.readLong(); // 读文件数据位置
				item.mLen = mFile.readInt(); // 读文件数据长度

				mBuf.put(item.mName, item);
			}

		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
			FileLib.close(mFile);
		}
		return ret;
	}

	/**
	 * Returns cached data when present; otherwise seeks to mPos, reads mLen bytes and caches them.
	 * Null for an unknown key or a read error.
	 */
	public byte[] get(String _key) {
		FileRandomItem item = mBuf.get(_key);
		if (item != null) {
			if (item.mData != null) {
				return item.mData;
			}
			try {
				mFile.seek(item.mPos);
				item.mData = new byte[item.mLen];
				mFile.read(item.mData);
				return item.mData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Needs a successful load first, since it reads through mFile.
	 */
	public boolean loadAll() {
		try {
			Iterator<Entry<String, FileRandomItem>> iter = mBuf.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, FileRandomItem> entry = iter.next();
				FileRandomItem item = entry.getValue();
				mFile.seek(item.mPos);
				item.mData = new byte[item.mLen];
				mFile.read(item.mData);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * False for a null _item. Needs item data on both sides, so a loaded object must go through
	 * loadAll first. Positions must also match; they do after save, which stores the real
	 * positions into the items.
	 */
	public boolean compare(FileRandom _item){
		if(_item != null && mName.equals(_item.mName) && mMax == _item.mMax){
			if(mBuf.size()==_item.mBuf.size()){
				Iterator<Entry<String, FileRandomItem>> iter = mBuf.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, FileRandomItem> entry = iter.next();
					FileRandomItem item1 = entry.getValue();
					FileRandomItem item2 = _item.mBuf.get(item1.mName);
					if(item2==null){
						System.out.println(item1);
						return false;
					}
					if(!item1.compare(item2)){
						System.out.println(item1);
						System.out.println(item2);
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads only the collection name; "" when the flag differs or reading fails.
	 */
	public static String loadInfo(String _filename) {
		String ret = null;
		File f = new File(_filename);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			byte[] buf = {raf.readByte(),raf.readByte()};
			if (buf[0] != FLAG[0] || buf[1] != FLAG[1]) {
				raf.close();
				return "";
			}
			
			ret = "";
			int name_count = raf.readInt(); // 集合名称长度
			raf.readInt(); // 单个项目最大名称
			raf.readInt(); // 项目数量
			char ch = 0;
			
			for (int i = 0; i < name_count; i++) {
				ch = raf.readChar();
				if (ch != (char) 0) {
					ret += ch;
				}
			}

			raf.close();

		} catch (IOException e) {
			e.printStackTrace();
			ret = "";
			FileLib.close(raf);
		}
		return ret;
	}
	

	/**
	 * Round trip: pack a directory, save, read back, load all data, and print whether both match.
	 */
	public static void main(String[] args) {
		
		String src = "E:\\data\\pinyin\\sox\\1\\";
		String dest = "e:\\test\\1.bin";

		FileRandom obj = FileRandom.create("示例",src);
		if(obj!=null){
			obj.save(dest);
		}

		FileRandom readObj = FileRandom.read(dest);
		if(readObj!=null){
			readObj.loadAll();
		}
		System.out.println(obj.compare(readObj));
	}
}
