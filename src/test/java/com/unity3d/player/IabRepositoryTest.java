/*
 * Exercises IabRepository's catalogue, store query, purchase, verify and pending-purchase flows
 * against QCPlatform, whose paid flag and store catalogue the tests set themselves. Purchase
 * answers from the platform come back through the callback into IabRepository, which updates item
 * states and tells Unity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qcplay.qcsdk.abroad.QCPlatform;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class IabRepositoryTest extends AppTest {
    private final IabRepository iab = IabRepository.sharedInstance;
    private final QCPlatform store = QCPlatform.getInstance();

    @Before
    public void catalogue() {
        // Re-initialising empties the catalogue; the notify URL and player id reappear in the
        // verify payload.
        iab.init("https://pay.example.org/notify", 1001L);
        // Every test starts with gem only: id 7, 12.5 CNY and 1.999 USD.
        iab.addSku("gem", 7, 12.5f, 1.999f);
    }

    @Test
    public void addSkuKeepsTheFirstEntryInWholeCents() {
        // A second addSku for a known sku is ignored, so gem keeps id 7. Prices are stored as
        // whole cents with the fraction dropped: 12.5 gives 1250 and 1.999 gives 199, not 200.
        iab.addSku("gem", 8, 1f, 1f);
        IabRepository.GoogleIabItem item = iab.getItem("gem");
        assertEquals(List.of("gem"), iab.skuList);
        assertEquals(7, item.id);
        assertEquals(1250, item.priceRMB);
        assertEquals(199, item.priceUSD);
        // A new init clears the lookup as well as the list.
        iab.init("https://pay.example.org/notify", 1001L);
        assertEquals(List.of(), iab.skuList);
        assertNull(iab.getItem("gem"));
    }

    @Test
    public void queryStoresEachDetailAndTellsUnity() throws Exception {
        // Only gem is in the store, so querying gem and unknown gives one detail and one failure.
        store.putStoreSkuDetails(detail("gem", 990000));
        iab.addSku("unknown", 9, 1f, 1f);
        iab.querySkuDetails();
        List<String> unity = unity();
        // One message per found detail, carrying its JSON, then a finished message with empty
        // params.
        assertEquals(2, unity.size());
        assertEquals("gem", params(unity.get(0)).getString("productId"));
        assertEquals("SDKManager.OnIABQuerySkuDetailsFinished: ", unity.get(1));
        // The detail's 990000 micros become a price of 99 cents.
        assertEquals(99, iab.getItem("gem").getPrice());
        List<String> logs = logs("[QC]");
        // The query lists the skus in catalogue order under sku_type inapp.
        assertTrue(logs.contains("[IabRepository:querySkuDetails] params: "
                + "{\"sku_type\":\"inapp\",\"sku_list\":[{\"sku\":\"gem\"},{\"sku\":\"unknown\"}]}"));
        assertTrue(logs.contains("[onIabQuerySkuDetailsFail] skuFail = unknown"));
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        // An unpaid store answers state 3; Unity gets the cancel callback and the item's state
        // becomes 9.
        iab.iabPurchase("gem");
        assertEquals(List.of("SDKManager.OnIABPurchaseCancelledCallback: {\"state\":3,\"sku\":\"gem\"}"), unity());
        assertEquals(9, iab.getItem("gem").state);
    }

    @Test
    public void paidPurchaseSucceedsWithPriceAndVerifies() throws Exception {
        // The detail supplies the price and currency that the success message carries.
        iab.addDetail("gem", detail("gem", 990000));
        store.setPaid(true);
        iab.iabPurchase("gem");
        JSONObject bought = params(unity().get(0));
        assertEquals(1, bought.getInt("state"));
        assertEquals(99, bought.getLong("price"));
        assertEquals("USD", bought.getString("currency_code"));
        // A successful purchase leaves the item in state 7.
        assertEquals(7, iab.getItem("gem").state);

        // Verifying the kept purchase consumes it and answers 7 with the same order id; a second
        // verify finds nothing kept, gets state 2, and Unity hears of a failure.
        iab.iabVerify("gem", bought.getString("order_id"));
        JSONObject verified = params(unity().get(1));
        assertEquals(7, verified.getInt("state"));
        assertEquals(bought.getString("order_id"), verified.getString("order_id"));
        iab.iabVerify("gem", bought.getString("order_id"));
        assertTrue(unity().get(2).startsWith("SDKManager.OnIABPurchaseFailedCallback: "));
    }

    @Test
    public void verifyPayloadCarriesPricesWithAndWithoutDetail() throws Exception {
        // With no detail yet, the payload carries price 0 and an empty currency.
        iab.iabVerify("gem", "token-1");
        iab.addDetail("gem", detail("gem", 1235000));
        iab.iabVerify("gem", "token-2");
        List<String> payloads = logs("[QC]").stream().filter(log -> log.startsWith("[IabRepository:iabVerify]")).toList();
        JSONObject without = params(payloads.get(0));
        assertEquals(0, without.getLong("price"));
        assertEquals("", without.getString("currency_code"));
        JSONObject with = params(payloads.get(1));
        // 1235000 micros is 123.5 cents, which rounds up to 124, unlike addSku's prices, which
        // drop the fraction. The exact string also pins the key order, which Android's org.json
        // keeps as inserted.
        assertEquals("{\"sku\":\"gem\",\"server_id\":0,\"price\":124,\"cny_cent\":1250,\"usd_price\":199,"
                + "\"currency_code\":\"USD\",\"notify_url\":\"https:\\/\\/pay.example.org\\/notify\","
                + "\"extra\":{\"product\":7,\"player_id\":1001},\"order_id\":\"token-2\"}", with.toString());
    }

    @Test
    public void pendingPurchasesAreAnsweredAgain() throws Exception {
        iab.addSku("coin", 3, 1f, 1f);
        store.setPaid(true);
        iab.iabPurchase("coin");
        String orderId = params(unity().get(0)).getString("order_id");
        // The purchase has not been verified, so it is still pending and its order reaches Unity
        // again.
        iab.iabPurchaseUpdate();
        assertTrue(unity().stream().skip(1).anyMatch(message -> message.contains("\"order_id\":\"" + orderId + "\"")));
    }

    @Test
    public void unknownSkuDetailOrStateAddsAnItem() throws Exception {
        // An unlisted sku is appended as a new item with no catalogue prices, so priceUSD stays 0;
        // updateItemState adds silver in the same way.
        iab.addDetail("gold", detail("gold", 990000));
        iab.updateItemState("silver", 1);
        assertEquals(List.of("gem", "gold", "silver"), iab.skuList);
        assertEquals(0, iab.getItem("gold").priceUSD);
        assertEquals(1, iab.getItem("silver").state);
        // A null sku adds nothing in either call.
        iab.addDetail(null, detail("none", 1));
        iab.updateItemState(null, 1);
        assertEquals(3, iab.skuList.size());
    }
}
