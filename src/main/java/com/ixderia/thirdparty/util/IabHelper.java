/*
 * Wraps the store's in-app billing service for one app. startSetup binds the service and reports
 * through its listener whether billing is supported; after that launchPurchaseFlow,
 * getAllPurchases, queryInventory and consumeAsync call it through mService. A purchase spans two
 * calls: launchPurchaseFlow records the request code and listener, and the host Activity's
 * onActivityResult must pass its result to handleActivityResult. That method verifies the signed
 * purchase data with the key from setSignatureString. dispose unbinds and sets mDisposed, which
 * the connection and consume callbacks check before reaching a listener.
 */
package com.ixderia.thirdparty.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (API version 3, item type "inapp"), whose
 * answers come in Bundles. startSetup binds the service; the other calls need that setup to have
 * succeeded. After dispose, answers still on their way are dropped.
 */
public class IabHelper {
	/**
	 * Response codes as the service returns them under RESPONSE_CODE; result listeners get the
	 * same numbers, with ERROR (6) also used for local failures.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Every service call asks for API version 3 and the inapp item type; no call here uses any
	 * other item type.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	// Keys of the service's Bundles and of the purchase activity's result
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	public static final String DETAILS_LIST = "DETAILS_LIST";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Always the application context (see the constructor); used for binding and for the package
	 * name sent with each call.
	 */
	Context mContext;
	boolean mDebugLog = false;
	/**
	 * Set only by dispose and never cleared, so a disposed helper stays disposed.
	 */
	boolean mDisposed = false;
	/**
	 * Null until onServiceConnected runs on the main looper, and null again after a disconnect or
	 * dispose.
	 */
	IInAppBillingService mService = null;
	ServiceConnection mServiceConn = null;
	String mSignatureBase64 = null;

