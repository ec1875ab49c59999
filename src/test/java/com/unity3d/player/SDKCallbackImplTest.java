/*
 * Calls each SDKCallbackImpl handler directly, as the platform would, and checks which reach Unity
 * and under which method, which only write to the log, and how purchase states change the
 * IabRepository item. Handlers that post their work are seen only after the helpers idle the main
 * looper.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.model.ProductType;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SDKCallbackImplTest extends AppTest {
    private final SDKCallbackImpl sdk = SDKCallbackImpl.sharedInstance;

    @Test
    public void initFailClearsTheFlagAndTellsUnity() {
        sdk.initFail();
        // The launch had set the flag; initFail clears it.
        assertFalse(ActivityMgr.Initialized);
        assertEquals(List.of("SDKManager.OnInitFailed: "), unity());
    }

    @Test
    public void privacyCheckSuccessReachesUnityAndFailOnlyLogs() {
        // A privacy failure sends nothing to Unity.
        sdk.checkPrivacyFail();
        assertEquals(List.of(), unity());
        sdk.checkPrivacySuccess();
        assertEquals(List.of("SDKManager.OnCheckPrivacySuccess: "), unity());
    }

    @Test
    public void loginResultsReachUnity() throws Exception {
        sdk.onLoginSuccess(new JSONObject("{\"uid\":42}"));
        sdk.onLoginFail();
        sdk.onLoginCancel();
        // JSON results are sent as their text, and results with no data get empty params.
        assertEquals(List.of("SDKManager.OnLoginSuccess: {\"uid\":42}", "SDKManager.OnLoginFailed: ",
                "SDKManager.OnLoginCancel: "), unity());
    }

    @Test
    public void logoutAndBindingReachUnityWithTheirJson() throws Exception {
        sdk.onLogoutSuccess(new JSONObject("{\"uid\":42}"));
        sdk.onBindAccountSuccess(new JSONObject("{\"bind\":\"google\"}"));
        assertEquals(List.of("SDKManager.OnLogoutSuccess: {\"uid\":42}",
                "SDKManager.OnBindAccountSuccess: {\"bind\":\"google\"}"), unity());
    }

    @Test
    public void shareResultsAreOnlyLogged() throws Exception {
        sdk.fbShareLinkCallback(new JSONObject("{\"url\":\"https://example.org\"}"));
        sdk.fbSharePhotoCallback(new JSONObject("{\"post_id\":\"p1\"}"));
        sdk.twShareLinkCallback(new JSONObject("{\"tweet_id\":\"t1\"}"));
        sdk.tiktokShareCallback(new JSONObject("{\"ok\":1}"));
        sdk.lineShareCallback(new JSONObject("{\"ok\":2}"));
        sdk.sendShareCallback(new JSONObject("{\"ok\":3}"));
        // Shares only log: the Facebook and Twitter handlers log one named field, TikTok and Line
        // the whole params under [QC], and sendShare under App.
        assertEquals(List.of("url = https://example.org", "post_id = p1", "tweet_id = t1",
                "tiktok params= {\"ok\":1}", "line params= {\"ok\":2}"), logs("[QC]"));
        assertEquals(List.of("sendShare params= {\"ok\":3}"), logs("App"));
        assertEquals(List.of(), unity());
    }

    @Test
    public void shareWithAMissingKeyIsCaught() {
        // The empty object has no url, yet the test expects neither a log entry nor an exception,
        // so the JSONException from the lookup is caught.
        sdk.fbShareLinkCallback(new JSONObject());
        assertEquals(List.of(), logs("[QC]"));
        assertEquals(List.of(), unity());
    }

    @Test
    public void unreadCountReachesUnityAsText() {
        // The count is sent as its decimal text.
        sdk.onServiceMsgUnreadCountChanged(3);
        assertEquals(List.of("SDKManager.OnServiceMsgUnreadCountChanged: 3"), unity());
    }

    @Test
    public void reviewResultIsLoggedOnTheUiThreadLater() {
        sdk.onReviewFlowResult(true);
        // The entry appears only after logs() idles the looper, so the handler posts its work to
        // the UI thread.
        assertEquals(List.of("onReviewFlowSuccess ：true"), logs("[QC]"));
    }

    @Test
    public void amazonPurchaseAndProductsAreRead() throws Exception {
        sdk.iapPurchaseCallback(new JSONObject("{\"state\":1,\"channel\":\"amazon\",\"sku\":\"gem\",\"receipt_id\":\"r1\"}"));
        sdk.onIapQuerySkuDetailsSuccess(List.of(new ProductBuilder().setSku("gem").setProductType(ProductType.CONSUMABLE)
                .setTitle("Gems").setDescription("A bag").setPrice("$0.99").setSmallIconUrl("https://example.org/g.png").build()));
        // Amazon purchases and product lists are only logged, under CbImpl; the second entry is
        // the product list, with its sku and price.
        List<String> logs = logs("CbImpl");
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).contains("\"sku\":\"gem\"") && logs.get(1).contains("$0.99"));
    }

    @Test
    public void purchaseStatesDecideTheMessageAndItemState() throws Exception {
        // An empty notify URL is enough here; only gem's item state and its 99-cent USD detail
        // matter.
        IabRepository.sharedInstance.init("", 1L);
        IabRepository.sharedInstance.addSku("gem", 7, 1f, 1f);
        IabRepository.sharedInstance.addDetail("gem", detail("gem", 990000));
        // States 0 and 1 both report success with the detail's price and currency, but 0 leaves
        // the item at 9 while 1 sets 7; 3 cancels, 5 fails, and both set 9 and send only the state
        // and sku.
        String[] expected = {"OnIABPurchaseSuccess: {\"state\":0,\"sku\":\"gem\",\"price\":99,\"currency_code\":\"USD\"}:9",
                "OnIABPurchaseSuccess: {\"state\":1,\"sku\":\"gem\",\"price\":99,\"currency_code\":\"USD\"}:7",
                "OnIABPurchaseCancelledCallback: {\"state\":3,\"sku\":\"gem\"}:9",
                "OnIABPurchaseFailedCallback: {\"state\":5,\"sku\":\"gem\"}:9"};
        int[] states = {0, 1, 3, 5};
        for (int i = 0; i < states.length; i++) {
            // Each round resets the item to 1, so the state read afterwards is the one that the
            // callback set.
            IabRepository.sharedInstance.updateItemState("gem", 1);
            sdk.iabPurchaseCallback(new JSONObject().put("state", states[i]).put("sku", "gem"));
            List<String> unity = unity();
            // The list keeps every message since the clear, so round i reads entry i.
            assertEquals(expected[i], unity.get(i).substring("SDKManager.".length()) + ":"
                    + IabRepository.sharedInstance.getItem("gem").state);
        }
        IabRepository.sharedInstance.updateItemState("gem", 1);
        // State 9 takes no branch: no message is sent and the item keeps state 1.
        sdk.iabPurchaseCallback(new JSONObject().put("state", 9).put("sku", "gem"));
        assertEquals(4, unity().size());
        assertEquals(1, IabRepository.sharedInstance.getItem("gem").state);
    }

    @Test
    public void purchaseWithoutSkuIsCancelOnlyForState3() throws Exception {
        // Without a sku, state 3 still cancels, while state 1, which would succeed with a sku,
        // fails.
        sdk.iabPurchaseCallback(new JSONObject().put("state", 3));
        sdk.iabPurchaseCallback(new JSONObject().put("state", 1));
        assertEquals(List.of("SDKManager.OnIABPurchaseCancelledCallback: {\"state\":3}",
                "SDKManager.OnIABPurchaseFailedCallback: {\"state\":1}"), unity());
    }
}
