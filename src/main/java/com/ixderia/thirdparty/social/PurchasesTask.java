/*
 * Fetches the user's purchases from the SDK helper registered as "googleplaybilling" on an
 * AsyncTask worker thread and passes that string to the callback with code 0, so the callback
 * fires from the worker thread.
 */
package com.ixderia.thirdparty.social;

import android.os.AsyncTask;

import com.ixderia.thirdparty.bridge.BridgeHelper;
import com.ixderia.thirdparty.sdk.GoogleplaybillingSDKHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;

class PurchasesTask extends AsyncTask{

	private int _callback = 0;
	public PurchasesTask(int callback)
	{
		_callback = callback;
	}
	@Override
	protected Object doInBackground(Object... params) {
		
		GoogleplaybillingSDKHelper helper = (GoogleplaybillingSDKHelper)SDKHelper.getSDK("googleplaybilling");
		String retStr = helper.userPurchases();
		BridgeHelper.luaCallback(_callback, 0, "", retStr);			
		return null;
	}

}
