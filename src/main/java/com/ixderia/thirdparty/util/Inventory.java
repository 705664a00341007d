/*
 * Keeps SkuDetails in a HashMap keyed by sku: addSkuDetails fills it and getSkuDetails reads it.
 */
package com.ixderia.thirdparty.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details that a queryInventory call brought back, by sku.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	/** null when the query did not return that sku. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		// A second entry with the same sku replaces the first.
		mSkuMap.put(d.getSku(), d);
	}
}
