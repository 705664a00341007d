/*
 * Stand-in for the Tapjoy ad SDK's ad screen, which the manifest declares and
 * TGSDKADSDKFactory.checkADSDKActivity looks for. The stand-in's content shows no screen.
 */
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
}
