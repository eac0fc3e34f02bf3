/*
 * Subclass of Setting whose onCreate only defers to the base class.
 */
package com.selvirix.appcedic;

import android.os.Bundle;

import com.selvirix.app.Setting;

public class AppSetting extends Setting {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
