/*
 * Holds the in-app purchase catalog in one shared instance. Each product code carries a game id,
 * cent prices, store details and a state, and the class builds the JSON requests sent to
 * QCPlatform. `init` clears everything and stores the notify URL and player id. `addSku` then
 * fills the catalog, and `querySkuDetails` asks for store details, which come back through
 * `addDetail`. `iabVerify` later turns a product code and purchase token into a verify request
 * from those stored values. `skuList` keeps insertion order for queries, while `iabTable` gives
 * lookup by product code.
 */
package com.unity3d.player;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.qcplay.qcsdk.abroad.QCPlatform;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IabRepository {
    static IabRepository sharedInstance = new IabRepository();
    /**
     * Set by `init` and read when verify params are built. Being static, they are shared by every
     * use of the class.
     */
    static String NotifyURL; // 支付结果通知URL
    static long CurrentPlayerID; // 玩家ID

    /**
     * Product codes in the order they were added. `addSku`, `addDetail` and `updateItemState` each
     * check the table before appending, so a code appears once.
     */
    ArrayList<String> skuList = new ArrayList<>();

    private Hashtable<String, GoogleIabItem> iabTable = new Hashtable<>();

    private IabRepository() {
    }

    public void init(String notifyUrl, long playerID) {
        Log.d("[QC]", String.format("[IabRepository:init] notifyUrl: %s, playerID: %s ", notifyUrl, playerID));
        NotifyURL = notifyUrl;
        CurrentPlayerID = playerID;
        // Both collections are cleared together to keep them in step, and any store details
        // fetched earlier are dropped.
        skuList.clear();
        iabTable.clear();
    }
    public void addSku(String sku, int id, float priceRMB, float priceUSD) {
        // A repeated product code keeps its first id and prices, and later calls for it are
        // ignored.
        if (iabTable.containsKey(sku)) {
            // 重复的 sku 不再添加
            return;
        }
        Log.d("[QC]", String.format("[IabRepository:addSku] sku: %s, id: %s, priceRMB: %s, priceUSD: %s",
                sku, id, priceRMB, priceUSD));

        GoogleIabItem item = new GoogleIabItem();
        item.sku = sku;
        item.id = id;
        // Prices are stored as cents, truncated toward zero. For example, 6.0 becomes 600 and
        // 0.999 becomes 99.
        item.priceRMB = (int)(100 * priceRMB);
        item.priceUSD = (int)(100 * priceUSD);
        iabTable.put(sku, item);
        skuList.add(sku);
    }

    public void querySkuDetails() {
        // 查询所有 Sku 的 Detail
        JSONObject jsonParams = new JSONObject();
        try {
            // The request body has the form
            // `{"sku_type":"inapp","sku_list":[{"sku":"a"},{"sku":"b"}]}`, listed in `skuList`
            // order.
            jsonParams.put("sku_type", "inapp");
            JSONArray jsonArray = new JSONArray();
            for (String sku : skuList) {
                JSONObject skuObj = new JSONObject();
                skuObj.put("sku", sku);
                jsonArray.put(skuObj);
            }
            jsonParams.put("sku_list", jsonArray);
        } catch (JSONException e) {
            // If building the JSON fails, the request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }
        Log.d("[QC]", String.format("[IabRepository:querySkuDetails] params: %s", jsonParams.toString()));

        // 等待 onIabQuerySkuDetailsSuccess 回调
        QCPlatform.getInstance().iabQuerySkuDetailsAsync(jsonParams);
    }

    public void iabPurchase(String sku) {
        Log.d("[QC]", String.format("[IabRepository:iabPurchase] 发起购买, sku: %s", sku));

        // The result arrives later through `SDKCallbackImpl.iabPurchaseCallback`.
        QCPlatform.getInstance().iabPurchase(sku);
    }

    public void iabVerify(String sku, String token) {
        JSONObject jsonParams = getVerifyParam(sku, token);
        Log.d("[QC]", String.format("[IabRepository:iabVerify] verifyParam: %s", jsonParams.toString()));

        // 等待 iabPurchaseCallback 回调
        QCPlatform.getInstance().iabVerify(jsonParams);
    }

    public void iabPurchaseUpdate() {
        Log.d("[QC]", "[IabRepository:iabPurchaseUpdate]");
        QCPlatform.getInstance().iabPurchaseUpdate();
    }

    /**
     * Attaches store details to a product code. A code not yet in the table is added to both the
     * table and `skuList`, with its id and prices left at zero.
     */
    void addDetail(String sku, SkuDetails detail) {
        if (sku == null) {
            return;
        }
        if (iabTable.containsKey(sku)) {
            GoogleIabItem item = iabTable.get(sku);
            if (item == null) {
                item = new GoogleIabItem();
                item.sku = sku;
                item.detail = detail;
                iabTable.put(sku, item);
            } else {
                item.detail = detail;
            }
            return;
        }
        GoogleIabItem item = new GoogleIabItem();
        item.sku = sku;
        item.detail = detail;
        iabTable.put(sku, item);
        skuList.add(sku);
    }

    GoogleIabItem getItem(String sku) {
        return iabTable.get(sku);
    }

    /**
     * Uses the same merge rules as `addDetail`, but sets the state field. The values are those
     * listed on `GoogleIabItem.state`.
     */
    void updateItemState(String sku, int state) {
        if (sku == null) {
            return;
        }
        if (iabTable.containsKey(sku)) {
            GoogleIabItem item = iabTable.get(sku);
            if (item == null) {
                item = new GoogleIabItem();
                item.sku = sku;
                item.state = state;
                iabTable.put(sku, item);
            } else {
                item.state = state;
            }
            return;
        }
        GoogleIabItem item = new GoogleIabItem();
        item.sku = sku;
        item.state = state;
        iabTable.put(sku, item);
        skuList.add(sku);
    }

    /**
     * Builds the verify body. It holds the store price in cents and the stored cent prices, plus
     * the currency and notify URL. An `extra` object carries the game product id and player id,
     * and the purchase token is sent as `order_id`. `server_id` is always 0.
     */
    private JSONObject getVerifyParam(String sku, String token) {
        JSONObject jsonParams = new JSONObject();
        try {
            GoogleIabItem item = getItem(sku);

            jsonParams.put("sku", sku);
            jsonParams.put("server_id", 0);
            jsonParams.put("price", item.getPrice());
            jsonParams.put("cny_cent", item.priceRMB);
            jsonParams.put("usd_price", item.priceUSD);
            jsonParams.put("currency_code", item.getPriceCurrencyCode());
            jsonParams.put("notify_url", NotifyURL);
            JSONObject jsonExtra = new JSONObject();
            jsonExtra.put("product", item.id);
            jsonExtra.put("player_id", CurrentPlayerID);
            jsonParams.put("extra", jsonExtra);
            jsonParams.put("order_id", token);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure, a long toast is shown and the partly filled object is still returned.
            ActivityMgr.showToast("Make verify params failed", true);
        }
        return jsonParams;
    }

    class GoogleIabItem {
        String sku = "";
        int id;
        int priceRMB;
        int priceUSD;

        int state = 9; // 商品状态 暂定义为 1-处理成功（未消耗） 3-取消（未消耗） 7-处理成功（已消耗） 9-默认值（未定义）
        SkuDetails detail = null; // Google 查询接口返回的数据信息

        /**
         * Example: 4,990,000 micros divided by 10000 gives 499.0, which rounds to 499 cents.
         * Returns 0 when no store details have arrived yet.
         */
        long getPrice() {
            if (detail == null) {
                Log.e("[QC]", "[GoogleIabItem:getPrice] detail is NULL ");
                return 0;
            }
            // 微单位换算为分，四舍五入
            return Math.round((detail.getPriceAmountMicros() / 10000.0f));
        }

        String getPriceCurrencyCode() {
            if (detail == null) {
                Log.e("[QC]", "[GoogleIabItem:getPriceCurrencyCode] detail is NULL ");
                // Returns an empty string when no store details have arrived yet.
                return "";
            }
            return detail.getPriceCurrencyCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof GoogleIabItem)) {
                return false;
            }
            GoogleIabItem other = (GoogleIabItem) obj;
            // Two items are equal when their product codes match, whatever their price, state or
            // details.
            return this.sku.equals(other.sku);
        }
    }

}
