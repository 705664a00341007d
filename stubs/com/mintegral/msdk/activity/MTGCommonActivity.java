/*
 * Stand-in for the Mintegral ad SDK's ad screen, which the manifest declares and
 * TGSDKADSDKFactory.checkADSDKActivity looks for. The stand-in's ads show no screen.
 */
package com.mintegral.msdk.activity;

import android.app.Activity;

public class MTGCommonActivity extends Activity {
}
