// Stand-in for the IronSource ad SDK, which no reachable registry serves. init completes at once and,
// with REWARDED_VIDEO among the units, loads a video, which becomes available once the main looper
// runs; showRewardedVideo plays the loaded one (opened, rewarded, closed) and loads the next, or
// answers onAdShowFailed when none is loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static AdInfo loadedVideo;
    private static int loadCount = 0;

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The activity and appKey are ignored and completion is reported within the call, whereas the
     * IronSource SDK initialises with the app key asynchronously and reports completion later.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        listener.onInitializationComplete();
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    /**
     * Only logs the flag; the SDK uses it to follow connectivity changes.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d("IronSource", "shouldTrackNetworkState: " + track);
    }

    public static boolean isRewardedVideoAvailable() {
        return loadedVideo != null;
    }

    public static void showRewardedVideo() {
        AdInfo video = loadedVideo;
        if (video == null) {
            rewardedVideoListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo(0));
            return;
        }
        loadedVideo = null;
        rewardedVideoListener.onAdOpened(video);
        rewardedVideoListener.onAdRewarded(new Placement("DefaultRewardedVideo"), video);
        rewardedVideoListener.onAdClosed(video);
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedVideo = new AdInfo(++loadCount);
            rewardedVideoListener.onAdAvailable(loadedVideo);
        });
    }
}
