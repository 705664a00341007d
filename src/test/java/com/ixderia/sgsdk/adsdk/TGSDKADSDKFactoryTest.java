/*
 * Checks how TGSDKADSDKFactory.sdk picks an adapter by network name, using platformId to tell the
 * real adapter from the placeholder. A configured network gets its real adapter, "18" or "23". An
 * unknown name, a name in SelfHealingFilter, a network with an empty key, or one whose SDK
 * activity is not declared gets a placeholder whose platformId is "-1" and whose show reports "AD
 * Plugin not found".
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdAward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the adapter factory. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADSDKFactoryTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the Mobvista and Tapjoy keys are configured, so those are the only networks that
		// can get real adapters here.
		TGSDK.initialize(activity);
		TGSDK.setSDKConfig("MobvistaAppId", "118690");
		TGSDK.setSDKConfig("MobvistaAppKey", "7cad8b70657811087aa2a5b70792e85a");
		TGSDK.setSDKConfig("TapjoySDKKey", "tj-key");
	}

	@Test
	public void configuredAdaptersAreCreatedByName() {
		assertEquals("18", TGSDKADSDKFactory.sdk(activity, "mobvista").platformId());
		// Names match without regard to case: "Tapjoy" and "tapjoy" give the same adapter type.
		assertEquals("23", TGSDKADSDKFactory.sdk(activity, "Tapjoy").platformId());
	}

	@Test
	public void placeholderForUnknownFilteredOrUnconfiguredNetworks() {
		ITGSDKAD unknown = TGSDKADSDKFactory.sdk(activity, "vungle");
		assertEquals("-1", unknown.platformId());
		// A second call for an unknown name returns the same placeholder instance.
		assertSame(unknown, TGSDKADSDKFactory.sdk(activity, "vungle"));

		// The filter is a comma list matched without regard to case or the space after the comma,
		// so "Mobvista" blocks "mobvista" while tapjoy, not listed, is still created.
		TGSDK.setSDKConfig("SelfHealingFilter", "unity, Mobvista");
		assertEquals("-1", TGSDKADSDKFactory.sdk(activity, "mobvista").platformId());
		assertEquals("23", TGSDKADSDKFactory.sdk(activity, "tapjoy").platformId());
		// Reset so that the later calls in this test are not filtered.
		TGSDK.setSDKConfig("SelfHealingFilter", null);

		// An empty key counts as unconfigured.
		TGSDK.setSDKConfig("TapjoySDKKey", "");
		ITGSDKAD tapjoy = TGSDKADSDKFactory.sdk(activity, "tapjoy");
		assertEquals("-1", tapjoy.platformId());

		AdEvents events = new AdEvents(tapjoy);
		// Preloading the placeholder records nothing; only show reports the failure.
		tapjoy.preload(activity, TGSDKAD.getInstance(), AdEvents.config(TGAdType3rdAward), events);
		tapjoy.show(activity, TGSDKAD.getInstance(), AdEvents.config(TGAdType3rdAward));
		assertEquals(Arrays.asList("show failed tapjoy: AD Plugin not found"), events);
	}

	@Test
	public void adapterWhoseActivityIsNotDeclared() {
		// Removing one network's activity from the package manager makes only that network fall
		// back to the placeholder.
		shadowOf(activity.getPackageManager()).removeActivity(
				new ComponentName(activity, "com.mintegral.msdk.activity.MTGCommonActivity"));
		assertEquals("-1", TGSDKADSDKFactory.sdk(activity, "mobvista").platformId());
		assertEquals("23", TGSDKADSDKFactory.sdk(activity, "tapjoy").platformId());
	}
}
