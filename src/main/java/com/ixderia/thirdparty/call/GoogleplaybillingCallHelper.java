/*
 * Answers a Lua call on googleplaybilling with a product's price, by asking the registered billing
 * SDK helper.
 */
package com.ixderia.thirdparty.call;

import com.ixderia.thirdparty.sdk.GoogleplaybillingSDKHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;

public class GoogleplaybillingCallHelper implements ICallHelper {
	/**
	 * The argument is a product id; answers its price from the store.
	 */
	public String callAndReturnString(String productId) {
		// The cast requires that the helper registered under googleplaybilling is a
		// GoogleplaybillingSDKHelper.
		GoogleplaybillingSDKHelper obj = (GoogleplaybillingSDKHelper) SDKHelper
				.getSDK("googleplaybilling");
		return obj.getProductPriceStr(productId);
	}
}
