/*
 * Holds the app's settings and UI strings in static fields shared across the program, filled from
 * a JSON config. init loads the name-to-text table that get reads. reload reads each setting from
 * the default SharedPreferences, falling back to the config's defaults, and write saves the
 * current values under the same keys. Both walk the config's setting array by position, and reload
 * must run before write for the per-item flags to exist.
 */
package com.selvirix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.LibJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingCfg {
	/**
	 * Filled by init; a name listed twice keeps the text of its last entry.
	 */
	public static Map<String, String> STR = new HashMap<String, String>();

	public static int mTextSize = 18;
	public static boolean mFullScreen = false;

	public static boolean mTTSCn;
	public static boolean mTTSEn;
	public static int mFreq;
	public static String mSoundPathBf;
	public static String mSoundPath;
	public static int mWait;
	public static int mTotalItem;
	public static boolean[] mItemPlay;
	public static int[] mItemType;
	public static int[] mItem;

	public static void init(JSONObject _root) {
		JSONArray array = LibJson.getArray(_root, "string");
		if (array != null) {
			for (int num = 0; num < array.length(); num++) {
				JSONObject item = LibJson.getJson(array, num);
				if (item != null) {
					String name = LibJson.getString(item, "name");
					String text = LibJson.getString(item, "text");
					STR.put(name, text);
				}
			}
		}
	}

	public static String get(String _key) {
		String text = STR.get(_key);
		// Missing keys give an empty string, so get never returns null.
		if (text == null)
			text = "";
		return text;
	}

	public static void write(Context _context, JSONObject _root) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = shared.edit();

		JSONArray array = LibJson.getArray(_root, "setting");
		if (array != null) {
			for (int num = 0; num < array.length(); num++) {
				JSONObject item = LibJson.getJson(array, num);
				if (item == null)
					continue;
				String key = LibJson.getString(item, "key");
				// The array index, not the key, picks the field: 0 mTTSEn, 1 mTTSCn, 2 mFreq, 3
				// mSoundPath, 4 mWait, 5 mItemPlay; entries past 5 are ignored, so reordering the
				// config mixes up the values.
				switch (num) {
				case 0:
					editor.putBoolean(key, mTTSEn);
					break;
				case 1:
					editor.putBoolean(key, mTTSCn);
					break;
				case 2:
					editor.putInt(key, mFreq);
					break;
				case 3: {
					// reload builds mSoundPath as this entry's text followed by the stored value,
					// so the same text is passed to FileLib.cutStartString before saving.
					String val = FileLib.cutStartString(mSoundPath, LibJson.getString(item, "text"));
					editor.putString(key, val);
					break;
				}
				case 4:
					editor.putInt(key, mWait);
					break;
				case 5:
					if (mItemPlay != null) {
						for (int childnum = 0; childnum < mItemPlay.length; childnum++) {
							// Each flag has its own key, the entry's key plus its index; for
							// example, key "play" gives "play0", "play1", which reload reads back
							// the same way.
							editor.putBoolean(key + childnum, mItemPlay[childnum]);
						}
					}
					break;
				}
			}
			// Nothing is committed when the config has no setting array.
			editor.commit();
		}
	}

	public static void reload(Context _context, JSONObject _root) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(_context);
		JSONArray array = LibJson.getArray(_root, "setting");
		if (array != null) {
			for (int num = 0; num < array.length(); num++) {
				JSONObject item = LibJson.getJson(array, num);
				if (item == null)
					continue;
				String key = LibJson.getString(item, "key");
				switch (num) {
				case 0:
					mTTSEn = shared.getBoolean(key, LibJson.getBool(item, "default"));
					break;
				case 1:
					mTTSCn = shared.getBoolean(key, LibJson.getBool(item, "default"));
					break;
				case 2:
					mFreq = shared.getInt(key, LibJson.getInt(item, "default"));
					break;
				case 3:
					// Reset first so a repeated reload does not append onto the previous path.
					mSoundPath = "";
					mSoundPath += LibJson.getString(item, "text");
					mSoundPath += shared.getString(key, LibJson.getString(item, "default"));
					break;
				case 4:
					mWait = shared.getInt(key, LibJson.getInt(item, "default"));
					break;
				case 5:
					// Here the key names a second top-level array in the config, and its length
					// sizes all three item arrays, replacing any earlier ones.
					JSONArray childarray = LibJson.getArray(_root, key);
					if (childarray != null) {
						mTotalItem = childarray.length();
						mItemPlay = new boolean[mTotalItem];
						mItemType = new int[mTotalItem];
						mItem = new int[mTotalItem];

						for (int childnum = 0; childnum < childarray.length(); childnum++) {
							JSONObject childitem = LibJson.getJson(childarray, childnum);
							mItemPlay[childnum] = shared.getBoolean(key + childnum,
									LibJson.getBool(childitem, "default"));
							mItemType[childnum] = LibJson.getInt(childitem, "type");
							mItem[childnum] = LibJson.getInt(childitem, "data");
						}
					}
					break;
				}
			}
		}
	}

	public static String show() {
		StringBuffer buf = new StringBuffer();

		buf.append(mTTSEn);
		buf.append("\n");
		buf.append(mTTSCn);
		buf.append("\n");
		buf.append(mFreq);
		buf.append("\n");
		buf.append(mSoundPath);
		buf.append("\n");
		buf.append(mWait);
		buf.append("\n");
		buf.append(mTotalItem);
		buf.append("\n");
		// While mTotalItem is still 0, only the six scalar lines are written.
		for (int num = 0; num < mTotalItem; num++) {
			buf.append(mItemPlay[num]);
			buf.append("\t");
			buf.append(mItemType[num]);
			buf.append("\t");
			buf.append(mItem[num]);
			buf.append("\n");
		}
		return (buf.toString());
	}

}
