/*
 * Receives a login result together with the partner it came from.
 */
package com.ixderia.thirdparty.callbacker;

public interface LoginCallbacker {

	public void onCompleted(String partner, String result);
}
