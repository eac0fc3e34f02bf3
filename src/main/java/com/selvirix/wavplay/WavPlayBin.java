package com.selvirix.wavplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selvirix.lib.FileRandom;
import com.selvirix.lib.LibFile;
import com.selvirix.lib.LibInt;

import java.util.List;

/**
 * play function
 * 
 */
public class WavPlayBin implements IWavPlay {
	String mPath;
	FileRandom mReader;

	/**
	 * Static, so the flag is shared by every instance: stop on one ends play on any.
	 */
	public static volatile boolean mPlaying;

	/**
	 * Returns null when the path fails LibFile.checkFile.
	 */
	public static WavPlayBin create(String _path) {
		if (!LibFile.checkFile(_path)) {
			return null;
		}

		return new WavPlayBin(_path);
	}

	/**
	 * 设置路径
	 * 
	 * @param _path
	 */
	@Override
	public void setPath(String _path) {
		mPath = _path;
		mReader = FileRandom.read(mPath);
	}

	private WavPlayBin(String _path) {
		setPath(_path);
	}

	/**
	 * 播放
	 * 
	 * @param _freq
	 * @param _list
	 * @param _sleep
	 */
	@Override
	public void play(int _freq, List<String> _list, int _sleep) {
		mPlaying = true;

		int bufferSizeInBytes = AudioTrack.getMinBufferSize(_freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, _freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);

		track.play();

		byte[] audiodata = null;

		// Stop is checked only between entries, so the current entry finishes writing first. This
		// form ignores _sleep and does not lowercase names.
		for (int i = 0; i < _list.size() && mPlaying; i++) {
			audiodata = mReader.get(_list.get(i));
			if(audiodata==null){continue;}

			track.write(audiodata, 0, audiodata.length);
		}

		playOut(track, bufferSizeInBytes, _freq);

		mPlaying = false;
	}
	/**
	 * 播放
	 * 
	 * @param _freq
	 * @param _file
	 * @param _sleep
	 */
	@Override
	public void play(int _freq, String[] _file, int _sleep) {
		mPlaying = true;

		int bufferSizeInBytes = AudioTrack.getMinBufferSize(_freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, _freq,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);

		track.play();

		boolean isSleep = false;
		byte[] audiodata = null;

		for (int i = 0; i < _file.length && mPlaying; i++) {
			// Names are lowercased before lookup. A run of missing names sleeps only once, because
			// isSleep stays true until real data is written.
			audiodata = mReader.get(_file[i].toLowerCase());
			if (audiodata == null) {
				if (!isSleep) {
					LibInt.sleep(_sleep);
				}

				isSleep = true;
			} else {
				track.write(audiodata, 0, audiodata.length);
				isSleep = false;
			}
		}

		playOut(track, bufferSizeInBytes, _freq);

		mPlaying = false;
	}

	/**
	 * Releases a streaming track once it has played what is still in its buffer: stop() lets it
	 * play on, which takes at most the buffer's length in time, while release() would drop it.
	 */
	static void playOut(AudioTrack _track, int _bufferSizeInBytes, int _freq) {
		_track.stop();
		LibInt.sleep(_bufferSizeInBytes * 500 / _freq);
		_track.release();
	}

	/**
	 * 停止
	 */
	@Override
	public void stop() {
		mPlaying = false;
	}

	/**
	 * 正在播放
	 * 
	 * @return
	 */
	@Override
	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * 获得 FileRandom 对象
	 * 
	 * @return
	 */
	@Override
	public FileRandom getFile() {
		return mReader;
	}
}
