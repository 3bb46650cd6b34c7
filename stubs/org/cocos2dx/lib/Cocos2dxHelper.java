/*
 * Stand-in for the Cocos2d-x engine's helper, which is not rebuilt here: setStringForKey keeps the
 * value under its key in the app's SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

	public static final String PREFS_NAME = "Cocos2dxHelper";
	private static SharedPreferences preferences;

	static void init(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringForKey(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
