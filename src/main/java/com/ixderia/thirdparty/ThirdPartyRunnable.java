/*
 * Base for tasks that act on an Activity and report to a ThirdPartyCallback; subclasses override
 * the empty run and report via finish or the error overloads, which all end in
 * error(SGThirdPartyException).
 */
package com.ixderia.thirdparty;

import android.app.Activity;

public abstract class ThirdPartyRunnable implements Runnable {

	protected ThirdPartyCallback callback = null;
	protected Activity activity = null;
	
	public ThirdPartyRunnable(Activity a, ThirdPartyCallback c) {
		activity = a;
		callback = c;
	}
	
	public void run() {
		
	}

	public void finish(String result) {
		if (callback != null) {
			callback.onCompleted(result);
		}
	}
	
	/**
	 * A null exception is reported as FAIL, and with no callback nothing is reported.
	 */
	public void error(SGThirdPartyException ex) {
		if (callback != null) {
			if (ex == null) ex = new SGThirdPartyException(SGThirdPartyError.FAIL);
			callback.onError(ex.getErrorCode(), ex.getMessage());
		}
	}
	
	public void error(SGThirdPartyError err) {
		error(new SGThirdPartyException(err));
	}
	
	public void error(SGThirdPartyError err, String msg) {
		error(new SGThirdPartyException(err, msg));
	}
	
	public void error(Exception ex) {
		error(new SGThirdPartyException(ex));
	}
}
