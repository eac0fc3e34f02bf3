/*
 * On each click, opens the system chooser to send a plain-text message to one address with a
 * subject and body fixed in the constructor.
 */
package com.selvirix.app;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

public class SettingOnClickEmail implements Preference.OnPreferenceClickListener {  
	Context mContext = null;
	String mSendto = "";
	String mTitle = "";
	String mText = "";
	
	public SettingOnClickEmail(Context _context, String _sendto, String _title, String _text) {
		mContext = _context;
		mSendto = _sendto;
		mTitle = _title;
		mText = _text;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    String[] to = { mSendto };
	    intent.putExtra(Intent.EXTRA_EMAIL, to);
	    intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
	    intent.putExtra(Intent.EXTRA_TEXT, mText);
	    // The chooser lists the apps that handle ACTION_SEND and uses the subject as its title.
	    mContext.startActivity(Intent.createChooser(intent, mTitle));
		return true;
	}  
}
