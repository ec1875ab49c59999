/*
 * Receives QCPlatform SDK callbacks through one shared instance. Most of them become named
 * messages to Unity through `ActivityMgr.SendMessageToUnity`, usually carrying the callback's JSON
 * as text. Init results also set `ActivityMgr.Initialized`. On success, an app-activate event is
 * logged to the Facebook logger when the platform provides one. Purchase and product-detail
 * callbacks move to the main thread and use IabRepository, so success messages include the store
 * price and currency. Share, review and product-based iap callbacks only log or do nothing.
 */
package com.unity3d.player;

import android.util.Log;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.qcplay.qcsdk.abroad.QCPlatform;
import com.qcplay.qcsdk.abroad.QCSDKCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SDKCallbackImpl implements QCSDKCallback {
    static final SDKCallbackImpl sharedInstance = new SDKCallbackImpl();

    private SDKCallbackImpl() {

    }

    public void checkPrivacySuccess() {
        Log.i("[QC]", "checkPrivacySuccess callback");
        // Empty params reach Unity as an empty string.
        ActivityMgr.SendMessageToUnity("OnCheckPrivacySuccess", "");
    }
    public void checkPrivacyFail() {
        Log.i("[QC]", "checkPrivacyFail callback");
    }

    // 初始化回调
    public void initSuccess() {
        // The flag is set before Unity is messaged, so anything reacting to `OnInitSuccess`
        // already sees true.
        ActivityMgr.Initialized = true;
        Log.v("[QC]", "initSuccess:OnInitSuccess");
        AppEventsLogger fbLogger = QCPlatform.getInstance().getFbEventLogger();
        // The logger may be absent. In that case no event is logged, but Unity is still told that
        // init succeeded.
        if (fbLogger != null) {
            fbLogger.logEvent("fb_mobile_activate_app");
        }
        ActivityMgr.SendMessageToUnity("OnInitSuccess", "");
    }
    public void initFail() {
        // A failure after an earlier success clears the flag again.
        ActivityMgr.Initialized = false;
        ActivityMgr.SendMessageToUnity("OnInitFailed", "");
    }

    // 登录回调
    public void onLoginSuccess(final JSONObject userInfo) {
        Log.d("[QC]", "[onLoginSuccess] userInfo: " + userInfo);
        // `userInfo` is passed to Unity as its JSON text.
        ActivityMgr.SendMessageToUnity("OnLoginSuccess", userInfo.toString());
    }
    public void onLoginFail() {
        ActivityMgr.SendMessageToUnity("OnLoginFailed", "");
    }
    public void onLoginCancel() {
        ActivityMgr.SendMessageToUnity("OnLoginCancel", "");
    }

    // 登出回调
    @Override
    public void onLogoutSuccess(final JSONObject params) {
        Log.d("[QC]", "Logout callback");
        ActivityMgr.SendMessageToUnity("OnLogoutSuccess", params.toString());
    }

    @Override
    public void onBindAccountSuccess(JSONObject result_data) {
        Log.d("[QC]", "[onBindAccountSuccess] params: " + result_data);
        ActivityMgr.SendMessageToUnity("OnBindAccountSuccess", result_data.toString());
    }

    public void fbShareLinkCallback(JSONObject params) {
        try {
            // `getString` throws when `url` is missing. The exception is caught and printed, so a
            // missing key only loses the log line.
            String url = params.getString("url");
            Log.d("[QC]", "url = " + url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fbSharePhotoCallback(JSONObject params) {
        try {
            String postId = params.getString("post_id");
            Log.d("[QC]", "post_id = " + postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fbShareMediaCallback(JSONObject params) {

    }

    public void fbShareVideoCallback(JSONObject params) {

    }

    @Override
    public void twShareLinkCallback(JSONObject params) {
        try {
            String tweetId = params.getString("tweet_id");
            Log.d("[QC]", "tweet_id = " + tweetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tiktokShareCallback(JSONObject params) {
        try {
            Log.d("[QC]", "tiktok params= " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void instagramShareCallback(JSONObject params) {

    }

    @Override
    public void lineShareCallback(JSONObject params) {
        try {
            Log.d("[QC]", "line params= " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendShareCallback(JSONObject params) {
        try {
            Log.d("App", "sendShare params= " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 10. 支付回调
    @Override
    public void iabPurchaseCallback(JSONObject params) {
        // 成功时在 params 基础上附加价格信息(price currency_code)后上抛
        Log.d("[QC]", "[iabPurchaseCallback] callback params: " + params.toString());

        // The work is queued on the main thread, so the Unity message goes out after this method
        // has returned.
        ActivityMgr.runOnUIThread(new Runnable() {
            public void run() {
                try {
                    // `state` is required: if it is missing, `getInt` throws and nothing reaches
                    // Unity. A missing `sku` comes back as null and is treated as a failed or
                    // cancelled purchase.
                    int state = params.getInt("state");
                    String sku = params.optString("sku", null);
                    if (sku == null) {
                        // 支付失败或者取消
                        if (state == 3) {
                            // 支付取消
                            ActivityMgr.SendMessageToUnity("OnIABPurchaseCancelledCallback", params.toString());
                        }
                        else {
                            // 支付失败
                            Log.d("[QC]", String.format("[iabPurchaseCallback:%s] 支付失败或取消", state));
                            ActivityMgr.SendMessageToUnity("OnIABPurchaseFailedCallback", params.toString());
                        }
                    }
                    else {
                        switch (state) {
                            case 0: // success 已处理成功（已消耗）
                            {
                                // Params are copied through their text, so adding the price fields
                                // leaves the original object unchanged.
                                JSONObject resultData = new JSONObject(params.toString());
                                IabRepository.GoogleIabItem item = IabRepository.sharedInstance.getItem(sku);
                                // For details of 4,990,000 micros, the price added is 499 with the
                                // store's currency code. The fallbacks are 0 and an empty string
                                // when no details were fetched.
                                resultData.put("price", item.getPrice());
                                resultData.put("currency_code", item.getPriceCurrencyCode());

                                // The consumed state 0 resets the stored state to the default 9,
                                // while states 1 and 7 below record 7.
                                IabRepository.sharedInstance.updateItemState(sku, 9);
                                ActivityMgr.SendMessageToUnity("OnIABPurchaseSuccess", resultData.toString());
                            }
                            break;
                            case 1: // unconsumed 已处理成功（未消费品）
                            case 7: // verified 服务器验证成功（已配送）
                            {
                                JSONObject resultData = new JSONObject(params.toString());
                                IabRepository.GoogleIabItem item = IabRepository.sharedInstance.getItem(sku);
                                resultData.put("price", item.getPrice());
                                resultData.put("currency_code", item.getPriceCurrencyCode());

                                // Unconsumed (1) and verified (7) are both stored as 7 and
                                // reported as success with the same added price fields.
                                IabRepository.sharedInstance.updateItemState(sku, 7);
                                ActivityMgr.SendMessageToUnity("OnIABPurchaseSuccess", resultData.toString());
                            }
                            break;
                            case 3: // canceled 支付取消
                                IabRepository.sharedInstance.updateItemState(sku, 9);
                                ActivityMgr.SendMessageToUnity("OnIABPurchaseCancelledCallback", params.toString());
                                break;
                            // State 9 is ignored: the stored state does not change and no message
                            // is sent.
                            case 9:
                                break;
                            default: // 其他状态按失败处理
                                // Any other state, for example 2, resets the stored state to 9 and
                                // reports failure with the unmodified params.
                                IabRepository.sharedInstance.updateItemState(sku, 9);
                                Log.d("[QC]", String.format("[iabPurchaseCallback:%s] 未处理枚举, sku: %s", state, sku));
                                ActivityMgr.SendMessageToUnity("OnIABPurchaseFailedCallback", params.toString());
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 11. Google 产品信息查询成功回调
    @Override
    public void onIabQuerySkuDetailsSuccess(final List<SkuDetails> detailsList) {
        // A null list returns at once, so Unity never gets `OnIABQuerySkuDetailsFinished` for this
        // call.
        if (detailsList == null) {
            return;
        }
        ActivityMgr.runOnUIThread(new Runnable() {
            public void run() {
                for (SkuDetails skuDetails : detailsList) {
                    String detail = skuDetails.getOriginalJson();
                    Log.d("[QC]", "[onIabQuerySkuDetailsSuccess] detail = " + detail);
                    // Each detail is stored before Unity is messaged, so a purchase callback that
                    // follows can price the product.
                    IabRepository.sharedInstance.addDetail(skuDetails.getSku(), skuDetails);

                    // One message is sent per product with the store's original JSON, then a
                    // single Finished message after the loop. An empty list sends only Finished.
                    ActivityMgr.SendMessageToUnity("OnIABQuerySkuDetailSuccess", detail);
                }
                ActivityMgr.SendMessageToUnity("OnIABQuerySkuDetailsFinished", "");
            }
        });
    }

    // 12. Google 产品信息查询失败回调
    @Override
    public void onIabQuerySkuDetailsFail(final List<String> skuFailAllList) {
        Log.d("[QC]", "[onIabQuerySkuDetailsFail] skuFailAllList is NULL? " + (skuFailAllList == null));
        if (skuFailAllList == null) {
            return;
        }
        // Failed codes are only logged, and Unity is not told.
        for (String skuFail : skuFailAllList) {
            Log.d("[QC]", "[onIabQuerySkuDetailsFail] skuFail = " + skuFail);
        }
    }

    // 平台相关回调
    @Override
    public void iapPurchaseCallback(JSONObject params) {
        Log.d("CbImpl", "iapPurchaseCallback " + params.toString());
        ActivityMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // These reads only require that `state` and `channel` exist. A missing one
                    // throws and is printed, and the values read are not used.
                    params.getInt("state");
                    params.getString("channel");
                    String sku = params.optString("sku", null);
                    params.optString("receipt_id", null);

                    if (sku == null) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onIapQuerySkuDetailsSuccess(final List<Product> detailsList) {
        if (detailsList == null) {
            return;
        }
        ActivityMgr.runOnUIThread(new Runnable() {
            public void run() {
                try {
                    for (Product product : detailsList) {
                        // `toJSON` can throw. The catch sits outside the loop, so one failure
                        // stops the logging of the products after it.
                        Log.d("CbImpl", "onIapQuerySkuDetailsSuccess detail = " + product.toJSON().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onIapQuerySkuDetailsUnavailable(final List<String> unavailable) {
    }

    @Override
    public void onIapQuerySkuDetailsFail() {
    }

    // 其他相关回调
    @Override
    public void onServiceMsgUnreadCountChanged(int count) {
        Log.i("[QC]", "[onServiceMsgUnreadCountChanged] 1. unread msg count: " + count);
        ActivityMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The count is sent as a decimal string, for example 3 becomes "3".
                ActivityMgr.SendMessageToUnity("OnServiceMsgUnreadCountChanged", Integer.toString(count));
            }
        });
    }

    public void onReviewFlowResult(final boolean isSuccess) {
        ActivityMgr.runOnUIThread(new Runnable() {
            public void run() {
                // Only writes a log line, on the main thread. Unity is not messaged.
                Log.i("[QC]", "onReviewFlowSuccess ：" + isSuccess);
            }
        });
    }
}
