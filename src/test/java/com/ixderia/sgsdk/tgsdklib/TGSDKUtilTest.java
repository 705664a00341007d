/*
 * Exercises TGSDKUtil and DeviceInfo against a Robolectric activity: the encrypt and decrypt round
 * trip with a seed, hex digests and mapToJson, and the file cache under the files directory with
 * its size limit. It also checks the mobile data flag in device info, dp to px, the timestamp in
 * seconds, and which log calls reach the TGSDK tag.
 */
package com.ixderia.sgsdk.tgsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 14: the ad layer's utilities. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKUtilTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGSDK.initialize(activity);
	}

	@Test
	public void encryptThenDecrypt() {
		// Decryption uses the same seed. The test checks only that the cipher text differs from
		// the input and decrypts back to it.
		String secret = TGSDKUtil.encrypt("{\"uid\":42}", "seed");
		assertNotEquals("{\"uid\":42}", secret);
		assertEquals("{\"uid\":42}", TGSDKUtil.decrypt(secret, "seed"));
	}

	@Test
	public void hashesAndJson() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", TGSDKUtil.MD5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", TGSDKUtil.SHA1("abc"));
		// hashURL equals the MD5 hex of the URL.
		assertEquals(TGSDKUtil.MD5("http://a/b"), TGSDKUtil.hashURL("http://a/b"));
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("scene", "shop");
		map.put("count", 2);
		// The LinkedHashMap keeps insertion order, so the JSON can be compared as one string; the
		// number stays unquoted.
		assertEquals("{\"scene\":\"shop\",\"count\":2}", TGSDKUtil.mapToJson(map));
	}

	@Test
	public void cacheIsEmptiedOnceItReachesItsLimit() {
		TGSDKUtil.writeToTGCache("ads.json", "{\"ads\":[]}");
		// Reading returns the one-line content with a trailing newline added.
		assertEquals("{\"ads\":[]}\n", TGSDKUtil.readFromTGCache("ads.json"));
		File cached = new File(TGSDKUtil.localCachePath(), "ads.json");
		assertEquals(new File(activity.getFilesDir(), "TGSDKCache/ads.json"), cached);

		// The cached file holds 10 characters, {"ads":[]}. A limit of 11 keeps it and a limit of
		// 10 empties the cache, so reaching the limit, not only passing it, triggers cleaning.
		TGSDK.setSDKConfig("CacheSizeLimit", "11");
		TGSDKUtil.cleanTGSDKCache();
		assertTrue(cached.exists());
		TGSDK.setSDKConfig("CacheSizeLimit", "10");
		TGSDKUtil.cleanTGSDKCache();
		assertFalse(cached.exists());
		// Cleaning deletes the files but keeps the cache directory.
		assertTrue(new File(TGSDKUtil.localCachePath()).isDirectory());
	}

	@Test
	public void deviceInfoTellsAnActiveMobileDataConnection() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		// Only DATA_CONNECTED gives "1"; DATA_CONNECTING still gives "0".
		assertEquals("1", DeviceInfo.collectDeviceInfo(activity).get("connectionnetwork"));
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTING);
		assertEquals("0", DeviceInfo.collectDeviceInfo(activity).get("connectionnetwork"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void dp2pxTimestampAndLogs() {
		// xhdpi has density 2, so 10 dp is 20 px.
		assertEquals(20, TGSDKUtil.dp2px(activity, 10));
		// getNowTimestamp is in seconds and within one of the system clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - TGSDKUtil.getNowTimestamp()) <= 1);

		// With debugEnv and enableLog both false, "hidden" adds nothing. Once enableLog is set,
		// debug and warning each add one entry to the TGSDK tag, "shown" first.
		TGSDK.getInstance().debugEnv = false;
		TGSDK.getInstance().enableLog = false;
		TGSDKUtil.debug("hidden");
		TGSDK.getInstance().enableLog = true;
		TGSDKUtil.debug("shown");
		TGSDKUtil.warning("careful");
		assertEquals(2, ShadowLog.getLogsForTag("TGSDK").size());
		assertEquals("shown", ShadowLog.getLogsForTag("TGSDK").get(0).msg);
	}
}