	// The purchase flow that waits for its activity result
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service and checks that it supports in-app items; the listener hears the
	 * outcome once the service is connected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// The connection callback arrives later on the main thread, and mService stays null until
		// then.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, so its listener is never
				// called.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Example: a response of 0 reports "Setup successful."; 3 from the service, or
					// 6 when the call throws, reports the billing v3 error.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}
		};

		// The explicit package sends the intent only to the store's own service; when bindService
		// returns false, the listener hears BILLING_UNAVAILABLE (3) at once, on the calling
		// thread.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		mDisposed = true;
		if (mServiceConn != null) {
			// Unbinds only when a connection was registered, since unbinding an unregistered
			// connection throws.
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// With the listener dropped, a later handleActivityResult returns true without calling
		// anyone.
		mPurchaseListener = null;
	}

	/**
	 * The app's public key (base64), which new purchases' signatures are checked with.
	 */
	public void setSignatureString(String base64PublicKey) {
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Starts the store's purchase screen for sku; its result comes back through
	 * handleActivityResult. A refused buy intent reaches the listener at once; with "already
	 * owned" (response 7) it comes with the owned purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// The Bundle's RESPONSE_CODE decides between the error path and launching the screen.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Purchase owned = null;
				// For already owned (7), the owned purchases are scanned for the same sku; the
				// last match wins, and owned stays null if there is none.
				if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					for (Purchase p : getAllPurchases()) {
						if (p.getSku().equals(sku)) owned = p;
					}
				}
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), owned);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
			// Stored before the screen starts, because its result can come back only through
			// handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// The empty fill-in Intent and zero flags leave the store's intent unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			// When starting the screen throws, the stored listener is cleared, so no later result
			// reaches it a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Failed to launch the purchase flow: " + e), null);
		}
	}

	/**
	 * Returns false for another request code. Otherwise reads the store's answer, checks the
	 * purchase's signature and tells the waiting listener: only a paid result whose signature
	 * verifies succeeds.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than the last launch's belongs to another part of the app; returning
		// false lets the caller pass it on.
		if (requestCode != mRequestCode) return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Returns true even with no listener waiting: the code matched, so the result is taken
		// here.
		if (listener == null) return true;

		// A missing RESPONSE_CODE extra counts as OK, while no data at all counts as ERROR.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Cancel is checked first, whatever the extras say: RESULT_CANCELED becomes USER_CANCELED
		// (1) with a null purchase.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return true;
		}
		// Example: RESULT_OK with RESPONSE_CODE 7 reports 7, and any other result code with
		// RESPONSE_CODE 0 reports ERROR (6), so a failure never reaches the listener as OK.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_ERROR : response, "Problem purchasing item."), null);
			return true;
		}

		String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
		IabResult result;
		Purchase purchase = null;
		try {
			if (purchaseData == null || signature == null) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB returned null purchase data or signature.");
			} else if (!verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Signature verification failed.");
			} else {
				// Purchase parses the JSON, which is why this branch can throw JSONException.
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			}
		} catch (JSONException e) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data.");
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * The owned in-app purchases; empty, never null, when the service can't tell.
	 */
	public List<Purchase> getAllPurchases() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			// A non-OK response leaves the list empty rather than failing; the data and signature
			// lists are paired by index.
			if (owned.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
				for (int i = 0; i < dataList.size(); i++) {
					purchases.add(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
				}
			}
		} catch (RemoteException | JSONException e) {
			// Errors are only logged, and callers get whatever was collected, empty at worst.
			Log.e(TAG, "Failed to read the owned purchases: " + e);
		}
		return purchases;
	}

	/**
	 * With querySkuDetails, the store's details of the given skus. Throws when the service
	 * refuses.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		Inventory inv = new Inventory();
		// Without querySkuDetails no call is made and the Inventory stays empty.
		if (!querySkuDetails) return inv;
		try {
			Bundle query = new Bundle();
			// Copied into an ArrayList because the Bundle stores string lists only as that type.
			query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(moreSkus));
			Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
			int response = details.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// The service's own code travels in the IabException, so callers can tell, for
				// example, 3 from 6.
				throw new IabException(response, "Error querying prices of items.");
			}
			for (String json : details.getStringArrayList(DETAILS_LIST)) {
				inv.addSkuDetails(new SkuDetails(json));
			}
		} catch (RemoteException e) {
			throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while querying prices.", e);
		} catch (JSONException e) {
			throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Error parsing the store's product details.", e);
		}
		return inv;
	}

	/**
	 * Consumes the owned purchase with that order id off the UI thread; the listener hears the
	 * purchase (null when none is owned) and the result on the UI thread.
	 */
	public void consumeAsync(final String orderId, final OnConsumeFinishedListener listener) {
		// The search and the consume run on the AsyncTask's background thread, and the listener is
		// called from onPostExecute on the main thread.
		new AsyncTask<Void, Void, IabResult>() {
			Purchase purchase = null;

			@Override
			protected IabResult doInBackground(Void... params) {
				for (Purchase p : getAllPurchases()) {
					// Matches by order id; if several owned purchases share it, the last one is
					// consumed.
					if (p.getOrderId().equals(orderId)) purchase = p;
				}
				if (purchase == null) {
					// With nothing owned under that id, the result is ITEM_NOT_OWNED (8) with a
					// null purchase, and the service is never called to consume.
					return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "No owned purchase with order id " + orderId);
				}
				try {
					// Consuming needs the purchase token, not the order id.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming: " + e);
				}
			}

			@Override
			protected void onPostExecute(IabResult result) {
				// A consume that finishes after dispose is dropped, as the setup callback is.
				if (!mDisposed) listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	/**
	 * SHA1withRSA over the purchase JSON, with the app's public key. No key, or a malformed key or
	 * signature, fails.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			// Expects the base64 X.509 form, such as the public half of an RSA pair encoded with
			// getEncoded.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the default charset, UTF-8 on Android, so the bytes checked are the
			// purchase JSON's UTF-8 form.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		// Debug lines appear only after enableDebugLogging(true).
		if (mDebugLog) Log.d(TAG, msg);
	}
}
