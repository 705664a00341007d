/*
 * Drives the "mobvista" adapter from TGSDKADSDKFactory through preload, couldShow and show, and
 * checks the listener calls that AdEvents records in order. The rewarded video reloads after
 * closing and reports whether it ran to its end, and the interstitial video reloads after each
 * show. CP and Pop share one loaded ad, and a GDPR refusal sets only the android id authority.
 * setUp configures TGSDK before asking the factory, which gives a placeholder for an unconfigured
 * network.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdAward;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdCP;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdPop;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: Mintegral ads through the adapter that TGSDKADSDKFactory gives. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADMobvistaTest {
	Activity activity;
	ITGSDKAD ad;
	AdEvents events;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGSDK.initialize(activity);
		// Resets the GDPR status so that a status set by an earlier test does not carry over.
		TGSDK.setUserGDPRConsentStatus(null);
		TGSDK.setSDKConfig("MobvistaAppId", "118690");
		TGSDK.setSDKConfig("MobvistaAppKey", "7cad8b70657811087aa2a5b70792e85a");
		TGSDK.setSDKConfig("MobvistaUnitId", "21310");
		TGSDK.setSDKConfig("MobvistaInterstitialUnitId", "21311");
		TGSDK.setSDKConfig("MobvistaInterstitialVideoUnitId", "21312");
		ad = TGSDKADSDKFactory.sdk(activity, "mobvista");
		events = new AdEvents(ad);
	}

	void preload(TGSDKADConfig.TGAdType type) {
		// Passes events as the preload listener too, so load callbacks land in the same list as
		// show callbacks.
		ad.preload(activity, TGSDKAD.getInstance(), AdEvents.config(type), events);
	}

	void show(TGSDKADConfig.TGAdType type) {
		ad.show(activity, TGSDKAD.getInstance(), AdEvents.config(type));
	}

	@Test
	public void rewardedVideoIsShownAndRewarded() {
		preload(TGAdType3rdAward);
		// The load callback arrives before preload returns, with no looper idling, so couldShow is
		// already true.
		assertTrue(ad.couldShow(AdEvents.config(TGAdType3rdAward)));
		show(TGAdType3rdAward);
		// Closing loads the next video.
		assertEquals(Arrays.asList("video loaded mobvista", "shown mobvista", "video loaded mobvista",
				"award success mobvista", "award true mobvista", "complete mobvista", "close mobvista"), events);
		// Still true, because closing started the next load, which finished before show returned.
		assertTrue(ad.couldShow(AdEvents.config(TGAdType3rdAward)));

		events.clear();
		// Makes the next video close before its end, which gives award false and no complete
		// event.
		MTGRewardVideoHandler.closeNextBeforeEnd = true;
		show(TGAdType3rdAward);
		assertEquals(Arrays.asList("shown mobvista", "video loaded mobvista", "award false mobvista",
				"close mobvista"), events);
	}

	@Test
	public void interstitialVideoIsLoadedAgainAfterEachShow() {
		// A show before any preload fails with NOT READY, and only one load event follows before
		// the first shown.
		show(TGAdType3rdVideo);
		preload(TGAdType3rdVideo);
		show(TGAdType3rdVideo);
		show(TGAdType3rdVideo);
		// Each successful show reloads before complete and close, so the third show still finds a
		// video ready.
		assertEquals(Arrays.asList("show failed mobvista: NOT READY", "video loaded mobvista", "shown mobvista",
				"video loaded mobvista", "complete mobvista", "close mobvista", "shown mobvista",
				"video loaded mobvista", "complete mobvista", "close mobvista"), events);
	}

	@Test
	public void cpAndPopShareOneAd() {
		show(TGAdType3rdCP);
		// Nothing is loaded for CP yet, and Pop answers from the same ad.
		assertFalse(ad.couldShow(AdEvents.config(TGAdType3rdPop)));
		preload(TGAdType3rdCP);
		preload(TGAdType3rdPop); // the same ad unit: not loaded twice
		assertTrue(ad.couldShow(AdEvents.config(TGAdType3rdPop)));
		show(TGAdType3rdPop);
		// Closing loads the next one.
		assertEquals(Arrays.asList("show failed mobvista: NOT READY", "CP loaded mobvista", "shown mobvista",
				"CP loaded mobvista", "close mobvista"), events);
		// CP is ready again after the Pop show, because the two share one ad unit and closing
		// loaded the next.
		assertTrue(ad.couldShow(AdEvents.config(TGAdType3rdCP)));
	}

	@Test
	public void gdprRefusalTurnsOffTheAndroidIdOnly() {
		// Clearing the SDK's userPrivateInfo map means that only this test's preloads can set an
		// entry.
		Map<String, Integer> privateInfo = MIntegralSDKFactory.getMIntegralSDK().userPrivateInfo;
		privateInfo.clear();
		TGSDK.setUserGDPRConsentStatus("yes");
		preload(TGAdType3rdAward);
		// Consent "yes" leaves authority_android_id unset rather than writing a value.
		assertNull(privateInfo.get("authority_android_id"));

		TGSDK.setUserGDPRConsentStatus("No");
		preload(TGAdType3rdAward); // the SDK was set up by the first preload
		assertNull(privateInfo.get("authority_android_id"));
		// Preloading through the adapter that the factory returns again applies "No", which puts 0
		// under authority_android_id.
		TGSDKADSDKFactory.sdk(activity, "mobvista").preload(activity, TGSDKAD.getInstance(),
				AdEvents.config(TGAdType3rdAward), events);
		assertEquals(Integer.valueOf(0), privateInfo.get("authority_android_id"));
	}
}
