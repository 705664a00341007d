/*
 * Buffers login results per partner until collected: callbacks from getDefaultLoginCallback push
 * into a lazily created map, and handleLoginCallback hands one entry to a LoginCallbacker, then
 * empties the map.
 */
package com.ixderia.thirdparty.callbacker;

import com.ixderia.thirdparty.ThirdPartyCallback;

import java.util.HashMap;
import java.util.Set;

public class CallbackHelper {
	private HashMap<String, String> loginCallbackMap = null;
	
	protected CallbackHelper() {
		
	}
	private static CallbackHelper _instance = null;
	public static CallbackHelper getInstance() {
		if (_instance == null) {
			_instance = new CallbackHelper();
		}
		
		return _instance;
	}
	
	
	public void pushLoginCallbackResult(String parter, String result) {
		if (loginCallbackMap == null) loginCallbackMap = new HashMap<String, String>();
		loginCallbackMap.put(parter, result);
	}
	public ThirdPartyCallback getDefaultLoginCallback(String partner) 
	{
		return new LoginDefaultThirdPartyCallback(partner);
	}
	public void handleLoginCallback(LoginCallbacker callbacker) {
		
		// Having no results still calls the callbacker, with two empty strings.
		if (loginCallbackMap == null) {
			callbacker.onCompleted("", "");
			return;
		}
		
		Set<String> keys = loginCallbackMap.keySet();
		
		if (keys.isEmpty()) {
			callbacker.onCompleted("", "");
			return;
		}
		
		// If several partners reported, only the key HashMap iteration yields first is delivered;
		// the clear below discards the rest.
		String partner = keys.iterator().next();
		String result = loginCallbackMap.get(partner);

		callbacker.onCompleted(partner, result);
		
		loginCallbackMap.clear();
	}
}
