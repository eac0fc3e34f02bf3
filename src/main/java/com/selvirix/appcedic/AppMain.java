/*
 * Subclass of App that, at creation, fills App's static layout, view-id and drawable slots from
 * this package's R class, sets the settings class, the DBID, DataAuth.SYSID and the debug flag,
 * then runs the base onCreate.
 */
package com.selvirix.appcedic;

import android.os.Bundle;

import com.selvirix.app.App;
import com.selvirix.app.DataAuth;

public class AppMain extends App {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		App.R_layout_list = R.layout.list;
		App.R_layout_search = R.layout.search;
		App.R_id_searchButton = R.id.searchButton;
		App.R_id_searchText = R.id.searchText;
		App.R_id_main_list = R.id.main_list;
		App.R_drawable_green = R.drawable.green;
		App.R_layout_text_item = R.layout.text_item;
		App.R_layout_fullscreen = R.layout.fullscreen;
		App.SETTING = AppSetting.class;
		App.DBID = "ce";
		DataAuth.SYSID = "AAB4";
		App.DEBUG = BuildConfig.DEBUG;
		// Runs last so every static above is already assigned when the base class's onCreate
		// starts.
		super.onCreate(savedInstanceState);
	}
}
