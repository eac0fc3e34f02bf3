/*
 * Runs speech playback on a background thread, with at most one run held in ME; start does nothing
 * while ME is set. List mode speaks items from the current line onward, checks authorization
 * before each item and sends UI messages. Single-item mode speaks one item. stop clears the
 * volatile running flag that the loops here and in TTS poll.
 */
package com.selvirix.app;

import android.os.Message;

import com.selvirix.lib.LibInt;
import com.selvirix.wavplay.WavPlayBin;

public class TTSThread implements Runnable {
	public static TTSThread ME = null;
	volatile boolean mRunning;
	IItem mItem;
	IListview mParent;
	int mPos;

	public static void start(IItem _item) {
		if (ME == null) {
			ME = new TTSThread();
			ME.mParent = null;
			ME.mRunning = true;
			ME.mItem = _item;
			Thread th = new Thread(ME);
			th.start();
		}
	}

	public static void start(IListview _parent) {
		if (ME == null) {
			ME = new TTSThread();
			ME.mParent = _parent;
			ME.mPos = _parent.getCur();
			ME.mRunning = true;
			ME.mItem = null;
			Thread th = new Thread(ME);
			th.start();
		}
	}

	public static boolean isPlaying() {
		return (ME == null ? false : ME.mRunning);
	}

	public static void stop() {
		if (ME != null) {
			ME.mRunning = false;
		}
		WavPlayBin.mPlaying = false;
	}

	private TTSThread() {}

	public void run() {
		if (mItem == null) {
			int pos = mPos;
			while (mRunning == true) {
				if (DataAuth.auth() == false) {
					mRunning = false;
					break;
				}
				
				if (mParent.getCount() <= 0)
					break;

				// Past the end, playback wraps back to the starting line, not to 0; for example,
				// starting at 3 in 5 items plays 3, 4, 3, 4 and so on.
				if (pos >= mParent.getCount())
					pos = mPos;
				
				// tell the UI which line is being spoken
				Message message = new Message();
				message.what = 257;
				message.arg1 = pos;
				App.ME.myHandler.sendMessage(message);
				
				IItem word = mParent.getItem(pos);
				
				TTS.tts(word);
				pos++;
				
				LibInt.sleep(1000);
			}
			
			// playback finished
			Message message = new Message();
			message.what = 259;
			App.ME.myHandler.sendMessage(message);
			
			ME = null;
			return;
		}

		TTS.tts(mItem);
		ME = null;
		
		Message message = new Message();
		message.what = 259;
		App.ME.myHandler.sendMessage(message);
	}

}
