/*
 * Receives a helper's outcome: a result string on success, or an error code and message.
 */
package com.ixderia.thirdparty;

public interface ThirdPartyCallback {

	public void onCompleted(String result);

	/**
	 * errcode is an SGThirdPartyError ordinal or a helper's literal code (1 is a failure).
	 */
	public void onError(int errcode, String message);
}
