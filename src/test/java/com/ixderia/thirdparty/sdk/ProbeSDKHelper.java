/*
 * Each lifecycle method appends its own name to one static list in call order, and only
 * onActivityResult also records a value, its request code.
 */
package com.ixderia.thirdparty.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A registered SDK ("probe") that records the lifecycle calls it gets. */
public class ProbeSDKHelper implements ISDKHelper {
	/**
	 * Static and shared by every instance and by ProbeSDKApplication; nothing here clears it, so
	 * entries from earlier runs stay until a test clears the list.
	 */
	public static final List<String> calls = new ArrayList<String>();

	public void init(Activity act) { calls.add("init"); }
	public void onCreate(Activity act, Bundle savedInstanceState) { calls.add("onCreate"); }
	public void onStart(Activity act) { calls.add("onStart"); }
	public void onResume(Activity act) { calls.add("onResume"); }
	public void onPause(Activity act) { calls.add("onPause"); }
	public void onStop(Activity act) { calls.add("onStop"); }
	public void onDestroy(Activity act) { calls.add("onDestroy"); }
	public void onSaveInstanceState(Activity act, Bundle outState) { calls.add("onSaveInstanceState"); }
	public void onNewIntent(Activity act, Intent intent) { calls.add("onNewIntent"); }
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// For example, requestCode 7 is logged as "onActivityResult 7"; resultCode and data are
		// not kept.
		calls.add("onActivityResult " + requestCode);
	}
}
