/*
 * Plays a list of raw 16-bit mono PCM files one after another through a streaming AudioTrack, each
 * path formed by appending the name to mPath. play blocks until every file is written and the
 * track has drained through WavPlayBin.playOut. stop only clears the volatile flag, which play
 * checks before opening each file, so the current file still plays to its end.
 */
package com.selvirix.wavplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.List;

/**
 * 根据文件名播放声音
 */
public class WavPlayFile {
	String mPath;
	volatile boolean mPlaying;

	public WavPlayFile(String _path) {
		setPath(_path);
	}

	/**
	 * 设置路径
	 * 
	 * @param _path
	 */
	public void setPath(String _path) {
		mPath = _path;
	}

	/**
	 * 播放
	 * 
	 * @param _freq
	 * @param _file
	 * @param _sleep
	 */
	public void play(int _freq, List<String> _file, int _sleep){
		play(_freq, _file.toArray(new String[0]), _sleep);
	}
		
	/**
	 * 播放
	 * 
	 * @param _freq
	 * @param _file
	 * @param _sleep
	 */
	public void play(int _freq, String[] _file, int _sleep) {
		mPlaying = true;
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(_freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		byte[] audiodata = new byte[bufferSizeInBytes];

		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, _freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);

		track.play();

		// 每个文件都当成pcm数据来处理
		DataInputStream dis = null;
		for (int i = 0; i < _file.length; i++) {
			try {
				if (!mPlaying) {
					break;
				}
				dis = new DataInputStream(new BufferedInputStream(
						new FileInputStream(mPath + _file[i])));
				while (dis.available() > 0) {
					int k = 0;
					// Fills the buffer one byte at a time up to its size, and writes a shorter
					// last chunk when the file runs out.
					while (dis.available() > 0 && k < audiodata.length) {

						audiodata[k] = dis.readByte();
						k++;

					}

					track.write(audiodata, 0, k);

				}
				dis.close();

			} catch (Throwable t) {
			}

		}

		WavPlayBin.playOut(track, bufferSizeInBytes, _freq);

		mPlaying = false;
	}

	/**
	 * 停止
	 */
	public void stop() {
		mPlaying = false;
	}

	/**
	 * 正在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return mPlaying;
	}
}
