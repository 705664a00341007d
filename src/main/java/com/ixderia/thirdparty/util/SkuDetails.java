/*
 * Parses the listing JSON once, in the constructor, and keeps only its productId and price
 * strings.
 */
package com.ixderia.thirdparty.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store, read from the JSON that the billing service returns.
 */
public class SkuDetails {
	String mSku;
	String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		// Missing keys become empty strings rather than null, and a malformed string throws
		// JSONException.
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	/** The formatted price, currency included, e.g. "$0.99". */
	public String getPrice() {
		return mPrice;
	}
}
