/*
 * Speaks one item's fields according to the per-field settings in SettingCfg. English text goes to
 * the platform TextToSpeech engine, and Chinese text and pinyin go to an IWavPlay player. tts
 * picks a method by each field's type, and both paths pause for mWait between pieces and stop
 * early once playback is stopped. shut releases the two static engine references.
 */
package com.selvirix.app;

import android.speech.tts.TextToSpeech;

import com.selvirix.lib.LibInt;
import com.selvirix.lib.LibJson;
import com.pelvivex.PYCiZu;
import com.pelvivex.PYInfo;
import com.selvirix.wavplay.IWavPlay;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTS {
	public static TextToSpeech mSpeech = null;
	public static IWavPlay mCnSpeech = null;

	/**
	 * Returns one int per element of the _key1 array, read from each element's _key2 field, or
	 * null when _key1 is absent.
	 */
	public static int[] getArray(JSONObject _root, String _key1, String _key2) {
		JSONArray array = LibJson.getArray(_root, _key1);
		if (array != null) {
			int[] ret = new int[array.length()];
			for (int num = 0; num < array.length(); num++) {
				JSONObject item = LibJson.getJson(array, num);
				ret[num] = LibJson.getInt(item, _key2);
			}
			return ret;
		}
		return (null);
	}

	public static void shut() {
		if (mSpeech != null) {
			mSpeech.stop();
			mSpeech.shutdown();
			mSpeech = null;
		}
		if (mCnSpeech != null) {
			mCnSpeech = null;
		}
	}

	public static boolean isEnPlaying() {
		if (mSpeech != null)
			return (mSpeech.isSpeaking());
		return (false);
	}

	public static void ttspy(String _text) {
		if (_text != null && SettingCfg.mTTSCn && App.CNTTS) {
			String[] py = _text.split(" ");
			if (py != null) {
				mCnSpeech.play(SettingCfg.mFreq, py, SettingCfg.mWait);
			}
		}
	}

	public static void ttscn(String _text) {
		if (_text != null && SettingCfg.mTTSCn && App.CNTTS) {
			if (SettingCfg.mTTSEn && mSpeech != null) {
				// Waits while English speech is still in progress, so the Chinese player starts
				// only after the English engine has finished.
				while (mSpeech.isSpeaking()) {
					LibInt.sleep(SettingCfg.mWait);
				}
			}

			int pos = 0;
			while (TTSThread.ME.mRunning) {
				// Each call returns the next chunk from pos and where it ends; for example, if the
				// first chunk ends at 2, the next call starts at 2. A null result, the end of the
				// text or a cleared running flag ends the loop.
				PYInfo info = PYCiZu.py(_text, pos);
				if (info == null)
					break;

				mCnSpeech.play(SettingCfg.mFreq, info.mList, SettingCfg.mWait);

				pos = info.mPos;
				if (pos >= _text.length())
					break;

				LibInt.sleep(SettingCfg.mWait);
			}
		}
	}

	public static void ttsen(String _text) {
		if (SettingCfg.mTTSEn && mSpeech != null) {
			String[] en = _text.split("/");
			if (en != null) {
				for (int num = 0; num < en.length; num++) {
					// QUEUE_FLUSH drops anything still queued, so each part, the first too, waits
					// until the engine has finished what it is speaking.
					while (mSpeech.isSpeaking()) {
						LibInt.sleep(SettingCfg.mWait);
					}
					if (TTSThread.isPlaying() == false)
						break;
					mSpeech.speak(en[num], TextToSpeech.QUEUE_FLUSH, null);
					LibInt.sleep(SettingCfg.mWait);
				}
			}
		}
	}

	public static void tts(IItem _item) {
		for (int num = 0; num < SettingCfg.mTotalItem; num++) {
			if (SettingCfg.mItemPlay[num]) {
				switch (SettingCfg.mItemType[num]) {
				case 1: // Chinese text
					TTS.ttscn(_item.get(num));
					break;
				case 2: // pinyin
					TTS.ttspy(_item.get(num));
					break;
				case 9: // English text
					TTS.ttsen(_item.get(num));
					break;
				default:
					break;
				}
				if (TTSThread.isPlaying() == false)
					break;
			}
		}
	}

}
