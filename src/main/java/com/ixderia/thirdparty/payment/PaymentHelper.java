/*
 * Picks a payment implementation by platform name at run time and forwards the order to it; if the
 * class cannot be found or instantiated, Lua gets code 1 with the exception message instead.
 */
package com.ixderia.thirdparty.payment;

import android.util.Log;

import com.ixderia.thirdparty.bridge.BridgeHelper;

public class PaymentHelper {

	/**
	 * Loads com.ixderia.thirdparty.payment plus the capitalised lower-case platform plus
	 * "PaymentHelper". For example, "googleplaybilling" gives GoogleplaybillingPaymentHelper.
	 */
	public static void pay(String plateform,
			String productId, String cpOrderId, String sign,
			int luaCallbackId) {

		Log.d("PaymentHelper", "pay(" + plateform + ", " + productId + ", "
				+ cpOrderId + ", " + sign + ")");
		
		
		// Lower-casing first makes any casing of the same name map to one class; an empty platform
		// throws at charAt(0) before any Lua callback.
		String plateformLower = plateform.toLowerCase();
		String head = Character.toUpperCase(plateformLower.charAt(0)) + plateformLower.substring(1);
			
		IPaymentHelper helper = null;
		Class<?> c = null;
		String clazz = PaymentHelper.class.getPackage().getName() + '.'
				+ head + "PaymentHelper";

		Log.d("PaymentHelper", "load : " + clazz);
		try {
			c = PaymentHelper.class.getClassLoader().loadClass(clazz);
			// The class needs an accessible no-argument constructor; newInstance failures land in
			// the catches below.
			helper = (IPaymentHelper) c.newInstance();
			helper.pay(productId, cpOrderId,
					sign, luaCallbackId);
			
		} catch (InstantiationException e1) {
			e1.printStackTrace();

			BridgeHelper.luaCallback(luaCallbackId,
					1, e1.getMessage(), plateform,
					productId, "");

		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			BridgeHelper.luaCallback(luaCallbackId,
					1, e1.getMessage(), plateform,
					productId, "");

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			BridgeHelper.luaCallback(luaCallbackId,
					1, e1.getMessage(), plateform,
					productId, "");

		}
	}
}
