/*
 * Wraps one named private SharedPreferences file with int and string getters and setters; each
 * setter writes its value at once.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved preferences under the given name. An unset int reads 0, an unset string "".
 */
public class SaveGame {
	private SharedPreferences preferences;

	public SaveGame(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		// commit writes synchronously, so the value is stored by the time the method returns.
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
