/*
 * Wraps the IronSource ads SDK in a single shared instance. `init` registers a rewarded-video
 * listener and then initializes the SDK with ActivityMgr's current activity, so an activity must
 * already be registered at that point. The listener logs every rewarded-ad event. It forwards the
 * opened, clicked, rewarded and closed events to Unity, with the ad info as text. Unavailability
 * and show failures are only logged. `showRewardedVideo` plays an ad only when one is ready and
 * otherwise reports the failure to Unity directly.
 */
package com.unity3d.player;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public final class AdsManager {
    /**
     * The single instance. The private constructor keeps other code from creating more.
     */
    static AdsManager sharedInstance = new AdsManager();
    private static final String TAG = "AdsSDK";

    private AdsManager() {
    }

    public void init() {
        // The listener is registered before `IronSource.init` is called, so it is already in place
        // when the SDK starts.
        SetAdsListener();
        // Initializes four ad units: offerwall, interstitial, rewarded video and banner. The
        // completion callback only writes a log line.
        IronSource.init(ActivityMgr.getCurrentActivity(), "YOUR_IRONSOURCE_APP_KEY", () ->{
            Log.d(TAG, "广告SDK初始化完毕");
        }, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        // Lets the SDK follow network state changes, using the same current activity as `init`.
        IronSource.shouldTrackNetworkState(ActivityMgr.getCurrentActivity(), true);
    }

    private void SetAdsListener(){
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdAvailable] 激励广告可用, adInfo: %s", adInfo.toString()));
            }

            @Override
            public void onAdUnavailable() {
                Log.d(TAG, "[onAdUnavailable] 激励广告不可用");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdOpened] 激励广告被打开, adInfo: %s", adInfo.toString()));
                // Unity receives `adInfo.toString()`, not structured JSON.
                ActivityMgr.SendMessageToUnity("OnRewardedAdsOpened", adInfo.toString());
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdShowFailed] 激励广告显示失败, ironSourceError：%s adInfo: %s", ironSourceError, adInfo.toString()));
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdClicked] 激励广告被点击, placement：%s adInfo: %s", placement.toString(), adInfo.toString()));
                ActivityMgr.SendMessageToUnity("OnRewardedAdsClicked", adInfo.toString());
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdRewarded] 激励广告奖励已获得, placement：%s adInfo: %s", placement.toString(), adInfo.toString()));
                // This is the only event that tells Unity a reward was earned. Opening or closing
                // an ad does not signal it.
                ActivityMgr.SendMessageToUnity("OnRewardedAdsSuccess", adInfo.toString());
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(TAG, String.format("[onAdClosed] 激励广告被关闭, adInfo: %s", adInfo.toString()));
                ActivityMgr.SendMessageToUnity("OnRewardedAdsClosed", adInfo.toString());
            }
        });
    }

    public void showRewardedVideo(){
        Log.d(TAG, String.format("[showRewardedVideo] 请求激励广告，是否可用： %s",  IronSource.isRewardedVideoAvailable()));
        // When no ad is ready, Unity gets `OnReqRewardedAdsFailed` with empty params, and no
        // listener event follows.
        if(IronSource.isRewardedVideoAvailable()){
            IronSource.showRewardedVideo();
        }
        else {
            ActivityMgr.SendMessageToUnity("OnReqRewardedAdsFailed", "");
        }
    }
}
