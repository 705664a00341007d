/*
 * Keeps the purchase JSON unchanged in mOriginalJson, which getOriginalJson and toString return,
 * and parses the order id, sku and token out of it once, in the constructor.
 */
package com.ixderia.thirdparty.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its purchase data JSON and the store's
 * signature over that JSON.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// A malformed string throws JSONException out of the constructor, so no Purchase is made
		// from it.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		// optString gives an empty string for a missing key. A JSON with only "purchaseToken",
		// like the tests' {"purchaseToken":"tok1"}, yields token "tok1", and one with neither key
		// yields an empty token.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
