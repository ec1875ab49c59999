// Stand-in for the platform SDK's callback type: the handlers that the platform calls.
package com.qcplay.qcsdk.abroad;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.json.JSONObject;

public interface QCSDKCallback {
    void checkPrivacySuccess();
    void checkPrivacyFail();
    void initSuccess();
    void initFail();
    void onLoginSuccess(JSONObject userInfo);
    void onLoginFail();
    void onLoginCancel();
    void onLogoutSuccess(JSONObject params);
    void onBindAccountSuccess(JSONObject result_data);
    void fbShareLinkCallback(JSONObject params);
    void fbSharePhotoCallback(JSONObject params);
    void fbShareMediaCallback(JSONObject params);
    void fbShareVideoCallback(JSONObject params);
    void twShareLinkCallback(JSONObject params);
    void tiktokShareCallback(JSONObject params);
    void instagramShareCallback(JSONObject params);
    void lineShareCallback(JSONObject params);
    void sendShareCallback(JSONObject params);
    void iabPurchaseCallback(JSONObject params);
    void onIabQuerySkuDetailsSuccess(List<SkuDetails> detailsList);
    void onIabQuerySkuDetailsFail(List<String> skuFailAllList);
    void iapPurchaseCallback(JSONObject params);
    void onIapQuerySkuDetailsSuccess(List<Product> detailsList);
    void onIapQuerySkuDetailsUnavailable(List<String> unavailable);
    void onIapQuerySkuDetailsFail();
    void onServiceMsgUnreadCountChanged(int count);
    void onReviewFlowResult(boolean isSuccess);
}
