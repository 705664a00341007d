/*
 * A platform's handler for a call from Lua that returns a string at once.
 */
package com.ixderia.thirdparty.call;

public interface ICallHelper {

	public String callAndReturnString(String arg);
}
