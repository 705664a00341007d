/*
 * Handles the Google Play billing provider's social requests. share parses param as JSON and, when
 * shareType is "purchases", starts a PurchasesTask that reports the user's purchases through
 * callback; any other shareType, or bad JSON, is answered with code 1 and a message.
 */
package com.ixderia.thirdparty.social;

import android.app.Activity;

import com.ixderia.thirdparty.bridge.BridgeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplaybillingSocialHelper implements ISocialHelper 
{

	@Override
	public void login(Activity activity, String param, int callback) {

	}

	@Override
	public void logout(Activity activity, String param, int callback) {
		
	}
	
	@Override
	public void share(Activity activity, String param, int callback) {
		try 
		{
			JSONObject json = new JSONObject(param);
			String shareType = json.getString("shareType");
			// The check ignores case, so "Purchases" or "PURCHASES" also start the task.
			if(shareType.equalsIgnoreCase("purchases"))
			{
				PurchasesTask task = new PurchasesTask(callback);
				task.execute();
			}
			else
			{
				BridgeHelper.luaCallback(callback, 1, "unknow shareType : " + shareType, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			BridgeHelper.luaCallback(callback, 1, e.getLocalizedMessage(), "");
		}
	}

}
