/*
 * Sends a helper's answer back to a Lua function through the Cocos2d-x bridge.
 */
package com.ixderia.thirdparty.bridge;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

public class BridgeHelper {
	/**
	 * Lua receives one JSON array string: [code, msg, values...]. The function is released
	 * afterwards, so each Lua callback answers once.
	 */
	public static void luaCallback(int luaCallbackId, int code, String msg, String... values) {
		JSONArray args = new JSONArray();
		// Example: code 0, msg "ok" and one value "42" become [0,"ok","42"]; the code stays a JSON
		// number while the values are strings.
		args.put(code);
		args.put(msg);
		for (String value : values) {
			args.put(value);
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackId, args.toString());
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackId);
	}
}
