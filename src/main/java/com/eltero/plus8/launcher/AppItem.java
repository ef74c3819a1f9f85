/*
 * Plain holder for what a cell needs: a title and icon to draw, an intent to start, and flags that
 * decide visibility and the delete badge.
 */
package com.eltero.plus8.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One icon of the grid, the quick apps or the dock.
 */
public class AppItem {

	public CharSequence title;
	public Intent intent;
	public Drawable icon;
	/** Set by Home.findIntent when the app stands elsewhere, so the grid skips it. */
	public boolean hidden;
	/** False for system apps, which get no delete badge. */
	public boolean userApp;

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Builds a launcher-style MAIN intent for the component; setFlags replaces any earlier flags
	 * rather than adding to them.
	 */
	public void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}
}
