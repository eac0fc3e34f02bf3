/*
 * Asks the user to confirm, then fetches a fixed URL and shows its reply in a dialog titled with
 * the preference name. The confirmation dialog is not cancelable, so it closes only through one of
 * its two buttons, and only the positive button makes a request.
 */
package com.selvirix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;

import com.selvirix.lib.LibHttp;

public class SettingOnClickUpgrade implements Preference.OnPreferenceClickListener {  
	Context mContext = null;
	String mName = "";
	String mText = "";
	String mUrl = "";
	
	public SettingOnClickUpgrade(Context _context, String _name, String _text, String _url) {
		mContext = _context;
		mName = _name;
		mText = _text;
		mUrl = _url;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mName);
		builder.setMessage(mText);
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// With no connection, or a null reply, the dialog closes without showing any
				// message. The reply is fetched off the main thread and shown back on it.
				if (LibHttp.isConnectInternet(mContext)) {
					final Handler handler = new Handler(Looper.getMainLooper());
					// Each confirmation starts a new thread, so pressing the button again before a
					// reply arrives starts another request alongside the first.
					new Thread(new Runnable() {
						public void run() {
							final String ret = LibHttp.httpGet(mUrl);
							if (ret != null) {
								handler.post(new Runnable() {
									public void run() {
										App.showDialog(mContext, mName, ret, "返回");
									}
								});
							}
						}
					}).start();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Declining only closes the dialog, and no request is made.
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return true;
	}
}
