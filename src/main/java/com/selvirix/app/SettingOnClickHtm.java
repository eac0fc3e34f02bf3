/*
 * On click, shows a fixed text in a cancelable dialog titled with the given name, with web
 * addresses in the text turned into tappable links.
 */
package com.selvirix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class SettingOnClickHtm implements Preference.OnPreferenceClickListener {  
	Context mContext = null;
	String mName = "";
	String mText = "";
	
	public SettingOnClickHtm(Context _context, String _name, String _text) {
		mContext = _context;
		mName = _name;
		mText = _text;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		TextView message = new TextView(mContext);
		SpannableString s = new SpannableString(mText);
		// Only web URLs are linked; the LinkMovementMethod set below is what makes those spans
		// respond to taps.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		message.setText(s);
		message.setMovementMethod(LinkMovementMethod.getInstance());
		// TextView.setPadding takes raw pixels, not density-independent units.
		message.setPadding(10, 10, 10, 10);
		message.setTextSize(20f);

		AlertDialog myDialog = new AlertDialog.Builder(mContext)
				.setTitle(mName)
				.setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("返回", null)
				.setView(message).create();
		myDialog.show();
		return true;
	}  
}
