/*
 * Builds a WAV file from PCM pieces looked up by key in a FileRandom, writing the same 44-byte
 * header as WavLib.save. getSize first adds up the lengths of all pieces so the header can carry
 * the data size. save then fetches each piece again and streams it after the header. Keys with no
 * piece are skipped in both passes, so the header matches the data only if every lookup returns
 * the same bytes both times.
 */
package com.selvirix.wav;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.FileRandom;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class WavLibFileRandom {
	
	/**
	 * 获得所有文件的大小
	 * @param _file
	 * @param _datas
	 * @return
	 */
	public static int getSize(FileRandom _file,String[] _datas){
		// A null reader or key list counts as size 0.
		if(_file==null || _datas==null){return 0;}
		
		byte[] result = null;
		int size = 0;
		for(int i=0;i<_datas.length;i++){
			result = _file.get(_datas[i]);
			if(result!=null){
				size += result.length;
			}
		}
		
		return size;
	}

	/**
	 * 保存PCM数据为WAV文件
	 * 
	 * @param _path
	 * @param _sampleRate
	 * @param _file
	 * @param _datas
	 * @return
	 */
	public static boolean save(String _path, int _sampleRate, FileRandom _file,
			String[] _datas) {
		DataOutputStream out = null;
		try {
			int size = getSize(_file, _datas);
			// A total size of zero returns false before the output file is opened.
			if(size<=0){return false;}
			
			final int channels = 1;
			final int format = 1;
			final int bitsPerSample = 16;

			out = new DataOutputStream(
					new FileOutputStream(_path));
			int byteRate = _sampleRate * channels * bitsPerSample / 8;
			short blockAlign = (short) (channels * bitsPerSample / 8);

			int chunkSize = 36 + size;
			// 写WAV文件头
			out.writeBytes("RIFF"); // "RIFF"
			out.write(WavLib.intToByteArray(chunkSize), 0, 4); // ChunkSize
			out.writeBytes("WAVE"); // "WAVE"
			out.writeBytes("fmt "); // "fmt "
			out.write(WavLib.intToByteArray(16), 0, 4); // Subchunk1Size
			// 写PCM的格式，1表示PCM未压缩格式
			out.write(WavLib.shortToByteArray((short) format), 0, 2); // AudioFormat
			out.write(WavLib.shortToByteArray((short) channels), 0, 2); // NumChannels
			out.write(WavLib.intToByteArray(_sampleRate), 0, 4); // SampleRate
			// 写码率
			out.write(WavLib.intToByteArray(byteRate), 0, 4); // ByteRate
			out.write(WavLib.shortToByteArray(blockAlign), 0, 2); // BlockAlign
			out.write(WavLib.shortToByteArray((short) bitsPerSample), 0, 2); // BitsPerSample
			out.writeBytes("data");
			out.write(WavLib.intToByteArray(size), 0, 4);
			// 写语音数据
			byte[] result = null;
			// Pieces are appended in key order.
			for(int i=0;i<_datas.length;i++){
				result = _file.get(_datas[i]);
				if(result!=null){
					out.write(result);
				}
			}
			out.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FileLib.close(out);
		}
		return false;
	}
}
