/*
 * Routes a payment to the Google Play billing SDK helper: a non-empty cpOrderId consumes that
 * purchase, otherwise productId is bought or an owned purchase reused. Every outcome goes to Lua
 * through BridgeHelper.luaCallback with the given id and 0 as the success code.
 */
package com.ixderia.thirdparty.payment;

import android.util.Log;

import com.ixderia.thirdparty.ThirdPartyCallback;
import com.ixderia.thirdparty.bridge.BridgeHelper;
import com.ixderia.thirdparty.sdk.GoogleplaybillingSDKHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplaybillingPaymentHelper implements IPaymentHelper {
	public void pay(final String productId,
			final String cpOrderId,
			final String sign, final int luaCallbackId) {
		
		GoogleplaybillingSDKHelper obj = (GoogleplaybillingSDKHelper) SDKHelper
				.getSDK("googleplaybilling");

		// google play 支付
		if (cpOrderId != null && cpOrderId.length() > 0) {
			// 消耗购买
			obj.consuming(cpOrderId, new ThirdPartyCallback() {
				public void onCompleted(String result) {
					// Consumption success passes the whole receipt-and-sign JSON as one string.
					BridgeHelper.luaCallback(luaCallbackId,0, "", result);
				}
				public void onError(int errcode, String message) {
					BridgeHelper.luaCallback(luaCallbackId,errcode, message, "");
				}
			});
		}

		else {
			Log.i("googleplayBilling", "billing");

			obj.billing(productId,sign, new ThirdPartyCallback() {
				public void onCompleted(String result) {

					try {
						// The billing result carries "receipt" and "sign"; they are sent after
						// productId as separate values.
						JSONObject json = new JSONObject(result);
						BridgeHelper.luaCallback(luaCallbackId,
								0,
								"",
								productId,
								json.getString("sign"),
								json.getString("receipt").toString());
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure keeps the same argument shape, with code 1 and empty
						// sign and receipt.
						BridgeHelper.luaCallback(luaCallbackId,
								1,
								e.getMessage(), productId, "", "");

					}

				}

				public void onError(int errcode, String message) {
					BridgeHelper.luaCallback(luaCallbackId, errcode, message,
							productId, "", "");
				}
			});

		}
	}
}
