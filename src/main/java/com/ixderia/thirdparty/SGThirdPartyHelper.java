/*
 * Lazily created singleton that remembers one Activity and opens private SharedPreferences named
 * after that Activity's class; setActivity must be called before preferences can be read.
 */
package com.ixderia.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SGThirdPartyHelper {

	protected static SGThirdPartyHelper _localInstance = null;
	protected Activity _activity = null;
	
	public static SGThirdPartyHelper getInstance() {
		if (_localInstance == null) {
			_localInstance = new SGThirdPartyHelper();
		}
		
		return _localInstance;
	}
	
	protected SGThirdPartyHelper() {
		
	}
	
	public Activity getActivity() {
		return _activity;
	}
	public void setActivity(Activity activity) {
		this._activity = activity;
	}
	
	/**
	 * Returns null until setActivity has run; for class MainActivity, key "user" opens
	 * "MainActivity_user", while a null or empty key opens "MainActivity".
	 */
	public SharedPreferences getSharedPreferences(String key) {
		if (_activity == null) return null;
		
		String userInfoName = _activity.getClass().getSimpleName();
		if (key != null && key.length() > 0) {
			userInfoName += "_" + key;
		}

		return _activity.getSharedPreferences(userInfoName, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(null);
	}
}
