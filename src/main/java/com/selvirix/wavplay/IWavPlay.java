package com.selvirix.wavplay;

import com.selvirix.lib.FileRandom;

import java.util.List;

/**
 * In WavPlayBin, play runs on the caller's thread until every entry is written or stop clears the
 * playing flag.
 */
public interface IWavPlay {
	/**
	 * 设置路径
	 * 
	 * @param _path
	 */
	public abstract void setPath(String _path);

	/**
	 * 播放数据内容
	 * 
	 * @param _freq
	 * @param _file
	 * @param _sleep
	 */
	public abstract void play(int _freq, String[] _file, int _sleep);
	public abstract void play(int _freq, List<String> _list, int _sleep);
	
	/**
	 * 停止
	 */
	public abstract void stop();

	/**
	 * 是否正在播放
	 * 
	 * @return
	 */
	public abstract boolean isPlaying();
	public abstract FileRandom getFile();
}
