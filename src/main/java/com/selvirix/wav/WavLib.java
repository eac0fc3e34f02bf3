/*
 * Static helpers for 16-bit mono little-endian PCM held in byte arrays. They cover sample encoding
 * and decoding, in-place mixing and volume scaling, loudness averaging and trimming of quiet
 * edges. save and merge write a 44-byte WAV header followed by the samples, using the int and
 * short encoders here; WavLibFileRandom also uses those encoders. Every array walk steps two bytes
 * per sample.
 */
package com.selvirix.wav;

import com.selvirix.lib.FileLib;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class WavLib {
	//过滤频率，去除这个频率范围内的声音
	private static final short FILTER_FREQ_LOW = -10000;
	private static final short FILTER_FREQ_HIGH = 10000;

	/**
	 * Encodes little-endian, low byte first, as the WAV header fields need; 44100 (0xAC44) becomes
	 * 0x44, 0xAC, 0, 0.
	 */
	public static byte[] intToByteArray(int i) {
		byte[] b = new byte[4];
		b[0] = (byte) (i & 0xff);
		b[1] = (byte) (i >> 8 & 0xff);
		b[2] = (byte) (i >> 16 & 0xff);
		b[3] = (byte) (i >> 24 & 0xff);

		return b;
	}

	public static byte[] shortToByteArray(final short data) {
		byte[] b = { (byte) (data & 0xFF), (byte) ((data >>> 8) & 0xFF) };
		return b;
	}

	/**
	 * Reads the first two bytes as one little-endian signed sample.
	 */
	public static short byteArrayToShort(byte[] b) {
		int l = b[0] & 0xff;
		int h = b[1] & 0xff;
		h <<= 8;

		return (short) (l | h);
	}

	// 小端序读取 pos 处的 16 位采样
	private static short byteArrayToShort(byte[] b, int pos) {
		// Masking both bytes stops sign extension; 0x34 then 0x12 give 0x1234, and a high byte of
		// 0xFF yields a negative sample.
		int l = b[pos] & 0xff;
		int h = b[pos + 1] & 0xff;
		h <<= 8;

		return (short) (h | l);
	}

	/**
	 * Adds b's samples into a in place, stops at the end of the shorter array, and returns a. A
	 * sum outside the short range is written as 0, so 20000 plus 20000 gives 0 rather than 40000.
	 */
	public static byte[] mix(byte[] a, byte[] b) {
		short v1, v2, out;
		int k = 0;
		for (int i = 0; i < a.length && k < b.length; i += 2, k += 2) {
			v1 = byteArrayToShort(a, i);
			v2 = byteArrayToShort(b, k);
			if ((v1 + v2) >= Short.MIN_VALUE && (v1 + v2) <= Short.MAX_VALUE) {
				out = (short) (v1 + v2);
			} else {
				out = 0;
			}
			a[i] = (byte) (out & 0xff);
			a[i + 1] = (byte) ((out >>> 8) & 0xff);
		}
		return a;
	}

	/**
	 * 修剪，去除静音数据
	 * 
	 * @param _data
	 * @return
	 */
	public static byte[] trim(byte[] _data) {
		// Returns null unless end lands past start, and that includes a quiet input of more than
		// one sample, where start finishes beyond end.
		byte[] result = null;
		int start = 0, end = _data.length - 1;

		// 获得暂停的开始位置
		short tempdata = 0;
		// start finishes on the quiet sample just before the first loud one, or stays 0 if the
		// first sample is loud.
		for (int i = 0; i < _data.length; i += 2) {
			tempdata = WavLib.byteArrayToShort(_data, i);
			if (tempdata <= FILTER_FREQ_LOW || tempdata >= FILTER_FREQ_HIGH) {
				break;
			} else {
				start = i;
			}
		}

		// 获得暂停的结束位置
		for (int i = _data.length - 1; i >= 0; i -= 2) {
			// end finishes on the high byte of the quiet sample just after the last loud one; with
			// samples q,q,L,L,q,q, start is 2 and end is 9, so bytes 2 to 9 are kept, one quiet
			// sample on each side.
			tempdata = WavLib.byteArrayToShort(_data, i - 1);
			if (tempdata <= WavLib.FILTER_FREQ_LOW || tempdata >= WavLib.FILTER_FREQ_HIGH) {
				break;
			} else {
				end = i;
			}
		}


		int m, n;
		if(start!=end &&(end-start)>=1){
			result = new byte[end - start + 1];
			for (m = start, n = 0; m <= end; m++, n++) {
				result[n] = _data[m];
			}
		}

		return result;
	}

	/**
	 * 调整音量
	 * 
	 * @param _data
	 * @param booIncrease
	 * @param shtPcnt
	 */
	public static byte[] changeVolume(byte[] _data, boolean booIncrease,
			short shtPcnt) {

		int i = 0;
		short tempData = 0;
		short shtCalcVolume = 0;

		// Scales each sample in place by shtPcnt percent and truncates the step: 1000 at 20
		// percent becomes 1200 when increasing and 800 when decreasing.
		for (i = 0; i < _data.length; i = i + 2) {
			tempData = WavLib.byteArrayToShort(_data, i);

			shtCalcVolume = (short) ((float) tempData * shtPcnt / 100.0F);

			if (booIncrease == true) {
				tempData = (short) (tempData + shtCalcVolume);
			} else {
				tempData = (short) (tempData - shtCalcVolume);
			}

			_data[i] = (byte) (tempData & 0xff);
			_data[i + 1] = (byte) ((tempData >>> 8) & 0xff);
		}

		return _data;
	}

	/**
	 * 检测当前声音大小
	 * 
	 * @param audioBuffer
	 * @param numberOfReadBytes
	 * @return
	 */
	public static float detect(byte[] audioBuffer, int numberOfReadBytes) {
		float totalAbsValue = 0.0f;
		short sum = 0;

		// At least two samples are needed. The result is the mean absolute sample over the first
		// numberOfReadBytes bytes, with each magnitude divided by the sample count in int
		// arithmetic before summing, so samples 100 and -300 give 50 + 150 = 200.
		if (numberOfReadBytes <= 2) {
			return 0.0f;
		}

		for (int i = 0; i < numberOfReadBytes; i += 2) {
			sum = (short) ((audioBuffer[i] & 0xff) | audioBuffer[i + 1] << 8);
			totalAbsValue += Math.abs(sum) / (numberOfReadBytes / 2);
		}

		return totalAbsValue;
	}

	/**
	 * 保存PCM数据为WAV文件
	 * 
	 * @param _path
	 * @param _sampleRate
	 * @param _data
	 * @return
	 */
	public static boolean save(String _path,int _sampleRate,byte[] _data) {
		// Writes the canonical 44-byte header, whose ChunkSize of 36 plus the data length covers
		// everything after the first eight bytes; at 16000 Hz, ByteRate is 32000 and BlockAlign is
		// 2.
		DataOutputStream out = null;
		try {
			final int channels = 1;
			final int format = 1;
			final int bitsPerSample = 16;

			out = new DataOutputStream(
					new FileOutputStream(_path));
			int byteRate = _sampleRate * channels * bitsPerSample / 8;
			short blockAlign = (short) (channels * bitsPerSample / 8);

			int chunkSize = 36 + _data.length;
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
			out.write(WavLib.intToByteArray(_data.length), 0, 4);
			// 写语音数据
			out.write(_data);

			out.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the stream is closed through FileLib and false is returned, and the
			// file may already exist partly written.
			FileLib.close(out);

			return false;
		}
	}

	/**
	 * 合并PCM数据文件
	 * 
	 * @param _path
	 * @param _sampleRate
	 * @param _data
	 */
	public static boolean merge(String _path,int _sampleRate,byte[] _data) {
		// Writes the same header and single data block as save; only the failure report differs, a
		// printed message instead of a stack trace.
		DataOutputStream out = null;
		try {
			final int channels = 1;
			final int format = 1;
			final int bitsPerSample = 16;

			out = new DataOutputStream(
					new FileOutputStream(_path));
			int byteRate = _sampleRate * channels * bitsPerSample / 8;
			short blockAlign = (short) (channels * bitsPerSample / 8);

			int chunkSize = 36 + _data.length;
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
			out.write(WavLib.intToByteArray(_data.length), 0, 4);
			// 写语音数据
			out.write(_data);

			out.close();

			return true;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			FileLib.close(out);
		}

		return false;
	}

	/**
	 * 读取文件
	 * 
	 * @param _filename
	 * @return
	 */
	public static byte[] readBinFile(String _filename) {
		byte[] result = null;
		FileInputStream input = null;

		try {
			input = new FileInputStream(_filename);
			// The array is sized from available() and filled by a single read.
			int length = input.available();
			result = new byte[length];
			input.read(result);
			input.close();
		} catch (Exception e) {
			System.out.println("Error" + e);
			FileLib.close(input);
			// Any exception yields null.
			result = null;
		}

		return result;
	}

}
