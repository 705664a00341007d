/*
 * Adapts the Tapjoy SDK to the TGSDK ad interface for two ad kinds: rewarded video, held in the
 * video placement, and interstitial video, held in the interistalVideo placement. preload connects
 * once, reads the SDK key and placement names from the ad config, and on connect success requests
 * content for each named placement. One placement listener and one video listener serve both
 * placements and tell them apart by identity against the stored objects. They forward show,
 * complete, close and failure events to the registered TGSDK listeners and request new content
 * after failures or dismissal. couldShow gates show, and show clears the reward flag that
 * onVideoComplete sets.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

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
import com.tapjoy.TJPlacement;
import com.tapjoy.TapjoyCache;

class TGSDKADTapjoy extends TGSDKADTapjoyVersion {

  /**
   * Last activity passed to preload or show; the callbacks reuse it when they request new content.
   */
  private Activity activity = null;
  /**
   * Set only by a successful connect, so later preload calls do not connect again.
   */
  private boolean hasInit = false;
  /**
   * Set by onVideoComplete for the rewarded placement and cleared by show, so a reward needs a
   * full play after the latest show.
   */
  private boolean couldReward = false;
  // 广告监听器
  private ITGADListener listener;
  // 观看广告奖励监听器
  private ITGRewardVideoADListener rewardVideoADListener;
  //缓冲监听器
  private ITGPreloadListener preloadListener;
  //广告监控监听器
  private ITGADMonitorListener monitorListener;

  private com.tapjoy.TJPlacement video;
  private String videoPlacement = null;
  /**
   * Counts preload calls; connecting is tried only on the first, and a connect failure sets it
   * back to 0 so the next preload tries again.
   */
  private int loadCount = 0;

  private com.tapjoy.TJPlacement interistalVideo;
  private String interstitialVideoPlacement;

  /**
   * Request attempts since the last success, one per placement: retryTimes for the rewarded video
   * and retryVideoTimes for the interstitial. The fetch methods stop once a counter passes 3.
   */
  private int retryTimes = 0;
  private int retryVideoTimes = 0;

  private com.tapjoy.TJPlacementListener videoPlacementListener = new com.tapjoy.TJPlacementListener() {
    @Override
    public void onRequestSuccess(com.tapjoy.TJPlacement tjPlacement) {
      // 请求成功时调用
      TGSDKUtil.debug("Tapjoy onRequestSuccess: " + whatPlacement(tjPlacement));
      // Success on either placement resets both retry caps.
      retryTimes = 0;
      retryVideoTimes = 0;
    }

    @Override
    public void onRequestFailure(com.tapjoy.TJPlacement tjPlacement, com.tapjoy.TJError tjError) {
      //请求失败时调用，视频广告会重新请求
      TGSDKUtil.debug("Tapjoy onRequestFailure : " + whatPlacement(tjPlacement) + " " + tjError.message);
      // Only the rewarded placement asks for content again on failure; an interstitial failure is
      // only reported to the monitor listener.
      if (tjPlacement == video) {
        fetchVideoAD(activity);
      }
      if (monitorListener != null) {
        monitorListener.onADFetchFailed(name(), tjError.message);
      }
    }

    @Override
    public void onContentReady(com.tapjoy.TJPlacement tjPlacement) {
      // 展示位置的内容准备好显示时调用
      TGSDKUtil.debug("Tapjoy onContentReady: " + whatPlacement(tjPlacement));
      retryTimes = 0;
      retryVideoTimes = 0;
      // The retry counters are reset before this check, so it happens even with no preload listener.
      if (preloadListener == null) {
        return;
      }
      // Both placements report through the same onVideoADLoaded callback.
      if (tjPlacement.isContentReady()) {
        if (tjPlacement == video) {
          preloadListener.onVideoADLoaded(name());
        }
        if (tjPlacement == interistalVideo) {
          preloadListener.onVideoADLoaded(name());
        }
      }
    }

    @Override
    public void onContentShow(com.tapjoy.TJPlacement tjPlacement) {
      // 展示位置的内容显示后调用
      TGSDKUtil.debug("Tapjoy onContentShow: " + whatPlacement(tjPlacement));
      if (listener != null) {
        listener.onShowSuccess(TGSDKADTapjoy.this.name());
      }
    }

    @Override
    public void onContentDismiss(com.tapjoy.TJPlacement tjPlacement) {
      //展示位置的内容被关闭时调用
      TGSDKUtil.debug("Tapjoy onContentDismiss: " + whatPlacement(tjPlacement));
      // The award goes out before the close event, only for the rewarded placement and only when
      // its video played to the end.
      if (rewardVideoADListener != null) {
        if (tjPlacement == video) {
          if (couldReward) {
            rewardVideoADListener.onADAwardSuccess(TGSDKADTapjoy.this.name());
          }
          if (monitorListener != null) {
            monitorListener.onADAward(couldReward, TGSDKADTapjoy.this.name());
          }
        }
      }
      if (listener != null) {
        listener.onADClose(name());
      }
      // Each dismissed placement requests fresh content so it can be shown again.
      if(tjPlacement == video) {
        fetchVideoAD(activity);
      }else if(tjPlacement == interistalVideo){
        fetchInteristalVideoAd(activity);
      }
    }

    @Override
    public void onPurchaseRequest(com.tapjoy.TJPlacement tjPlacement, com.tapjoy.TJActionRequest tjActionRequest, String s) {
      // 购买请求，仅记录日志
      TGSDKUtil.debug("Tapjoy onPurchaseRequest: " + whatPlacement(tjPlacement));
    }

    @Override
    public void onRewardRequest(com.tapjoy.TJPlacement tjPlacement, com.tapjoy.TJActionRequest tjActionRequest, String s, int i) {
      //奖励请求，仅记录日志
      TGSDKUtil.debug("Tapjoy onRewardRequest: " + whatPlacement(tjPlacement));
    }
  };

  private com.tapjoy.TJPlacementVideoListener videoListener = new com.tapjoy.TJPlacementVideoListener() {
    @Override
    public void onVideoStart(com.tapjoy.TJPlacement tjPlacement) {
      //在开始播放内容时调用。
      TGSDKUtil.debug("Tapjoy onVideoStart: " + whatPlacement(tjPlacement));
    }

    @Override
    public void onVideoError(com.tapjoy.TJPlacement tjPlacement, String s) {
      //在视频完成之前发生错误时调用。
      TGSDKUtil.debug("Tapjoy onVideoError: " + whatPlacement(tjPlacement) + " " + s);
      // Reports the failure but requests no new content.
      if (listener != null) {
        listener.onShowFailed(TGSDKADTapjoy.this.name(), s);
      }
    }

    @Override
    public void onVideoComplete(com.tapjoy.TJPlacement tjPlacement) {
      //在视频完成播放时调用。
      TGSDKUtil.debug("Tapjoy onVideoComplete: " + whatPlacement(tjPlacement));
      if (listener != null) {
        listener.onADComplete(TGSDKADTapjoy.this.name());
      }
      // Only the rewarded placement marks a reward; interstitial completion only reaches
      // onADComplete.
      if (tjPlacement == video) {
        couldReward = true;
      }
    }
  };

  @Override
  public void init(TGSDKAD adc) {
  }

  @Override
  public boolean checkParams(TGSDKAD adc) {
    // The && short-circuits, so the activity check runs only after the key check passes.
    boolean ret = TGSDKADSDKFactory.checkADSDKParams(name(), "TapjoySDKKey");
    ret = ret && checkADSDK(adc);
    return ret;
  }

  @Override
  public boolean checkADSDK(TGSDKAD adc) {
    return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.tapjoy.TJAdUnitActivity");
  }

  /**
   * Counts each call and stops after the third since the last reset: from 0, calls one to three
   * may request content and the fourth returns at once. onRequestSuccess or onContentReady sets
   * the count back to 0. If the current placement already holds ready content, it resets the count
   * and requests nothing.
   */
  private void fetchVideoAD(Activity activity) {
    retryTimes ++;
    if(retryTimes > 3){
      return;
    }
    if(video !=null && video.isContentReady()){
      retryTimes = 0;
      return;
    }
    com.tapjoy.Tapjoy.setActivity(activity);
    // Each fetch builds a new placement and replaces the stored one, so callbacks from the old
    // object no longer match video in the identity checks.
    video = com.tapjoy.Tapjoy.getLimitedPlacement(videoPlacement, videoPlacementListener);
    video.setMediationName("YoMob");
    video.setAdapterVersion(version());
    video.setVideoListener(videoListener);
    video.requestContent();
  }

  private void fetchInteristalVideoAd(Activity activity){
    retryVideoTimes ++;
    if(retryVideoTimes > 3){
      return;
    }
    // Requests only when a placement name is set and no ready content is held; otherwise the
    // counter goes back to 0.
    if(!TextUtils.isEmpty(interstitialVideoPlacement) && (interistalVideo == null || !interistalVideo.isContentReady())){
      com.tapjoy.Tapjoy.setActivity(activity);
      interistalVideo = com.tapjoy.Tapjoy.getLimitedPlacement(interstitialVideoPlacement, videoPlacementListener);
      interistalVideo.setMediationName("YoMob");
      interistalVideo.setAdapterVersion(version());
      interistalVideo.setVideoListener(videoListener);
      interistalVideo.requestContent();
    }else{
      retryVideoTimes = 0;
    }
  }

  @Override
  public synchronized void preload(Activity activity, TGSDKAD adc, TGSDKADConfig config, ITGPreloadListener listener) {
    this.activity = activity;
    // A null listener keeps the one already stored.
    if(listener != null){
      preloadListener = listener;
    }
    loadCount++;
    TGSDKUtil.debug("Tapjoy preload" + loadCount);
    com.tapjoy.Tapjoy.setDebugEnabled(TGSDK.getInstance().debugEnv);
    //GDPR
    String gdpr = TGSDK.getUserGDPRConsentStatus();
    // Consent is passed as "1" or "0" only for a yes or no status, with case ignored; any other
    // status leaves consent unset.
    if("yes".equalsIgnoreCase(gdpr)){
      com.tapjoy.Tapjoy.setUserConsent("1");
    }else if ("no".equalsIgnoreCase(gdpr)){
      com.tapjoy.Tapjoy.setUserConsent("0");
    }

    // Connects only on the first preload while not connected and not initialised. For example, a
    // second preload that arrives before the connect callback has loadCount 2 and skips.
    if (!com.tapjoy.Tapjoy.isLimitedConnected() && !hasInit && loadCount==1) {
      if(TGSDK.getInstance().debugEnv){
        com.tapjoy.Tapjoy.setDebugEnabled(true);
      }
      String SDKKey = adc.getFromSGPROMO("TapjoySDKKey");
      // Placement names are read only here, before connecting.
      videoPlacement = adc.getFromSGPROMO("TapjoyVideoPlacement");
      interstitialVideoPlacement = adc.getFromSGPROMO("TapjoyInterstitialPlacement");
      com.tapjoy.Tapjoy.limitedConnect(activity.getApplicationContext(), SDKKey, new com.tapjoy.TJConnectListener() {

        @Override
        public void onConnectSuccess() {
            TGSDKUtil.debug("Tapjoy onConnectSuccess");
            hasInit = true;

            // Each placement is fetched only if its name is not empty.
            if(!TextUtils.isEmpty(videoPlacement)){
              fetchVideoAD(TGSDKADTapjoy.this.activity);
            }
            if(!TextUtils.isEmpty(interstitialVideoPlacement)){
              fetchInteristalVideoAd(TGSDKADTapjoy.this.activity);
            }
        }

        @Override
        public void onConnectFailure() {
            TGSDKUtil.debug("Tapjoy onConnectFailure");
            hasInit = false;
            loadCount = 0;
        }
      });
    }
  }

  @Override
  public boolean couldShow(TGSDKADConfig adcConfig) {
    boolean ret = false;

    String  SDKConfig = TGSDK.getSDKConfig("TapjoyUseIsContentAvailable");
    // Only the exact string "yes" switches the readiness test from isContentReady to
    // isContentAvailable.
    boolean isUseAvailable = !TextUtils.isEmpty(SDKConfig) && "yes".equals(SDKConfig);
    // The rewarded type checks the video placement and the plain video type checks the
    // interstitial placement; any other type is logged and gives false.
    switch (adcConfig.type) {
      case TGAdType3rdAward:
        if(isUseAvailable) {
          return com.tapjoy.Tapjoy.isLimitedConnected() && video != null && video.isContentAvailable();
        }
        return com.tapjoy.Tapjoy.isLimitedConnected() && video != null && video.isContentReady();
      case TGAdType3rdVideo:
        if(isUseAvailable) {
          return com.tapjoy.Tapjoy.isLimitedConnected() && interistalVideo != null && interistalVideo.isContentAvailable();
        }
        return com.tapjoy.Tapjoy.isLimitedConnected() && interistalVideo != null && interistalVideo.isContentReady();
      default:
        TGSDKUtil.warning(name() + " not support [" + adcConfig.scene + "] AD type");
        break;
    }
    return ret;
  }

  @Override
  public void setADListener(ITGADListener l) {
    // Null is ignored so an existing listener is not cleared.
    if(l != null) {
      listener = l;
    }
  }

  @Override
  public void setBannerADListener(ITGBannerADListener l) {

  }

  @Override
  public void setRewardVideoADListener(ITGRewardVideoADListener l) {
    if(l != null) {
      rewardVideoADListener = l;
    }
  }

  @Override
  public void setADMonitorListener(ITGADMonitorListener l) {
    if(l != null) {
      monitorListener = l;
    }
  }

  @Override
  public void show(Activity activity, TGSDKAD adc, TGSDKADConfig adcConfig) {
    this.activity = activity;
    // Cleared before showing, so only a completion during this showing can earn a reward.
    couldReward = false;

    // A refused show is reported through onShowFailed and shows nothing.
    if (!couldShow(adcConfig)) {
      if (listener != null) {
        listener.onShowFailed(name(), "couldShow return false");
      }
      return;
    }
    switch (adcConfig.type) {
      case TGAdType3rdAward:
        if (video != null) {
          video.showContent();
        }
        break;
      case TGAdType3rdVideo:
        if (interistalVideo != null) {
          interistalVideo.showContent();
        }
        break;
    }
  }

  @Override
  public void closeBanner() {
  }

  @Override
  public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adcConfig) {
    return null;
  }

  @Override
  public void reloadAd(Activity activity, TGSDKAD adc) {

  }

  @Override
  public void back(Activity activity) {

  }

  @Override
  public void onStart(Activity activity) {
    // Forwards activity start and stop to Tapjoy; the other lifecycle hooks do nothing.
    com.tapjoy.Tapjoy.onActivityStart(activity);
  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {
    com.tapjoy.Tapjoy.onActivityStop(activity);
  }

  @Override
  public void onDestroy(Activity activity) {

  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  @Override
  public String name() {
    return "tapjoy";
  }

  @Override
  public String platformId() {
    return "23";
  }

  @Override
  public void cleanCache(){
    TapjoyCache tapcache = TapjoyCache.getInstance();
    // The null check covers the case where no cache instance is returned.
    if(tapcache != null){
      tapcache.clearTapjoyCache();
    }
  }

  /**
   * Labels a placement for logs by identity against the two stored placements.
   */
  private String whatPlacement(TJPlacement placement){
    if(placement == video){
      return "Video AD " + placement.getName();
    }else if(placement == interistalVideo){
      return "InteristalVideo AD " + placement.getName();
    }
    return "Unknow AD " + placement.getName();
  }
}
