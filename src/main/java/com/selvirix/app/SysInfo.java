/*
 * Collects device details as text: an ID from the telephony service, a compact semicolon-separated
 * summary, and a labelled multi-line report. Each method reads the static Build fields and the
 * default display size through the activity. The report also adds the Wi-Fi MAC address and
 * telephony identifiers when those services are available.
 */
package com.selvirix.app;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public class SysInfo {
	public static String deviceid(Activity _context) {
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			return (tm.getDeviceId());
		}
		return (null);
	}

	// 返回格式: "MI;MI2S;17;2.2.2;900;800"
	// ROM;型号;SDK Version;System Version;Screen Width;Screen Height
	public static String sys(Activity _context) {
		StringBuffer buf = new StringBuffer();
		buf.append(Build.BRAND);
		buf.append(";" + Build.PRODUCT);
		// Build.VERSION.SDK holds the API level as a string.
		buf.append(";" + Build.VERSION.SDK);
		buf.append(";" + Build.VERSION.RELEASE);

		WindowManager windowManager = _context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Width and height are those of the default display, in pixels.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		buf.append(";" + screenWidth);
		buf.append(";" + screenHeight);

		return (buf.toString());
	}

    public static String sysInfo(Activity _context) {  
    	StringBuffer buf = new StringBuffer();
    	// Each value after the first starts with a newline and a label, so the report holds one
    	// field per line.
    	buf.append("厂家 " + Build.BRAND); 
    	buf.append("\n型号 " + Build.PRODUCT);  
    	buf.append("\nSDK " + Build.VERSION.SDK);
    	buf.append("\n版本 " + Build.VERSION.RELEASE);
    	
    	WindowManager windowManager = _context.getWindowManager();  
    	// The two size lines are left out when no window manager is available.
    	if (windowManager != null) {
    		Display display = windowManager.getDefaultDisplay();  
    		int screenWidth = display.getWidth();  
    		int screenHeight = display.getHeight();
    		buf.append("\n屏宽 " + screenWidth);
    		buf.append("\n屏高 " + screenHeight);
    	}
    	
		WifiManager mManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		if (mManager != null) {
			WifiInfo mWifiInfo = mManager.getConnectionInfo();
			if(mWifiInfo != null) {
				String mac = mWifiInfo.getMacAddress();
				buf.append("\nMAC " + mac);
			}
		}
		
	    TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
		    // Any value the service returns as null shows up as the text null, because the values
		    // are joined by string concatenation.
		    String deviceid = tm.getDeviceId(); 
		    String imei = tm.getSimSerialNumber(); 
		    String imsi = tm.getSubscriberId(); 
		    buf.append("\n设备 " + deviceid);
		    buf.append("\nIMEI " + imei);
		    buf.append("\nIMSI " + imsi);
		}
		
	    return(buf.toString());  
    }
};
