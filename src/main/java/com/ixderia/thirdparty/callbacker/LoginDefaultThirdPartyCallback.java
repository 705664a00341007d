/*
 * Callback that stores a successful result under its partner name in the CallbackHelper singleton
 * for handleLoginCallback to deliver later; errors are dropped.
 */
package com.ixderia.thirdparty.callbacker;

import com.ixderia.thirdparty.ThirdPartyCallback;

class LoginDefaultThirdPartyCallback implements ThirdPartyCallback {

	private String parter = null;
	
	public LoginDefaultThirdPartyCallback(String parter) {
		this.parter = parter;
	}
	public void onCompleted(String result) {
		CallbackHelper.getInstance().pushLoginCallbackResult(parter, result);
	}

	public void onError(int errcode, String message) {
	}

}
