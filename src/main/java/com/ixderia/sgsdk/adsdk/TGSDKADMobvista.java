/*
 * Connects the Mintegral ad library to the ITGSDKAD contract for three ad kinds: rewarded video,
 * interstitial (shared by the CP and Pop types) and interstitial video. preload initializes the
 * library once, then creates and loads one handler per ad kind, using unit ids read from the ad's
 * SGPROMO settings. couldShow and show consult those handlers and two readiness flags. Three
 * listener objects turn library callbacks into calls on the preload, ad, reward and monitor
 * listeners the host supplied, set or clear the flags, and start the next load when an ad closes.
 * preload must have run for a type before show can succeed, because handlers exist only after it.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

import java.util.HashMap;

/**
 * Mobvista广告平台 SG ID: mobvista。
 */

public final class TGSDKADMobvista extends TGSDKADMobvistaVersion {

    /**
     * Host callbacks; every use below is null-checked, so any of them may still be unset when a
     * library event arrives.
     */
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * A non-null value marks that library initialization already ran, so preload initializes only
     * once per adapter instance.
     */
    private MIntegralSDK sdk = null;
    private MTGRewardVideoHandler mtgRewardVideoHandler = null;
    private MTGInterstitialHandler mtgInterstitialHandler = null;
    /**
     * Set true on load success and cleared on load failure, on show and on close; couldShow reads
     * this flag instead of asking the interstitial handler.
     */
    private boolean isInterstitialAdReady = false;//插屏广告加载ready控制标记
    private MTGInterstitialVideoHandler mtgInterstitialVideoHandler = null;
    /**
     * Same lifecycle as isInterstitialAdReady, driven by the interstitial video listener.
     */
    private boolean isVideoAdReady = false;//拆页广告加载ready控制标记

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // All three checks must pass; && short-circuits, so the activity check runs only when both
        // the app id and app key checks succeed.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaAppId") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaAppKey") &&
                checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // The result here rests only on the factory's check for the library's common activity.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.mintegral.msdk.activity.MTGCommonActivity");
    }

    @Override
    public void init(TGSDKAD tgsdkad){
        // Mobvista 的初始化在 preload 中完成
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener listener) {
        // Overwritten on every call, so results of loads started earlier are reported to the
        // listener passed most recently.
        preloadListener = listener;

        if (sdk == null) {
            // Mobvista 初始化
            sdk = MIntegralSDKFactory.getMIntegralSDK();
            // The app id and key come from the SGPROMO settings of the ad passed on the first
            // call; later calls reuse this instance without initializing again.
            sdk.init(sdk.getMTGConfigurationMap(tgsdkad.getFromSGPROMO("MobvistaAppId"), tgsdkad.getFromSGPROMO("MobvistaAppKey")), activity);

            String gdpr = TGSDK.getUserGDPRConsentStatus();
            // Only an explicit "no", in any letter case, turns off Android ID collection; a null,
            // empty or other value leaves the library default.
            if (!TextUtils.isEmpty(gdpr) && "no".equalsIgnoreCase(gdpr)) {
                // 用户未同意 GDPR 时，关闭获取 androidId 的开关
                sdk.setUserPrivateInfoType(activity, "authority_android_id", 0);
            }
        }

        switch (config.type) {
            case TGAdType3rdAward:// 激励视频
                String adUnitIdRewardVideo = tgsdkad.getFromSGPROMO("MobvistaUnitId");
                // The handler is built once, and only for a non-empty unit id; with an empty id it
                // stays null and couldShow reports false for this type. Repeated preloads do not
                // reload; later loads start from the close callbacks.
                if (mtgRewardVideoHandler == null && !TextUtils.isEmpty(adUnitIdRewardVideo)) {
                    // 激励视频 ADUnit Preload()
                    mtgRewardVideoHandler = new MTGRewardVideoHandler(activity, adUnitIdRewardVideo);
                    mtgRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                    mtgRewardVideoHandler.load();//加载广告
                }

                break;
            case TGAdType3rdCP:// 插屏
            case TGAdType3rdPop:
                String adUnitInterstitial = tgsdkad.getFromSGPROMO("MobvistaInterstitialUnitId");
                if (mtgInterstitialHandler == null && !TextUtils.isEmpty(adUnitInterstitial)) {
                    // This handler takes its unit id from a properties map under "unit_id" rather
                    // than as a constructor argument.
                    HashMap<String, Object> properties = new HashMap<>(1);
                    properties.put("unit_id", adUnitInterstitial);
                    mtgInterstitialHandler = new MTGInterstitialHandler(activity, properties);
                    mtgInterstitialHandler.setInterstitialListener(interstitialListener);
                    // When this load succeeds, interstitialListener sets isInterstitialAdReady.
                    mtgInterstitialHandler.preload();
                }
                break;
            case TGAdType3rdVideo:// 拆页/中插视频
                String adUnitInterstitialVideo = tgsdkad.getFromSGPROMO("MobvistaInterstitialVideoUnitId");
                if (mtgInterstitialVideoHandler == null && !TextUtils.isEmpty(adUnitInterstitialVideo)) {
                    mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, adUnitInterstitialVideo);
                    // Wired to its own listener, which keeps isVideoAdReady up to date.
                    mtgInterstitialVideoHandler.setRewardVideoListener(interstitialVideoListenr);
                    mtgInterstitialVideoHandler.load();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void back(Activity activity) {
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        // Always null; no AdFlow is produced for any config.
        return null;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        this.adListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        this.rewardAdListener = listener;
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Rewarded readiness comes from the handler itself, while both interstitial kinds use the
        // flags set by load callbacks; any other type is never showable.
        switch (config.type) {
            case TGAdType3rdAward:
                if (mtgRewardVideoHandler == null || !mtgRewardVideoHandler.isReady()) {
                    return false;
                }
                break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (mtgInterstitialHandler == null || !isInterstitialAdReady) {
                    return false;
                }
                break;
            case TGAdType3rdVideo:
                if (mtgInterstitialVideoHandler == null || !isVideoAdReady) {
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void show(Activity activity, TGSDKAD ad, TGSDKADConfig config) {
        // Checking readiness first means a type that was never preloaded, or is still loading,
        // gets onShowFailed with "NOT READY" instead of a call on a null handler.
        if (couldShow(config)) {
            switch (config.type) {
                case TGAdType3rdAward:
                    // 激励视频 ADUnit Show()
                    mtgRewardVideoHandler.show("1");
                    break;
                case TGAdType3rdPop:
                case TGAdType3rdCP:
                    // Cleared before showing so a second show call fails the readiness check; the
                    // flag turns true again only after the next load success.
                    isInterstitialAdReady = false;
                    mtgInterstitialHandler.show();
                    break;
                case TGAdType3rdVideo:
                    // As with interstitials, the flag stays false until the next
                    // onVideoLoadSuccess.
                    isVideoAdReady = false;
                    mtgInterstitialVideoHandler.show();
                    break;
                default:
                    break;
            }
        } else if (adListener != null) {
            adListener.onShowFailed(name(), "NOT READY");
        }
    }

    @Override
    public String name() {
        // This id is the first argument of every listener call and the key for the factory's
        // parameter and activity checks.
        return "mobvista";
    }

    @Override
    public String platformId() {
        return "18";
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * preload handles no banner type, so the banner listener is dropped and closeBanner does
     * nothing.
     */
    @Override
    public void setBannerADListener(ITGBannerADListener listener) {
    }

    @Override
    public void closeBanner() {
    }

    @Override
    public void cleanCache() {
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD ad) {
    }

    /**
     * The start, stop, destroy and pause hooks leave the handlers and flags untouched.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Rewarded video callbacks. Load success reaches the preload listener as a video ad, and load
     * failure reaches only the monitor; no flag is touched because couldShow asks the handler for
     * readiness.
     */
    private final RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            TGSDKUtil.debug("Mintegral rewarded video onVideoLoadSuccess : " + unitId);
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            TGSDKUtil.warning("Mintegral rewarded video onVideoLoadFail : " + errorMsg);
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), errorMsg);
            }
        }

        @Override
        public void onAdShow() {
            TGSDKUtil.debug("Mintegral rewarded video onAdShow");
            if (null != adListener) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            TGSDKUtil.debug("Mintegral rewarded video onAdClose("+ String.valueOf(isCompleteView) +", "+ rewardName +", "+ String.valueOf(rewardAmount) +")");
            // 激励视频关闭后，主动 load 下一个广告
            mtgRewardVideoHandler.load();
            if (null != rewardAdListener) {
                // 奖励成功: only for a video watched to the end
                if (isCompleteView) {
                    rewardAdListener.onADAwardSuccess(name());
                }
                if (monitorListener != null) {
                    monitorListener.onADAward(isCompleteView, name());
                }
            }
            if (null != adListener) {
                // 播放成功
                if (isCompleteView) {
                    adListener.onADComplete(name());
                }
                // 关闭广告
                adListener.onADClose(name());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            TGSDKUtil.warning("Mintegral rewarded video onShowFail: " + errorMsg);
            if (adListener != null) {
                adListener.onShowFailed(name(), errorMsg);
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            TGSDKUtil.debug("Mintegral rewarded video onVideoAdClicked: "+unitId);
            if (null != adListener) {
                adListener.onADClick(name());
            }
        }
    };

    /**
     * Interstitial callbacks for the handler shared by the CP and Pop types; load success is
     * reported through onCPADLoaded.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialLoadSuccess() {
            TGSDKUtil.debug("Mintegral interstitial ");
            // Makes couldShow true for CP and Pop until the next show, close or load failure.
            isInterstitialAdReady = true;
            if (preloadListener != null) {
                preloadListener.onCPADLoaded(name());
            }
        }

        @Override
        public void onInterstitialLoadFail(String errorMsg) {
            TGSDKUtil.warning("Mintegral interstitial onInterstitialLoadFail: " + errorMsg);
            isInterstitialAdReady = false;
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), errorMsg);
            }
        }

        @Override
        public void onInterstitialShowSuccess() {
            TGSDKUtil.debug("Mintegral interstitial onInterstitialShowSuccess");
            if (null != adListener) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onInterstitialShowFail(String errorMsg) {
            TGSDKUtil.warning("Mintegral interstitial onInterstitialShowFail: " + errorMsg);
            if (adListener != null) {
                adListener.onShowFailed(name(), errorMsg);
            }
        }

        @Override
        public void onInterstitialClosed() {
            TGSDKUtil.debug("Mintegral interstitial onInterstitialClosed");
            // Cleared before the new preload so couldShow stays false until that load succeeds.
            isInterstitialAdReady = false;
            // 关闭后主动更新插屏广告缓存
            mtgInterstitialHandler.preload();
            if (null != adListener) {
                adListener.onADClose(name());
            }
        }

        @Override
        public void onInterstitialAdClick() {
            TGSDKUtil.debug("Mintegral interstitial onInterstitialAdClick");
            if (adListener != null) {
                adListener.onADClick(name());
            }
        }
    };

    // Mintegral 的视频是拆页/中插广告
    private final InterstitialVideoListenr interstitialVideoListenr = new InterstitialVideoListenr() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            TGSDKUtil.debug("Mintegral video onVideoLoadSuccess: " + unitId);
            // Uses the same onVideoADLoaded callback as rewarded video, with the same adapter
            // name.
            isVideoAdReady = true;
            // 代表广告素材在本地缓存已经准备好，可以主动播放
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            TGSDKUtil.warning("Mintegral video onVideoLoadFail: " + errorMsg);
            isVideoAdReady = false;
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), errorMsg);
            }
        }

        @Override
        public void onAdShow() {
            TGSDKUtil.debug("Mintegral video onAdShow");
            if (adListener != null) {
                adListener.onShowSuccess(name());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            TGSDKUtil.debug("Mintegral video onAdClose: " + String.valueOf(isCompleteView));
            // 关闭后主动 load 下一个视频
            mtgInterstitialVideoHandler.load();
            if (adListener != null) {
                if (isCompleteView) {
                    adListener.onADComplete(name());
                }
                adListener.onADClose(name());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            // show already cleared isVideoAdReady, so after a show failure this type stays
            // unshowable until a later load succeeds.
            TGSDKUtil.warning("Mintegral video onShowFail: " + errorMsg);
            if (adListener != null) {
                adListener.onShowFailed(name(), errorMsg);
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            TGSDKUtil.debug("Mintegral video onVideoAdClicked: " + unitId);
            if (adListener != null) {
                adListener.onADClick(name());
            }
        }
    };
}
