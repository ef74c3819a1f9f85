/*
 * Shows the settings screen from R.xml.preferences, backed by a named preferences file rather than
 * the default one.
 */
package com.eltero.plus8;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the preferences that Home reads from the file "gogonea".
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource, because preferences bind to the
		// manager's file as they are added.
		getPreferenceManager().setSharedPreferencesName("gogonea");
		addPreferencesFromResource(R.xml.preferences);
	}
}
