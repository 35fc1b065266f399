/*
 * Checks GoogleWrapper's billing flow against UnpaidBillingService under Robolectric. It covers
 * binding and the startup queries, starting a buy intent, and how onActivityResult routes a
 * finished purchase to the Lua callback and consumes it. Each test binds first through bind.
 * Billing calls are checked through the lines TestHost collects under the PlayBilling tag, and
 * tearDown calls TestHost.reset after every test.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;
import com.example.ad.TestHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleWrapperTest {
    private static final String PURCHASE = "{\"productId\":\"gems_100\",\"purchaseToken\":\"token-2\"}";
    private TestHost host;

    @Before
    public void setUp() {
        host = new TestHost();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    /**
     * Registers the given service as what the billing BIND intent reaches, then initializes and
     * idles. This lets the connection callbacks and the startup queries finish before the test
     * acts.
     */
    private void bind(UnpaidBillingService service) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(host.activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "BillingService"), service);
        GoogleWrapper.initPaySDK(host.activity);
        TestHost.idle();
    }

    private static Intent result(String purchase) {
        // RESPONSE_CODE 0 is the billing OK code; INAPP_PURCHASE_DATA carries the JSON whose
        // purchaseToken gets consumed.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase);
    }

    @Test
    public void initBindsChecksSupportAndConsumesOwnedPurchases() {
        bind(new UnpaidBillingService(host.activity) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                // super logs "none owned" before the owned purchase is added here. That is why
                // both that line and the later consume of token-1 appear.
                Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
                        new ArrayList<>(Arrays.asList("{\"purchaseToken\":\"token-1\"}")));
                return owned;
            }
        });
        // At startup the wrapper checks support for the in-app and subscription types, lists owned
        // in-app purchases, then consumes the one found.
        assertEquals(Arrays.asList("isBillingSupported inapp: yes", "isBillingSupported subs: yes",
                "getPurchases inapp: none owned", "consumePurchase token-1"), TestHost.logs("PlayBilling"));
    }

    @Test
    public void aPurchaseStartsTheBuyIntentForRequestCode14386() throws Exception {
        bind(new UnpaidBillingService(host.activity));
        GoogleWrapper.purchaseProductWithIndentifier("{\"Product_Id\":\"gems_100\",\"developerPayload\":\"order-7\"}");
        TestHost.idle();
        assertTrue(TestHost.logs("PlayBilling").contains("getBuyIntent gems_100 payload order-7: unpaid"));
        assertEquals(14386, shadowOf(host.activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void aPaidResultGoesToTheLuaCallbackAndIsConsumed() {
        bind(new UnpaidBillingService(host.activity));
        GoogleWrapper.setPayLisenter(9);
        GoogleWrapper.onActivityResult(14386, Activity.RESULT_OK, result(PURCHASE));
        TestHost.idle();
        assertEquals(Arrays.asList("callLuaFunctionWithString 9 " + PURCHASE), TestHost.logs("Cocos2dxLua"));
        assertTrue(TestHost.logs("PlayBilling").contains("consumePurchase token-2"));
    }

    @Test
    public void otherRequestsAndCancelledPurchasesDoNothing() {
        bind(new UnpaidBillingService(host.activity));
        GoogleWrapper.setPayLisenter(9);
        GoogleWrapper.onActivityResult(1, Activity.RESULT_OK, result(PURCHASE));
        GoogleWrapper.onActivityResult(14386, Activity.RESULT_CANCELED, result(PURCHASE));
        TestHost.idle();
        assertTrue(TestHost.logs("Cocos2dxLua").isEmpty());
        assertNull(shadowOf(host.activity).getLastIntentSenderRequest());
        // Only the three startup lines are logged, so neither ignored result led to a consume.
        assertEquals(3, TestHost.logs("PlayBilling").size());
    }
}
