/*
 * Shows the screen defined in R.xml.preferences. PreferenceActivity itself stores each change in
 * the app's default shared preferences.
 */
package bin.editor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; Main reads listsize, maxline, showhide and showzipimage back when it returns.
 */
public class MtPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
