/*
 * A platform's login, logout and share, each taking the Activity, a parameter string and a Lua
 * callback id.
 */
package com.ixderia.thirdparty.social;

import android.app.Activity;

public interface ISocialHelper {

	public void login(Activity activity, String param, int callback);

	public void logout(Activity activity, String param, int callback);

	public void share(Activity activity, String param, int callback);
}
