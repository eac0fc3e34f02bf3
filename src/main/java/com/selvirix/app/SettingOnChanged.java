/*
 * Checks an authorization code entered in a preference. The code and the device text are encrypted
 * with the system ID and sent in a GET request, and the reply is accepted only if it equals
 * DataAuth.SYSID encrypted with that same ID. A match stores the reply under authkey and returns
 * true, so the preference keeps the new value; every other path shows a dialog and returns false.
 */
package com.selvirix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.selvirix.lib.LibEncrypt;
import com.selvirix.lib.LibHttp;

public class SettingOnChanged implements Preference.OnPreferenceChangeListener {  
	Context mContext = null;
	String mUrl = "";
	String mSysID = "";
	String mSysInfo = "";
	
	public SettingOnChanged(Context _context, String _url, String _sysid, String _sysinfo) {
		mContext = _context;
		mUrl = _url;
		mSysID = _sysid;
		mSysInfo = _sysinfo;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = newValue.toString();
		if (key != null && key.length() > 0) {
			if (LibHttp.isConnectInternet(mContext) == false) {
				App.showDialog(mContext, "提示", "网络连接未打开!", "返回");
			}
			else {
				String key1 = LibEncrypt.encrypt(key, mSysID);
				String info1 = LibEncrypt.encrypt(mSysInfo, mSysID);
				
				// Query parameters 1, 2 and 3 carry the system ID, the encrypted code and the
				// encrypted info.
				String url = mUrl + "?1=" + mSysID + "&2=" + key1 + "&3=" + info1;
				
				String ret = LibHttp.httpGet(url);
				if (ret != null) {
					ret = ret.trim();
					String auth = LibEncrypt.encrypt(DataAuth.SYSID, mSysID);
					if (auth != null && auth.equals(ret)) {
						SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = mShared.edit();
						editor.putString("authkey", ret);
						editor.commit();
						App.showDialog(mContext, "提示", "授权成功!", "返回");
						return true;
					}
				}
				App.showDialog(mContext, "授权失败", "错误代码:" + (ret == null ? "" : ret), "返回");
			}
		}
		else
			App.showDialog(mContext, "提示", "请输入授权代码!", "返回");
		return false;
	}  
}
