/*
 * One named entry of a FileRandom pack: its offset and length in the file, plus its bytes once
 * loaded or when built from a source file.
 */
package com.selvirix.lib;

public class FileRandomItem {
	public String mName;	// 项目名称
	public long mPos;		// 项目数据文件坐标
	public int mLen;		// 项目数据文件长度
	public byte[] mData;	// 项目数据(内存替换)

	public FileRandomItem(){
		mName = "";			
		mPos = 0;			
		mLen = 0;			
		mData = null;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(mName);
		buf.append("\t");
		buf.append(mLen);
		buf.append("\t");
		buf.append(mPos);
		buf.append("\t");
		buf.append(mData==null);
		buf.append("\n");
		return buf.toString();
	}
	
	/**
	 * True only when name, position and length match and both sides hold equal bytes; missing data
	 * on either side gives false.
	 */
	public boolean compare(FileRandomItem _item){
		if(mName.equals(_item.mName) 
				&& mPos == _item.mPos 
				&& mLen == _item.mLen){
			if(mData!=null && _item.mData!=null){
				if(mData.length == _item.mData.length){
					for (int i = 0; i < mData.length; i++) {
						if(mData[i]!=_item.mData[i]){
							return false;
						}
					}
					return true;
				}
			}
			
		}
		return false;
	}
}
