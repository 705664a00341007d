/*
 * Drives Google Play in-app billing through an IabHelper. init creates the helper and starts
 * asynchronous setup, and only a successful setup sets mIsHelperSetup, which billing, consuming,
 * getProductPriceStr and userPurchases check first. Purchase and consumption outcomes arrive in
 * listener fields that report a JSON string with "receipt" and "sign" through the last stored
 * callback. onActivityResult must forward results to the helper, and onDestroy disposes it and
 * nulls mHelper, which the listeners check before acting.
 */
package com.ixderia.thirdparty.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixderia.thirdparty.ThirdPartyCallback;
import com.ixderia.thirdparty.util.IabException;
import com.ixderia.thirdparty.util.IabHelper;
import com.ixderia.thirdparty.util.IabResult;
import com.ixderia.thirdparty.util.Inventory;
import com.ixderia.thirdparty.util.Purchase;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplaybillingSDKHelper implements ISDKHelper {
	final int REQUEST_CODE = 1001;
	final String INAPP = "inapp";
	final static String TAG = "GoogleplayBillingTest";

	/**
	 * Shared by both result listeners and overwritten by billing and consuming, so if a second
	 * request starts before the first finishes, both results go to the newer callback.
	 */
	private ThirdPartyCallback callback = null;
	private Activity activity = null;
	IabHelper mHelper = null;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		// Nulling mHelper after dispose is what the listeners' null checks rely on to ignore late
		// results.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	/**
	 * handleActivityResult is called on mHelper unchecked, so this must only run after init and
	 * before onDestroy.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling

		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void init(Activity activity) {
		this.activity = activity;
		// init must run before every other call here, since it also stores the Activity used for
		// the purchase flow and the UI thread.
		mHelper = new IabHelper(activity);
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// On failure the flag stays false, so every later request reports "IABHelper is
				// not setup!" or returns an empty value.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}

				// Have we been disposed of in the meantime? If so,
				// quit.
				if (mHelper == null)
					return;

				mIsHelperSetup = true;
			}
		});
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				if (callback != null)
					callback.onError(1, "IABHelper is not setup!");
				return;
			}

			// An item already owned is handled the same as success, so the caller gets the purchase's
			// receipt and sign.
			if (result.isSuccess() || result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {

				JSONObject result2 = new JSONObject();
				try {
					result2.put("receipt", purchase.getOriginalJson());
					result2.put("sign", purchase.getSignature());
					callback.onCompleted(result2.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(1, e.getMessage());
				}

				return;
			} else {
				// Any other failure is reported with code 1 and the IabResult message.
				callback.onError(1, result.getMessage());
			}
		}
	};

	/**
	 * Queries the inventory synchronously on the calling thread for this one SKU; returns "" when
	 * setup has not finished or the query throws IabException.
	 */
	public String getProductPriceStr(String productId) {
		if (!mIsHelperSetup) {
			return "";
		}

		try {
			Inventory inventory = mHelper.queryInventory(true,
					Arrays.asList(productId));

			return inventory.getSkuDetails(productId).getPrice();
		} catch (IabException e) {
			Log.d(TAG, e.getLocalizedMessage());
		}
		return "";
	}

	/**
	 * The setup check and consumeAsync run on the UI thread, so a missing setup is also reported
	 * from there; the result reaches mConsumeFinishedListener.
	 */
	public void consuming(final String orderId, final ThirdPartyCallback callback) {
		this.callback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mIsHelperSetup) {
					callback.onError(1, "IABHelper is not setup!");
					return;
				}
				mHelper.consumeAsync(orderId, mConsumeFinishedListener);
			}
		});

	}
	/**
	 * Starts false and is set only by the setup listener in init.
	 */
	private boolean mIsHelperSetup = false;
	public void billing(String productId, String sign, ThirdPartyCallback callback) {
		// Unlike consuming, this check runs on the calling thread and fails before the callback is
		// stored.
		if (!mIsHelperSetup) {
			callback.onError(1, "IABHelper is not setup!");
			return;
		}
		
		this.callback = callback;
		List<Purchase> purchases = mHelper.getAllPurchases();

		boolean hadPurchases = false;
		Purchase history = null;

		// 存在相同的订单
		for (int i = 0; i < purchases.size(); i++) {
			// The first purchase whose SKU equals productId ignoring case wins.
			if (purchases.get(i).getSku().equalsIgnoreCase(productId)) {

				hadPurchases = true;
				history = purchases.get(i);
				break;
			}
		}

		try {
			// An existing purchase is returned at once, in the same JSON shape the purchase
			// listener produces, without starting a new purchase flow.
			if (hadPurchases) {
				JSONObject result = new JSONObject();
				result.put("receipt", history.getOriginalJson());
				result.put("sign", history.getSignature());
				this.callback.onCompleted(result.toString());

			}

			else {
				mHelper.setSignatureString(sign);
				// The outcome reaches mPurchaseFinishedListener once onActivityResult passes the
				// result on; the developer payload is an empty string.
				mHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, mPurchaseFinishedListener, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(1, e.getMessage());
		}
	}

	/**
	 * Returns a JSON array of objects with "purchase" and "signature"; "[]" when setup has not
	 * finished or nothing is owned.
	 */
	public String userPurchases() {
		JSONArray result = new JSONArray();
		if (!mIsHelperSetup) {
			return result.toString();
		}

		try {
			List<Purchase> purchases = mHelper.getAllPurchases();
			if (purchases == null || purchases.size() <= 0) {
				return result.toString();
			}

			for (int i = 0; i < purchases.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("purchase", purchases.get(i).getOriginalJson());
				item.put("signature", purchases.get(i).getSignature());
				result.put(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			Log.d(TAG, "End consumption flow.");
			// A failed consumption reports code 1; a successful one sends the same
			// receipt-and-sign JSON as billing.
			if (callback != null) {
				if (result.isFailure()) {
					callback.onError(1, result.getMessage());
					return;
				}
				JSONObject result2 = new JSONObject();
				try {
					result2.put("receipt", purchase.getOriginalJson());
					result2.put("sign", purchase.getSignature());
					callback.onCompleted(result2.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(1, e.getMessage());
				}
			}
		}
	};

}
