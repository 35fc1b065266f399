// Stand-in for the Play Store's billing service, which is not rebuilt here. It answers unpaid:
// billing supported, nothing owned, and a buy intent that no one pays.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "PlayBilling";
    private final Context context;

    public UnpaidBillingService(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "isBillingSupported " + type + ": yes");
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Log.i(TAG, "getBuyIntent " + sku + " payload " + developerPayload + ": unpaid");
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchase,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) {
        // Always reports nothing owned and omits the signature list, unlike Play billing, which
        // lists the account's purchases with their signatures.
        Log.i(TAG, "getPurchases " + type + ": none owned");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Returns 0 (OK) for any token, whereas Play billing rejects a token the user does not
        // own.
        Log.i(TAG, "consumePurchase " + purchaseToken);
        return 0;
    }
}
