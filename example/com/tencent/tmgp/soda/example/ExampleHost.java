/*
 * Runs the game's side of the SDKs inside Robolectric. GameActivity brings up TGSDK and every SDK
 * helper in onCreate, then hands each lifecycle callback to SDKHelper. The game test builds that
 * Activity and lets the main looper run so the billing service connects. It then calls the
 * payment, call, social, login and ad entry points in turn, printing each answer. Store answers
 * and posted callbacks arrive only when idle drains the main looper, and Lua answers are awaited
 * with waitForLua. The photoAlbum test saves a generated PNG through SaveToPhotosAlbumRunnable.
 */
package com.tencent.tmgp.soda.example;

import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdAward;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.thirdparty.ThirdPartyCallback;
import com.ixderia.thirdparty.call.CallHelper;
import com.ixderia.thirdparty.callbacker.CallbackHelper;
import com.ixderia.thirdparty.callbacker.LoginCallbacker;
import com.ixderia.thirdparty.media.SaveToPhotosAlbumRunnable;
import com.ixderia.thirdparty.payment.PaymentHelper;
import com.ixderia.thirdparty.sdk.SDKHelper;
import com.ixderia.thirdparty.social.SocialHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPairGenerator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The example host: does the game's part, with Robolectric as the Android host
 * (mvn -B -Pexample test). Its Activity starts the SDKs and forwards its lifecycle; then it calls
 * each entry point as the game's Lua would and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Product id given a price in the shadow store at the start of game and reused by every pay
     * and price call, so each of them names a product the store knows.
     */
    static final String PRODUCT = "com.ixderia.soda.gems100";

    /** The game's Activity, declared by the game (not by this project's manifest). */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // TGSDK.initialize comes first because it records the application context, package
            // name and files folder that the ad layer reads; initAllSDK then precedes
            // allSDKOnCreate, so each helper is set up before it hears onCreate.
            TGSDK.initialize(this);
            SDKHelper.initAllSDK(this);
            SDKHelper.allSDKOnCreate(this, savedInstanceState);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // On the way up the SDK hooks run after super, and on the way down before super, so
            // the SDKs are told while the Activity is still running.
            SDKHelper.allSDKOnStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            SDKHelper.allSDKOnResume(this);
        }

        @Override
        protected void onPause() {
            // Mirror of onResume: the SDKs hear pause before the Activity itself pauses.
            SDKHelper.allSDKOnPause(this);
            super.onPause();
        }

        @Override
        protected void onStop() {
            SDKHelper.allSDKOnStop(this);
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            SDKHelper.allSDKOnDestroy(this);
            super.onDestroy();
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            SDKHelper.allSDKOnSaveInstanceState(this, outState);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            SDKHelper.allSDKOnNewIntent(this, intent);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every activity result is handed to all SDKs; this is the path by which receiveResult
            // in game reaches the billing code.
            SDKHelper.allSDKOnActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** The game's ad listener: prints each callback. */
    static class PrintingAdListener
            implements ITGADListener, ITGADMonitorListener, ITGPreloadListener, ITGRewardVideoADListener {
        /**
         * One object serves as all four listeners, so game sets the same instance three times and
         * passes it to preload; every line it prints carries the network's name.
         */
        public void onShowSuccess(String name) { print("ad shown: " + name); }
        public void onShowFailed(String name, String error) { print("ad show failed: " + name + ", " + error); }
        public void onADComplete(String name) { print("ad complete: " + name); }
        public void onADClick(String name) { print("ad click: " + name); }
        public void onADClose(String name) { print("ad closed: " + name); }
        public void onADFetchFailed(String name, String error) { print("ad fetch failed: " + name + ", " + error); }
        public void onADAward(boolean success, String name) { print("ad award (monitor): " + success + ", " + name); }
        public void onCPADLoaded(String name) { print("interstitial loaded: " + name); }
        public void onVideoADLoaded(String name) { print("video loaded: " + name); }
        public void onADAwardSuccess(String name) { print("reward: " + name); }
    }

    /**
     * Prefixes the game's own lines so they stand apart from anything else the run prints.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Robolectric runs posted main-thread work only when the main looper is idled, so each step
     * whose answer is posted (service connection, ad callbacks) needs this before its result is
     * printed.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds in all, until Cocos2dxLuaJavaBridge.received
     * has an entry for the id; on timeout it returns quietly and the test goes on.
     */
    static void waitForLua(int luaFunctionId) throws InterruptedException {
        for (int i = 0; i < 500 && !Cocos2dxLuaJavaBridge.received.containsKey(luaFunctionId); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void game() throws Exception {
        // The store lists the game's product; the game sets its ad keys, units and placements.
        IInAppBillingService.Stub.addProduct(PRODUCT, "$0.99");
        // The adapters reach these values through TGSDKAD.getFromSGPROMO, which reads this same
        // map; they are all set before any adapter is created.
        TGSDK.setSDKConfig("MobvistaAppId", "118690");
        TGSDK.setSDKConfig("MobvistaAppKey", "7cad8b70657811087aa2a5b70792e85a");
        TGSDK.setSDKConfig("MobvistaUnitId", "21310");
        TGSDK.setSDKConfig("TapjoySDKKey", "u6SfEbh_TA-WMiGqgQ3W8QECyiQIURFEeKm0zbOggubusy-o5ZfXp33sTXaD");
        TGSDK.setSDKConfig("TapjoyVideoPlacement", "rewarded_video");
        TGSDK.setSDKConfig("TapjoyInterstitialPlacement", "interstitial_video");
        // Stored as the string yes, which TGSDK hands back unchanged to whoever asks.
        TGSDK.setUserGDPRConsentStatus("yes");
        // The game's Play licence key (base64 RSA); a fresh one here, as nothing gets paid.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA pair made for this run; only its X.509-encoded public half, base64
        // without line breaks, goes to pay, the form IabHelper.verifyPurchase decodes.
        keys.initialize(2048);
        String publicKey = Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

        // The SDKs hear the Application's onCreate before any Activity is built.
        SDKHelper.allSDKOnCreate(RuntimeEnvironment.getApplication()); // the game's Application
        // setup() drives the Activity through create, start, resume and visible, so every
        // GameActivity hook up to onResume has run when it returns.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        // The billing service connection is delivered on the main looper; this idle lets
        // onServiceConnected run before the first pay.
        idle(); // the billing service connects
        // getSDK gives back the helper registered under that name; its class name shows which
        // implementation serves googleplaybilling.
        print("SDK list: " + SDKHelper.sdkList() + ", has googleplaybilling: " + SDKHelper.hasSDK("googleplaybilling")
                + ", helper: " + SDKHelper.getSDK("googleplaybilling").getClass().getSimpleName());

        print("Lua: PaymentHelper.pay(googleplaybilling, " + PRODUCT + ")");
        // The last argument is the Lua callback id; ids 1, 2 and 3 are each used once, as
        // BridgeHelper releases a Lua function after its one answer.
        PaymentHelper.pay("googleplaybilling", PRODUCT, "", publicKey, 1);
        // The shadow records the screen started for result instead of showing it, so the test can
        // read back its request code and intent.
        ShadowActivity.IntentForResult storeScreen = shadowOf(activity).getNextStartedActivityForResult();
        print("store screen opened (request " + storeScreen.requestCode + "); nothing is paid, it answers RESULT_CANCELED");
        // The canceled result goes through GameActivity.onActivityResult to the SDKs;
        // IabHelper.handleActivityResult turns RESULT_CANCELED into user-canceled (1) and clears
        // the waiting listener.
        shadowOf(activity).receiveResult(storeScreen.intent, Activity.RESULT_CANCELED, null);

        // GoogleplaybillingCallHelper answers this kind of call with the product's price string,
        // taken from the billing helper.
        print("Lua: CallHelper.callAndReturnString(googleplaybilling, " + PRODUCT + ") = "
                + CallHelper.callAndReturnString("googleplaybilling", PRODUCT));

        print("Lua: SocialHelper.share(googleplaybilling, {\"shareType\":\"purchases\"})");
        // waitForLua then waits, at most about 5 seconds, for the bridge to record an answer to
        // Lua function 2.
        SocialHelper.share("googleplaybilling", "{\"shareType\":\"purchases\"}", 2);
        waitForLua(2);

        print("Lua: a login result arrives, then the game polls for it");
        // The result is delivered before anyone listens; handleLoginCallback is the game's poll
        // that hands over what has arrived, with its partner name.
        CallbackHelper.getInstance().getDefaultLoginCallback("google").onCompleted("{\"uid\":\"1001\"}");
        CallbackHelper.getInstance().handleLoginCallback(new LoginCallbacker() {
            public void onCompleted(String partner, String result) {
                print("login result: partner " + partner + ", " + result);
            }
        });

        // One rewarded-video request for the shop scene is reused for both networks' preload,
        // couldShow and show.
        TGSDKADConfig rewarded = new TGSDKADConfig();
        rewarded.type = TGAdType3rdAward;
        rewarded.scene = "shop";
        for (String network : new String[] { "mobvista", "tapjoy" }) {
            // Listeners are attached before preload, so every callback of this round is printed.
            ITGSDKAD ad = TGSDKADSDKFactory.sdk(activity, network);
            PrintingAdListener listener = new PrintingAdListener();
            ad.setADListener(listener);
            ad.setADMonitorListener(listener);
            ad.setRewardVideoADListener(listener);
            print(network + ": adapter " + ad.getClass().getSimpleName() + ", platform " + ad.platformId());
            // The shared TGSDKAD passed in gives the adapter its config values and its
            // self-healing filter.
            ad.preload(activity, TGSDKAD.getInstance(), rewarded, listener);
            // Delivers load callbacks posted to the main looper before couldShow is asked.
            idle();
            print(network + ": couldShow rewarded video = " + ad.couldShow(rewarded));
            ad.show(activity, TGSDKAD.getInstance(), rewarded);
            // Delivers show callbacks before the next network starts.
            idle();
        }

        // Only the printed copy is trimmed; decrypt gets the string exactly as encrypt returned
        // it, with the same key string.
        String secret = TGSDKUtil.encrypt("{\"uid\":\"1001\",\"gems\":100}", "soda");
        print("TGSDKUtil.encrypt: " + secret.trim() + ", decrypt: " + TGSDKUtil.decrypt(secret, "soda"));

        print("Lua: PaymentHelper.pay(appstore, ...), a platform this build lacks");
        // No helper serves appstore in this build; the call shows how pay behaves for an unknown
        // platform, with Lua callback id 3.
        PaymentHelper.pay("appstore", PRODUCT, "", publicKey, 3);

        // Drives pause, stop and destroy so each SDK hook runs in that order; the last print shows
        // what getSDK(activity, name) gives back afterwards.
        controller.pause().stop().destroy();
        print("activity destroyed; googleplaybilling helper left: " + SDKHelper.getSDK(activity, "googleplaybilling"));
    }

    /** The photo album needs Robolectric's native graphics, which ship for Linux x86_64 only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAlbum() throws Exception {
        // The Activity's cache folder holds the image to be saved.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        File shot = new File(activity.getCacheDir(), "screenshot.png");
        // A 16 by 16 image filled with one colour is written as a PNG file (quality 100 has no
        // effect on lossless PNG) for the runnable to save.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xff));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowLog.stream = System.out; // shows the media scan that follows
        print("SaveToPhotosAlbumRunnable(" + shot.getName() + ")");
        // run() is called directly on the test thread with the album name Soda; the idle that
        // follows delivers whatever the runnable posted to the main looper.
        new SaveToPhotosAlbumRunnable(shot.getAbsolutePath(), "Soda", activity, new ThirdPartyCallback() {
            public void onCompleted(String result) {
                print("photo album: stored at " + result);
            }

            public void onError(int errcode, String message) {
                print("photo album: error " + errcode + ", " + message);
            }
        }).run();
        idle();
    }
}
