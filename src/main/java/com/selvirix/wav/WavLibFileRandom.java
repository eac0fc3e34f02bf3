package com.selvirix.wav;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.FileRandom;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * WAV writing where the PCM is the concatenation of named entries fetched from a FileRandom.
 */
public class WavLibFileRandom {
	
	/**
	 * 获得所有文件的大小
	 * @param _file
	 * @param _datas
	 * @return
	 */
	public static int getSize(FileRandom _file,String[] _datas){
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
	 * @param mPath
	 * @param mSampleRate
	 * @param _file
	 * @param _datas
	 * @return
	 */
	public static boolean save(String mPath, int mSampleRate, FileRandom _file,
			String[] _datas) {
		DataOutputStream m_Out = null;
		try {
			int size = getSize(_file, _datas);
			// Returns false before the output file is created when no entry holds data.
			if(size<=0){return false;}
			
			final int mChannels = 1;
			final int mFormat = 1;
			final int mBitsPerSample = 16;

			m_Out = new DataOutputStream(
					new FileOutputStream(mPath));
			int ByteRate = mSampleRate * mChannels * mBitsPerSample / 8;
			short BlockAlign = (short) (mChannels * mBitsPerSample / 8);

			int ChunkSize = 36 + size;
			// 写WAV文件头
			m_Out.writeBytes("RIFF"); // "RIFF"
			m_Out.write(WavLib.intToByteArray(ChunkSize), 0, 4); // ChunkSize
			m_Out.writeBytes("WAVE"); // "WAVE"
			m_Out.writeBytes("fmt "); // "fmt "
			m_Out.write(WavLib.intToByteArray(16), 0, 4); // Subchunk1Size
			// 写PCM的格式，1表示PCM未压缩格式
			m_Out.write(WavLib.shortToByteArray((short) mFormat), 0, 2); // AudioFormat
			m_Out.write(WavLib.shortToByteArray((short) mChannels), 0, 2); // NumChannels
			m_Out.write(WavLib.intToByteArray(mSampleRate), 0, 4); // SampleRate
			// 写码率
			m_Out.write(WavLib.intToByteArray(ByteRate), 0, 4); // ByteRate
			m_Out.write(WavLib.shortToByteArray(BlockAlign), 0, 2); // BlockAlign
			m_Out.write(WavLib.shortToByteArray((short) mBitsPerSample), 0, 2); // BitsPerSample
			m_Out.writeBytes("data");
			m_Out.write(WavLib.intToByteArray(size), 0, 4);
			// 写语音数据
			byte[] result = null;
			// Must skip the same null entries as getSize, so the bytes written match the data size
			// already in the header. Each entry is fetched twice.
			for(int i=0;i<_datas.length;i++){
				result = _file.get(_datas[i]);
				if(result!=null){
					m_Out.write(result);
				}
			}
			m_Out.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FileLib.close(m_Out);
		}
		return false;
	}
}
