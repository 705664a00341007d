/*
 * A platform's payment entry: buys productId and answers the Lua function given by luaCallbackId.
 */
package com.ixderia.thirdparty.payment;

public interface IPaymentHelper {

	public void pay(String productId, String cpOrderId, String sign, int luaCallbackId);
}
