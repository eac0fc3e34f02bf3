/*
 * Tracks the licence state in static fields and meters unlicensed use. auth counts calls; once a
 * metered type reaches TOTAL uses without a licence, it hands off to App.ME.checkAuth and refuses.
 * netauth sends an entered key, encrypted against the device id, to the licence server. It accepts
 * the key only when the reply equals the expected encrypted SYSID, then saves that reply in
 * default shared preferences under KEY. message picks the text shown for the licensed or demo
 * state.
 */
package com.selvirix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvirix.lib.LibEncrypt;
import com.selvirix.lib.LibHttp;

// 授权处理

public class DataAuth {
    public static final String AUTH_URL = "http://auth.example/sp.jsp";

    public static final String BUY_URL = "http://shop.example/item.htm?id=00000000000";

    public static final String KEY = "authkey";
    public static final String DATE = "authdate";
    public static final int TOTAL = 15;
    public static String mFirstUsed;

    public static int AUTHTYPE = 0;

    public static boolean AUTH = false;

    public static String PHONEID = "";

    public static String SYSID = "";

    public static String debug() {
        // Joins the licence flag, both ids and the use count, one per line.
        return AUTH + "\n" + PHONEID + "\n" + SYSID + "\n" + mTotal;
    }

    public static int mTotal = 0;

    public static boolean auth() {
        // Only types 1 and 2 are metered; any other type passes. With TOTAL 15 and no licence, the
        // fifteenth call already returns false, and so does every later call, since the count
        // keeps rising.
        switch (AUTHTYPE) {
        case 1:
        case 2:
            mTotal++;
            if (!AUTH && mTotal >= TOTAL) {
                App.ME.checkAuth();
                return false;
            }
            break;
        default:
            return true;
        }
        return true;
    }

    public static String message() {
        if (AUTH) {
            return "本软件已经授权!谢谢您的使用";
        } else {
            return "演示版本\n只能播放语音" + TOTAL + "次。\n只能输出语音" + TOTAL
                    + "字。\n\n请退出后再继续使用。或\n购买授权后无限制地使用!\n\n购买授权请访问:\n" + BUY_URL;
        }
    }

    public static boolean netauth(Context mContext, String key) {
        if (key != null && key.length() > 0) {
            if (!LibHttp.isConnectInternet(mContext)) {
                App.showDialog(mContext, "提示", "网络连接未打开!", "返回");
            } else {
                // The device id is SYSID followed by PHONEID. It is sent as the first parameter
                // and also serves as the encryption key for both the entered key and the system
                // info.
                String sysid = SYSID + PHONEID;
                String sysinfo = SysInfo.sys(App.ME);

                String key1 = LibEncrypt.encrypt(key, sysid);
                String info1 = LibEncrypt.encrypt(sysinfo, sysid);
                String url = AUTH_URL + "?1=" + sysid + "&2=" + key1 + "&3="
                        + info1;
                String ret = LibHttp.httpGet(url);
                // A null reply falls through to the failure dialog with an empty error code.
                if (ret != null) {
                    ret = ret.trim();
                    // The server must answer with SYSID encrypted under the combined id; any other
                    // reply is shown as the error code.
                    String auth = LibEncrypt.encrypt(SYSID, sysid);
                    if (auth != null && auth.equals(ret)) {
                        SharedPreferences mShared = PreferenceManager
                                .getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = mShared.edit();
                        editor.putString(KEY, ret);
                        // commit writes synchronously, so the stored key is in place before the
                        // success dialog appears.
                        editor.commit();
                        App.showDialog(mContext, "提示", "授权成功!", "返回");
                        return true;
                    }
                }
                App.showDialog(mContext, "授权失败", "错误代码:"
                        + (ret == null ? "" : ret), "返回");
                return false;
            }
        } else {
            App.showDialog(mContext, "提示", "请输入授权代码!", "返回");
        }
        return false;
    }
}
