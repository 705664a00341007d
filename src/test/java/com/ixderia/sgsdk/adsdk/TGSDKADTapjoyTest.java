/*
 * Runs the "tapjoy" adapter through preload, couldShow and show, and checks the ordered callbacks
 * in AdEvents. The main looper is idled wherever a placement load has to finish first. The tests
 * cover rewarded and interstitial videos, a CP request that the adapter refuses, readiness under
 * TapjoyUseIsContentAvailable, retrying a failed connect, and which GDPR statuses reach Tapjoy's
 * user consent. setUp resets the connection and the TGSDK settings, so that nothing carries over
 * from one test to the next.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdAward;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdCP;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: Tapjoy ads through the adapter that TGSDKADSDKFactory gives. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADTapjoyTest {
	Activity activity;
	ITGSDKAD ad;
	AdEvents events;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGSDK.initialize(activity);
		TGSDK.setUserGDPRConsentStatus(null);
		// Null turns the content-available mode off, so readiness waits for a cached placement.
		TGSDK.setSDKConfig("TapjoyUseIsContentAvailable", null);
		TGSDK.setSDKConfig("TapjoySDKKey", "tj-key");
		TGSDK.setSDKConfig("TapjoyVideoPlacement", "rewarded");
		TGSDK.setSDKConfig("TapjoyInterstitialPlacement", "interstitial");
		Tapjoy.limitedConnect(activity, "", new TJConnectListener() { // each test starts unconnected
			public void onConnectSuccess() {
			}

			public void onConnectFailure() {
			}
		});
		ad = TGSDKADSDKFactory.sdk(activity, "tapjoy");
		events = new AdEvents(ad);
	}

	void preload() {
		// Preloads only the rewarded type, yet later tests show interstitial video also ready
		// after it, so one preload serves both placements.
		ad.preload(activity, TGSDKAD.getInstance(), AdEvents.config(TGAdType3rdAward), events);
	}

	boolean couldShow(TGSDKADConfig.TGAdType type) {
		return ad.couldShow(AdEvents.config(type));
	}

	void show(TGSDKADConfig.TGAdType type) {
		ad.show(activity, TGSDKAD.getInstance(), AdEvents.config(type));
	}

	@Test
	public void rewardedVideoIsShownAndRewarded() {
		preload();
		// Placement loads finish on the main looper, so couldShow is true only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(couldShow(TGAdType3rdAward));
		show(TGAdType3rdAward);
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing requests the next video.
		assertEquals(Arrays.asList("video loaded tapjoy", "video loaded tapjoy", "shown tapjoy", "complete tapjoy",
				"award success tapjoy", "award true tapjoy", "close tapjoy", "video loaded tapjoy"), events);
		// True again once the request made on dismissal has loaded, which the idle above let
		// finish.
		assertTrue(couldShow(TGAdType3rdAward));

		events.clear();
		// Makes the next placement close before its end, which gives award false and no complete
		// event.
		TJPlacement.closeNextBeforeEnd = true;
		show(TGAdType3rdAward);
		// No load event follows close here, because the looper is not idled after this show.
		assertEquals(Arrays.asList("shown tapjoy", "award false tapjoy", "close tapjoy"), events);
	}

	@Test
	public void interstitialVideoAndUnsupportedTypes() {
		preload();
		shadowOf(Looper.getMainLooper()).idle();
		events.clear();
		// Interstitial video shows from the same preload. CP is not supported, so couldShow is
		// false and show reports "couldShow return false".
		show(TGAdType3rdVideo);
		assertFalse(couldShow(TGAdType3rdCP));
		show(TGAdType3rdCP);
		assertEquals(Arrays.asList("shown tapjoy", "complete tapjoy", "close tapjoy",
				"show failed tapjoy: couldShow return false"), events);

		for (int i = 0; i < 3; i++) { // each dismissal requests the next one
			// Idling before each show lets the request made by the previous dismissal finish
			// loading first.
			shadowOf(Looper.getMainLooper()).idle();
			show(TGAdType3rdVideo);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(couldShow(TGAdType3rdVideo));
	}

	@Test
	public void readinessWithTapjoyUseIsContentAvailable() {
		preload(); // content is available at once, cached (ready) a moment later
		// With the mode off, content that is available but not yet cached does not count as ready
		// until the looper idles.
		assertFalse(couldShow(TGAdType3rdAward));
		show(TGAdType3rdAward);
		assertEquals(Arrays.asList("show failed tapjoy: couldShow return false"), events);

		// "yes" turns the mode on: couldShow is true before caching finishes and stays true after
		// cleanCache. The value is case sensitive, as "YES" leaves the mode off and the cleaned
		// cache is not ready.
		TGSDK.setSDKConfig("TapjoyUseIsContentAvailable", "yes");
		assertTrue(couldShow(TGAdType3rdAward));
		shadowOf(Looper.getMainLooper()).idle();
		ad.cleanCache();
		assertTrue(couldShow(TGAdType3rdAward));
		TGSDK.setSDKConfig("TapjoyUseIsContentAvailable", "YES");
		assertFalse(couldShow(TGAdType3rdAward));
	}

	@Test
	public void failedConnectIsRetriedOnTheNextPreload() {
		// An empty SDK key makes the connect fail. The next preload, made with a key, connects
		// again and loads.
		TGSDK.setSDKConfig("TapjoySDKKey", "");
		preload();
		assertFalse(Tapjoy.isLimitedConnected());
		TGSDK.setSDKConfig("TapjoySDKKey", "tj-key");
		preload();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(couldShow(TGAdType3rdVideo));
	}

	@Test
	public void gdprConsentIsSetOnlyForYesOrNo() {
		// Only "yes" and "No" reach the consent, as "1" and "0"; "unknown" leaves it null.
		Tapjoy.setUserConsent(null);
		TGSDK.setUserGDPRConsentStatus("unknown");
		preload();
		assertNull(Tapjoy.userConsent);
		TGSDK.setUserGDPRConsentStatus("No");
		preload();
		assertEquals("0", Tapjoy.userConsent);
		TGSDK.setUserGDPRConsentStatus("yes");
		preload();
		assertEquals("1", Tapjoy.userConsent);
	}
}
