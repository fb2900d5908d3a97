/*
 * Saves and reads integer settings by key in one shared-preferences file, opened in multi-process
 * mode on each call; KEY_VIBRATE and KEY_SOUND are the keys used.
 */
package melraria.kaomoji.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

public class CF {
	private static String PREFS_NAME = "KAOMOJI";
	
	public static String KEY_VIBRATE = "KEY_VIBRATE";
	public static String KEY_SOUND = "KEY_SOUND";
	
	public static void writeData(Context context,String id,int data){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		// commit() writes at once, before returning.
		preferences.edit().putInt(id, data).commit();
	}

	/**
	 * Returns defaultVal when id has never been written.
	 */
	public static int readDataInt(Context context, String id,int defaultVal) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return preferences.getInt(id, defaultVal);
	}
}
