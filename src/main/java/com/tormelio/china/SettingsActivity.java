package com.tormelio.china;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Holds the currency preference, stored in the default shared preferences that SearchActivity
 * and SearchApi read.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
