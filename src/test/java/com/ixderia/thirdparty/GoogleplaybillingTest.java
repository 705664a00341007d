/*
 * Tests the Google Play billing path from the entry points that Lua calls (PaymentHelper.pay,
 * CallHelper.callAndReturnString and SocialHelper.share), through IInAppBillingService.Stub, and
 * back to Cocos2dxLuaJavaBridge.received, where each answer is stored by callback id. Purchases
 * are signed with a generated RSA key pair whose public half is passed as the key, so a purchase
 * signed with the other pair must fail verification. setUp seeds the Stub with one product and
 * idles the main looper, so billing setup completes before each test.
 */
package com.ixderia.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ixderia.thirdparty.call.CallHelper;
import com.ixderia.thirdparty.payment.PaymentHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;
import com.ixderia.thirdparty.social.SocialHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 4 to 7: buy, consume, price and purchases list, from Lua's entry points to the store. */
@RunWith(RobolectricTestRunner.class)
public class GoogleplaybillingTest {
	/**
	 * STORE_KEY signs purchases that the client should accept, and OTHER_KEY signs ones it should
	 * reject. Both pairs are made once, when the class loads, and shared by all tests.
	 */
	static final KeyPair STORE_KEY = rsaKeyPair();
	static final KeyPair OTHER_KEY = rsaKeyPair();
	static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"tok1\"}";

	/**
	 * Base64 of the public key's X.509 encoding, with no line breaks, in the form pay receives it.
	 */
	String publicKey = Base64.encodeToString(STORE_KEY.getPublic().getEncoded(), Base64.NO_WRAP);
	Activity activity;

	@Before
	public void setUp() {
		// Clearing first keeps products and purchases from an earlier test out of this one.
		IInAppBillingService.Stub.clear();
		IInAppBillingService.Stub.addProduct("gem", "$0.99");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKHelper.initAllSDK(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static KeyPair rsaKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			// No test can run without a key pair, so a generation failure is rethrown as an
			// AssertionError.
			throw new AssertionError(e);
		}
	}

	static String sign(KeyPair key, String data) throws Exception {
		// Signs the string's default-charset bytes with SHA1withRSA and encodes the result without
		// line breaks.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	static JSONArray lua(int callbackId) throws Exception {
		// The bridge stores each answer as JSON array text under its callback id.
		return new JSONArray(Cocos2dxLuaJavaBridge.received.get(callbackId));
	}

	/** Pays for "gem" and answers the store screen with resultCode and data; returns what Lua got. */
	JSONArray buy(int callbackId, int resultCode, Intent data) throws Exception {
		// An empty order id asks for a purchase, not a consume, as
		// consumeAnOwnedOrderAndAnUnknownOne shows by contrast.
		PaymentHelper.pay("googleplaybilling", "gem", "", publicKey, callbackId);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		// A result with a different request code is ignored, leaving nothing for Lua yet.
		SDKHelper.allSDKOnActivityResult(activity, 7, resultCode, data); // another request's result
		assertNull(Cocos2dxLuaJavaBridge.received.get(callbackId));
		SDKHelper.allSDKOnActivityResult(activity, started.requestCode, resultCode, data);
		return lua(callbackId);
	}

	static Intent paid(String signature) {
		// Response code 0 with purchase data and a signature is the shape of a successful store
		// result.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void paidPurchaseWithGoodSignatureAnswersItsReceipt() throws Exception {
		String signature = sign(STORE_KEY, PURCHASE);
		JSONArray answer = buy(40, Activity.RESULT_OK, paid(signature));
		// A success answer is code 0, an empty message, the sku, the signature and the purchase
		// JSON. The replace undoes the escaped slashes that JSONArray.toString writes, which the
		// Base64 signature and the quoted JSON may contain.
		assertEquals("[0,\"\",\"gem\",\"" + signature + "\"," + JSONObject.quote(PURCHASE) + "]",
				answer.toString().replace("\\/", "/"));
	}

