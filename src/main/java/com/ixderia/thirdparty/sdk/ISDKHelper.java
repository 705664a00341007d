/*
 * Is the set of hooks that SDKHelper drives for each SDK: init first, then the host Activity's
 * lifecycle calls, saved state, new intents and activity results, in the order the Activity
 * receives them.
 */
package com.ixderia.thirdparty.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ISDKHelper {

	public void init(Activity act);

	public void onCreate(Activity act, Bundle savedInstanceState);

	public void onStart(Activity act);

	public void onResume(Activity act);

	public void onPause(Activity act);

	public void onStop(Activity act);

	public void onDestroy(Activity act);

	public void onSaveInstanceState(Activity act, Bundle outState);

	public void onNewIntent(Activity act, Intent intent);

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
