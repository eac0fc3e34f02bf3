package com.selvirix.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibHttp {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnectInternet(Context _context) {
		ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The body of a GET as GB2312 text; null when the request fails or the status is not 200.
	 */
	public static String httpGet(String _url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream is = conn.getInputStream();
			String text = LibFile.readRawTextFile(is);
			conn.disconnect();
			return text;
		} catch (Exception e) {
			return null;
		}
	}
}
