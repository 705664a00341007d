/*
 * Puts the application-level onCreate into the same list as the activity callbacks, so a test can
 * check the order of all of them.
 */
package com.ixderia.thirdparty.sdk;

import android.app.Application;

import com.ixderia.thirdparty.application.IApplication;

/** The "probe" SDK's application part: records its onCreate with ProbeSDKHelper's calls. */
public class ProbeSDKApplication implements IApplication {
	@Override
	public void onCreate(Application app) {
		ProbeSDKHelper.calls.add("app onCreate");
	}
}
