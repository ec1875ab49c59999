/*
 * Drives AdsManager against the IronSource class shown here and reads what Unity and the log
 * received.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class AdsManagerTest extends AppTest {
    /**
     * Start of AdInfo's toString; what follows is the ad_id, which grows with each video loaded.
     */
    private static final String VIDEO = "{\"ad_unit\":\"rewarded_video\",\"ad_id\":";

    @Test
    public void initCompletesTracksTheNetworkAndLoadsAVideo() {
        AdsManager.sharedInstance.init();
        assertEquals(List.of("shouldTrackNetworkState: true"), logs("IronSource"));
        List<String> logs = logs("AdsSDK");
        assertEquals("广告SDK初始化完毕", logs.get(0));
        assertEquals(1, logs.stream().filter(log -> log.startsWith("[onAdAvailable]")).count());
    }

    @Test
    public void loadedVideoPlaysToTheRewardThenNoneIsLoaded() {
        AdsManager.sharedInstance.showRewardedVideo();
        // The first show plays the video loaded at launch and posts a new load, which has not run
        // when the second show comes, so that show fails.
        AdsManager.sharedInstance.showRewardedVideo();
        List<String> unity = unity();
        assertEquals(4, unity.size());
        String video = unity.get(0).substring(unity.get(0).indexOf(VIDEO));
        assertEquals(List.of("SDKManager.OnRewardedAdsOpened: " + video, "SDKManager.OnRewardedAdsSuccess: " + video,
                "SDKManager.OnRewardedAdsClosed: " + video, "SDKManager.OnReqRewardedAdsFailed: "), unity);
    }
}
