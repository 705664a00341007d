/*
 * Covers the bridge between the game, Lua and the third-party helpers. That includes the SDKHelper
 * registry and its lifecycle fan-out, device ids, CallbackHelper's one-time login handoff, the
 * photo album runnable's missing-file error, and per-key shared preferences. It also checks the
 * answers sent to Lua for unknown platforms and bad share requests. Callbacks append strings to
 * results, so each test checks a whole sequence at once.
 */
package com.ixderia.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ixderia.thirdparty.call.CallHelper;
import com.ixderia.thirdparty.callbacker.CallbackHelper;
import com.ixderia.thirdparty.callbacker.LoginCallbacker;
import com.ixderia.thirdparty.media.SaveToPhotosAlbumRunnable;
import com.ixderia.thirdparty.payment.PaymentHelper;
import com.ixderia.thirdparty.sdk.GoogleplaybillingSDKHelper;
import com.ixderia.thirdparty.sdk.ProbeSDKHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;
import com.ixderia.thirdparty.social.SocialHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 1 to 3 and 8 to 10, and the dispatchers' error paths, through Lua's and the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBridgeTest {
	Activity activity;
	/**
	 * Shared by callback and login, so their entries interleave in call order.
	 */
	final List<String> results = new ArrayList<String>();

	final ThirdPartyCallback callback = new ThirdPartyCallback() {
		public void onCompleted(String result) {
			results.add("completed " + result);
		}

		public void onError(int errcode, String message) {
			results.add("error " + errcode + " " + message);
		}
	};

	final LoginCallbacker login = new LoginCallbacker() {
		public void onCompleted(String partner, String result) {
			results.add(partner + ":" + result);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKHelper.initAllSDK(activity);
	}

	@Test
	public void registryAnswersFromTheManifestList() {
		// Lookup ignores case, and only names from the manifest list count: ProbeSDKHelper exists,
		// yet hasSDK("probe") is false.
		assertTrue(SDKHelper.getSDK("googleplaybilling") instanceof GoogleplaybillingSDKHelper);
		assertTrue(SDKHelper.hasSDK("GooglePlayBilling"));
		assertFalse(SDKHelper.hasSDK("probe"));
		// sdkList gives the manifest names, here only one.
		assertEquals("googleplaybilling", SDKHelper.sdkList());
	}

	@Test
	public void lifecycleReachesEachRegisteredHelper() {
		ProbeSDKHelper.calls.clear();
		// initSDK by name adds probe to this activity even though it is not in the manifest list.
		SDKHelper.initSDK(activity, "probe");
		SDKHelper.allSDKOnCreate(activity, null);
		SDKHelper.allSDKOnStart(activity);
		SDKHelper.allSDKOnResume(activity);
		SDKHelper.allSDKOnNewIntent(activity, new Intent());
		// Every all-SDK call reaches probe, but the call aimed at googleplaybilling by name does
		// not, so probe records onActivityResult only for 5.
		SDKHelper.allSDKOnActivityResult(activity, 5, Activity.RESULT_OK, null);
		SDKHelper.sdkOnActivityResult(activity, "googleplaybilling", 6, Activity.RESULT_OK, null);
		SDKHelper.allSDKOnSaveInstanceState(activity, new Bundle());
		SDKHelper.allSDKOnPause(activity);
		// sdkOnStop by name reaches probe, which is why onStop appears even though no all-SDK stop
		// is made.
		SDKHelper.sdkOnStop(activity, "probe");
		SDKHelper.allSDKOnDestroy(activity);
		SDKHelper.allSDKOnResume(activity); // after destroy: the activity has no helpers
		assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult 5",
				"onSaveInstanceState", "onPause", "onStop", "onDestroy"), ProbeSDKHelper.calls);
		// Destroy removed the activity's helpers, so lookup by activity gives null.
		assertNull(SDKHelper.getSDK(activity, "googleplaybilling"));

		// Destroying one helper by name leaves the activity's others in place.
		ProbeSDKHelper.calls.clear();
		SDKHelper.initAllSDK(activity);
		SDKHelper.initSDK(activity, "probe");
		// Destroying googleplaybilling by name leaves probe in place, and probe then records only
		// its own onDestroy.
		SDKHelper.sdkOnDestroy(activity, "googleplaybilling");
		SDKHelper.sdkOnDestroy(activity, "probe");
		assertEquals(Arrays.asList("init", "onDestroy"), ProbeSDKHelper.calls);

		// Application level: one instance per name, where a <Name>SDKApplication exists.
		ProbeSDKHelper.calls.clear();
		SDKHelper.allSDKOnCreate(activity.getApplication()); // googleplaybilling has none
		SDKHelper.sdkOnCreate("probe", activity.getApplication());
		// A second onCreate for the same name reuses the one application instance and records
		// nothing more.
		SDKHelper.sdkOnCreate("probe", activity.getApplication());
		assertEquals(Arrays.asList("app onCreate"), ProbeSDKHelper.calls);
	}

	@Test
	public void deviceIds() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no device id set, the result is an empty string rather than null.
		assertEquals("", SDKHelper.getIMEI());
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSubscriberId("310260000000000");
		assertEquals("356938035643809", SDKHelper.getIMEI());
		assertEquals("310260000000000", SDKHelper.getIMSIFromSIMCard());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:1a:11:f0:00:01");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("02:1a:11:f0:00:01", SDKHelper.getMAC());
	}

	@Test
	public void loginResultIsHandedOnOnce() {
		CallbackHelper helper = CallbackHelper.getInstance();
		// The first handleLoginCallback finds nothing stored and hands on empty values, recorded
		// as ":". A later completion overwrites an earlier one, so "token" is handed on. Handing
		// it on clears it, so the third call gets ":" again.
		helper.getDefaultLoginCallback("google").onError(1, "refused"); // errors are not stored
		helper.handleLoginCallback(login);
		helper.getDefaultLoginCallback("google").onCompleted("first");
		helper.getDefaultLoginCallback("google").onCompleted("token");
		helper.handleLoginCallback(login);
		helper.handleLoginCallback(login);
		assertEquals(Arrays.asList(":", "google:token", ":"), results);
	}

	@Test
	public void photoAlbumReportsAMissingImage() {
		// A missing file reports error code 1 with a message that starts with the path.
		new SaveToPhotosAlbumRunnable("/no/such/shot.png", null, activity, callback).run();
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("error 1 /no/such/shot.png"));
	}

	@Test
	public void sharedPreferencesAreTheActivitysPerKey() {
		// getSharedPreferences("save") opens the activity's preferences named "Activity_save",
		// which are separate from the no-argument preferences.
		SGThirdPartyHelper.getInstance().getSharedPreferences("save").edit().putInt("level", 3).commit();
		assertEquals(3, activity.getSharedPreferences("Activity_save", Context.MODE_PRIVATE).getInt("level", 0));
		assertFalse(SGThirdPartyHelper.getInstance().getSharedPreferences().contains("level"));

		// Without an activity there are no preferences, so the call gives null.
		SGThirdPartyHelper.getInstance().setActivity(null);
		assertNull(SGThirdPartyHelper.getInstance().getSharedPreferences("save"));
	}

	@Test
	public void unknownPlatformsAndBadShareRequests() {
		// An unknown payment platform answers 1 with the helper class name it looked for, then the
		// platform, the sku and an empty string.
		PaymentHelper.pay("nostore", "gem", "", "key", 60);
		SocialHelper.share("nosocial", "{}", 61);
		SocialHelper.login("nosocial", "{}", 62);
		// An unknown shareType and malformed JSON both answer code 1, the latter with the parser's
		// message.
		SocialHelper.share("googleplaybilling", "{\"shareType\":\"photo\"}", 63);
		SocialHelper.share("googleplaybilling", "{shareType", 64);
		assertEquals("[1,\"com.ixderia.thirdparty.payment.NostorePaymentHelper\",\"nostore\",\"gem\",\"\"]",
				Cocos2dxLuaJavaBridge.received.get(60));
		assertEquals("[1,\"com.ixderia.thirdparty.social.NosocialSocialHelper\",\"nosocial\",\"\"]",
				Cocos2dxLuaJavaBridge.received.get(61));
		assertEquals(Cocos2dxLuaJavaBridge.received.get(61), Cocos2dxLuaJavaBridge.received.get(62));
		assertEquals("[1,\"unknow shareType : photo\",\"\"]", Cocos2dxLuaJavaBridge.received.get(63));
		assertTrue(Cocos2dxLuaJavaBridge.received.get(64).startsWith("[1,\"Expected"));
		// The price for an unknown platform is an empty string.
		assertEquals("", CallHelper.callAndReturnString("nostore", "gem"));
	}
}
