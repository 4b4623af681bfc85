/*
 * Opens the "AppSetting" preferences and loads the UI strings for the saved language id, which
 * defaults to "id", from the asset lang/<id>.json; both are ready once the constructor returns.
 */
package com.calvilin.calendar.settings;

import android.content.Context;

import com.calvilin.ui.LocalizedStrings;

public class AppConfig {

	private Context context;
	private PreferenceStore preferences;
	private LocalizedStrings strings;
	
	public AppConfig(Context context) {
		this.context = context;
		preferences = new PreferenceStore(context, "AppSetting");
		loadLanguage();
	}
	
	private void loadLanguage() {
		String languageId = preferences.getString("largeid.extra.LANGUAGE_ID", "id");
		String assetName = "lang/" + languageId;
		strings = new LocalizedStrings(context, assetName);
	}
	
	public PreferenceStore getPreferences() {
		return preferences;
	}
	
	public LocalizedStrings getStrings() {
		return strings;
	}

}