	@Test
	public void failedPurchasesAnswerCodeOne() throws Exception {
		// Each failure answers 1, the IabResult message, the sku and two empty strings. Cancelling
		// gives response 1, while a bad signature and a refused purchase give 6.
		JSONArray cancelled = buy(41, Activity.RESULT_CANCELED, null);
		assertEquals("[1,\"User canceled. (response: 1:User Canceled)\",\"gem\",\"\",\"\"]", cancelled.toString());

		JSONArray badSignature = buy(42, Activity.RESULT_OK, paid(sign(OTHER_KEY, PURCHASE)));
		assertEquals("[1,\"Signature verification failed. (response: 6:Error)\",\"gem\",\"\",\"\"]",
				badSignature.toString());

		JSONArray refused = buy(43, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals("[1,\"Problem purchasing item. (response: 6:Error)\",\"gem\",\"\",\"\"]", refused.toString());
	}

	@Test
	public void billingBeforeSetupFinishes() throws Exception {
		// The fresh activity's billing setup has not finished, because its main looper is not
		// idled, so pay and the price call answer at once without a result.
		Activity fresh = Robolectric.buildActivity(Activity.class).setup().get();
		SDKHelper.initAllSDK(fresh);
		PaymentHelper.pay("googleplaybilling", "gem", "", publicKey, 44);
		assertEquals("[1,\"IABHelper is not setup!\",\"gem\",\"\",\"\"]", lua(44).toString());
		assertEquals("", CallHelper.callAndReturnString("googleplaybilling", "gem"));
	}

	@Test
	public void ownedProductIsAnsweredAtOnce() throws Exception {
		String signature = sign(STORE_KEY, PURCHASE);
		IInAppBillingService.Stub.addPurchase(PURCHASE, signature);
		// The Stub already owns "gem", so pay answers with the owned purchase and never starts the
		// store screen.
		PaymentHelper.pay("googleplaybilling", "gem", "", publicKey, 45);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(PURCHASE, lua(45).getString(4));
		assertEquals(signature, lua(45).getString(3));
	}

	@Test
	public void consumeAnOwnedOrderAndAnUnknownOne() throws Exception {
		// Runs AsyncTask background work directly, and the idle below then delivers its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		IInAppBillingService.Stub.addPurchase(PURCHASE, "sig");
		// A non-empty order id consumes that owned order; the answer's third item is a JSON object
		// holding the receipt and its signature.
		PaymentHelper.pay("googleplaybilling", "gem", "GPA.1", publicKey, 46);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject receipt = new JSONObject(lua(46).getString(2));
		assertEquals(0, lua(46).getInt(0));
		assertEquals(PURCHASE, receipt.getString("receipt"));
		assertEquals("sig", receipt.getString("sign"));

		// Consumed: the order is no longer owned.
		PaymentHelper.pay("googleplaybilling", "gem", "GPA.1", publicKey, 47);
		shadowOf(Looper.getMainLooper()).idle();
		// An order that is no longer owned answers 1 and the message with response 8, followed by
		// a single empty string and no sku.
		assertEquals("[1,\"No owned purchase with order id GPA.1 (response: 8:Item not owned)\",\"\"]",
				lua(47).toString());
	}

	@Test
	public void priceOfListedAndUnlistedProducts() {
		// The price comes from the store listing, and an unlisted sku gives an empty string.
		assertEquals("$0.99", CallHelper.callAndReturnString("googleplaybilling", "gem"));
		assertEquals("", CallHelper.callAndReturnString("googleplaybilling", "crown"));
	}

	@Test
	public void purchasesListIsSharedToLua() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		IInAppBillingService.Stub.addPurchase(PURCHASE, "sig");
		// shareType "purchases" answers with a JSON array of owned purchases, each holding its
		// purchase data and signature.
		SocialHelper.share("googleplaybilling", "{\"shareType\":\"purchases\"}", 48);
		JSONArray purchases = new JSONArray(lua(48).getString(2));
		assertEquals(0, lua(48).getInt(0));
		assertEquals(1, purchases.length());
		assertEquals(PURCHASE, purchases.getJSONObject(0).getString("purchase"));
		assertEquals("sig", purchases.getJSONObject(0).getString("signature"));
	}
}
