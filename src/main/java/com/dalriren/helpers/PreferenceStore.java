/*
 * Static access to one private SharedPreferences file, named from the package name plus
 * "game_data". It holds the privacy-policy accepted flag and other booleans. init must run first:
 * reads before init return the given default.
 */
package com.dalriren.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private static SharedPreferences preferences;
	private static final String KEY_PRIVACY_POLICY_ACCEPTED = "key_privacy_policy_accepted"; 
	
	public static void init(Context ctx){
		preferences = ctx.getSharedPreferences(ctx.getPackageName()+"game_data", Context.MODE_PRIVATE);
	}
	
	public static boolean isPrivacyPolicyAccepted(){
		return getBoolean(KEY_PRIVACY_POLICY_ACCEPTED, false);
	}
	
	public static void setPrivacyPolicyAccepted(boolean accepted){
		putBoolean(KEY_PRIVACY_POLICY_ACCEPTED, accepted);
	}
	
	public static boolean getBoolean(String key, boolean defaultValue){
		// A null key also yields the default.
		if(preferences == null) return defaultValue;
		
		boolean result = defaultValue;
		if(key != null){
			result = preferences.getBoolean(key, defaultValue);
		}
		
		return result;
	}	              

	/**
	 * Requires init to have run, because preferences is used here without a null check. apply
	 * stores the change in memory at once and writes it to disk in the background.
	 */
	public static void putBoolean(String key, boolean value){
		SharedPreferences.Editor editPreferences = preferences.edit();
		editPreferences.putBoolean(key, value);
		editPreferences.apply();
	}
	
}
