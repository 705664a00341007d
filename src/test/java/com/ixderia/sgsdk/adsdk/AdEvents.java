/*
 * Registers itself as the ad, monitor and reward listener of an ITGSDKAD. Being an ArrayList of
 * strings, it appends one line per callback, so a test can compare the whole sequence with one
 * assertEquals. Tests also pass it as the preload listener, which the constructor does not
 * register. config builds the TGSDKADConfig each call needs, with a fixed scene.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.ArrayList;

/** Listens to an adapter as the game does, and records each callback in order. */
class AdEvents extends ArrayList<String>
		implements ITGADListener, ITGADMonitorListener, ITGPreloadListener, ITGRewardVideoADListener {

	AdEvents(ITGSDKAD ad) {
		ad.setADListener(this);
		ad.setADMonitorListener(this);
		ad.setRewardVideoADListener(this);
	}

	/**
	 * Returns a new config on every call, so no two calls share one object.
	 */
	static TGSDKADConfig config(TGSDKADConfig.TGAdType type) {
		TGSDKADConfig config = new TGSDKADConfig();
		config.type = type;
		config.scene = "scene";
		return config;
	}

	/**
	 * Each line is the event, then the network name, then any error; e.g. onShowFailed("mobvista",
	 * "NOT READY") adds "show failed mobvista: NOT READY".
	 */
	public void onShowSuccess(String name) { add("shown " + name); }
	public void onShowFailed(String name, String error) { add("show failed " + name + ": " + error); }
	public void onADComplete(String name) { add("complete " + name); }
	public void onADClick(String name) { add("click " + name); }
	public void onADClose(String name) { add("close " + name); }
	public void onADFetchFailed(String name, String error) { add("fetch failed " + name + ": " + error); }
	public void onADAward(boolean success, String name) { add("award " + success + " " + name); }
	public void onCPADLoaded(String name) { add("CP loaded " + name); }
	public void onVideoADLoaded(String name) { add("video loaded " + name); }
	public void onADAwardSuccess(String name) { add("award success " + name); }
}
