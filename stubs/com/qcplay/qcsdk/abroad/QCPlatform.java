// Stand-in for the maker's platform SDK (sign-in, billing, sharing), which no registry serves.
// Init answers initSuccess at once. Billing answers unpaid until a test's own call sets it paid, and
// its store catalogue holds only the details that a test's own call puts there. Every purchase
// answer goes to iabPurchaseCallback.
package com.qcplay.qcsdk.abroad;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QCPlatform {
    private static final QCPlatform instance = new QCPlatform();
    private QCSDKCallback callback;
    private AppEventsLogger fbLogger;
    private boolean paid = false;
    private int orderCount = 0;
    private final Map<String, SkuDetails> storeCatalogue = new HashMap<>();
    private final List<JSONObject> unconsumed = new ArrayList<>();

    public static QCPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, QCSDKCallback callback) {
        this.callback = callback;
        fbLogger = new AppEventsLogger();
        callback.initSuccess();
    }

    public AppEventsLogger getFbEventLogger() {
        return fbLogger;
    }

    /** For tests only: whether the store takes payment. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests only: puts a sku's details in the store catalogue. */
    public void putStoreSkuDetails(SkuDetails detail) {
        storeCatalogue.put(detail.getSku(), detail);
    }

    public void iabQuerySkuDetailsAsync(JSONObject params) {
        List<SkuDetails> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        JSONArray skuList = params.optJSONArray("sku_list");
        for (int i = 0; skuList != null && i < skuList.length(); i++) {
            String sku = skuList.optJSONObject(i).optString("sku");
            if (storeCatalogue.containsKey(sku)) {
                found.add(storeCatalogue.get(sku));
            } else {
                missing.add(sku);
            }
        }
        callback.onIabQuerySkuDetailsSuccess(found);
        if (!missing.isEmpty()) {
            callback.onIabQuerySkuDetailsFail(missing);
        }
    }

    public void iabPurchase(String sku) {
        if (!paid) {
            callback.iabPurchaseCallback(answer(3, sku, null));
            return;
        }
        JSONObject purchase = answer(1, sku, "GPA." + (++orderCount));
        unconsumed.add(purchase);
        callback.iabPurchaseCallback(purchase);
    }

    /** A kept purchase with the payload's sku and order_id is consumed (7); anything else fails (2). */
    public void iabVerify(JSONObject payload) {
        String sku = payload.optString("sku");
        String orderId = payload.optString("order_id");
        for (JSONObject purchase : unconsumed) {
            if (sku.equals(purchase.optString("sku")) && orderId.equals(purchase.optString("order_id"))) {
                unconsumed.remove(purchase);
                callback.iabPurchaseCallback(answer(7, sku, orderId));
                return;
            }
        }
        callback.iabPurchaseCallback(answer(2, sku, orderId));
    }

    public void iabPurchaseUpdate() {
        for (JSONObject purchase : unconsumed) {
            callback.iabPurchaseCallback(purchase);
        }
    }

    private static JSONObject answer(int state, String sku, String orderId) {
        try {
            return new JSONObject().put("state", state).put("sku", sku).putOpt("order_id", orderId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
