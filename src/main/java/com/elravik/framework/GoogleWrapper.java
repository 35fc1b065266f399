/*
 * Bridges a Lua game layer to the in-app billing service. initPaySDK stores the context and
 * creates an IAPOnlineGoogle, which binds the service on the UI thread through bindBillingService
 * and is stored here only at that point. Purchase requests arrive as JSON strings, are flattened
 * into a string table and handed to that IAPOnlineGoogle. The buy flow's result returns through
 * onActivityResult, which forwards the purchase data to the Lua callback set with setPayLisenter
 * and then consumes the purchase. The singleton holds all shared state (bound service, connection
 * flag, activity, callback id), so initPaySDK must run before any purchase.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleWrapper {
	/**
	 * Created on the first getInstance call; every static entry point reads and writes fields of
	 * this one object.
	 */
	private static GoogleWrapper instance = null;
	/**
	 * Lua function handle for purchase results; -1 means no listener is registered, and
	 * onPayResult then does nothing.
	 */
	private int payCallbackId = -1;
	
	private Context context = null;
	/**
	 * Set by bindBillingService rather than by initPaySDK, and read by
	 * purchaseProductWithIndentifier, so it stays null until the UI-thread bind has run.
	 */
	private IAPOnlineGoogle iapOnlineGoogle = null;
	
	public static GoogleWrapper getInstance() {
		if (instance == null) {
			instance = new GoogleWrapper();
		}

		return instance;
	}
	
    public static void initPaySDK(Context ctx) {
        // 保存上下文对象
        getInstance().context = ctx;

        // The constructor schedules bindBillingService itself and passes itself in, so the new
        // object is reached later through the iapOnlineGoogle field.
        new IAPOnlineGoogle(getInstance().context);
    }


    /**
     * Expects a flat JSON object such as {"Product_Id":"coins","developerPayload":"p1"}, which
     * becomes a two-entry table with exactly the keys requestBuyIntent reads; malformed JSON
     * throws JSONException to the caller.
     */
    public  static  void purchaseProductWithIndentifier(String identifier) throws JSONException {
        JSONObject obj  = new JSONObject(identifier);

        Hashtable<String,String> info = new Hashtable<String,String>();

        for (Iterator<String> it = obj.keys();it.hasNext();) {
            String key = it.next();

            info.put(key,obj.getString(key));
        }
        getInstance().iapOnlineGoogle.purchase(info);
    }

    public static void setPayLisenter(int curListener) {
    	// A later call replaces the earlier handle, so only one Lua listener receives results.
    	getInstance().payCallbackId = curListener;
    }
    
    /**
     * resultCode is not used; data goes to Lua unchanged, queued onto the GL surface view's thread
     * so the Lua call runs there rather than on the thread delivering the activity result.
     */
    public void onPayResult(int resultCode,String data ) {

          if(getInstance().payCallbackId != -1){
        	  Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                  @Override
                  public void run() {
                	  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInstance().payCallbackId, data);
                  }
              });
          }

    }


    /**
     * Set true both when binding is requested and in onServiceConnected; cleared on disconnect or
     * when the support check throws.
     */
    private boolean connected;
    /**
     * Null until onServiceConnected and reset to null on disconnect;
     * IAPOnlineGoogle.requestBuyIntent and onActivityResult use it directly.
     */
    public IInAppBillingService billingService;
    private ServiceConnection serviceConnection;
    private Activity activity = null;

    /**
     * Returns true in every path; when already connected it keeps the earlier activity and
     * IAPOnlineGoogle and binds nothing new.
     */
    public boolean bindBillingService(Activity context,IAPOnlineGoogle iapOnlineGoogle){
        boolean ret = true;

        if (!connected) {

            this.iapOnlineGoogle = iapOnlineGoogle;
            this.activity = context;

            // The system calls these after bindService: on connect the binder is wrapped, both
            // product types are checked, the flag is set and leftover purchases are consumed.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    billingService = null;
                    connected = false;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    billingService = IInAppBillingService.Stub.asInterface(service);

                    try {
                        billingService.isBillingSupported(3,
                                activity.getPackageName(),
                                "inapp");
                        billingService.isBillingSupported(3,
                                activity.getPackageName(),
                                "subs");

                        connected = true;

                        // Runs on every connection, so purchases still owned from an earlier
                        // session are cleared before a new buy.
                        consumeOwnedPurchases();

                    } catch (RemoteException e) {
                        connected = false;
                    }
                }
            };

            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // bindService rejects implicit intents from Android 5.0 on, so the target package is
            // set explicitly.
            intent.setPackage("com.android.vending");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Set before onServiceConnected fires, so isConnected reports true while
            // billingService can still be null.
            connected = true;

            ret = connected;

        }

        return ret;
    }


    /**
     * The hosting activity must forward its onActivityResult here; 14386 matches the request code
     * used in IAPOnlineGoogle.requestBuyIntent, and -1 is Activity.RESULT_OK.
     */
    public static void onActivityResult(int requestCode,int resultCode,Intent data) {
        if (requestCode == 14386 && resultCode == -1) {

            // A missing extra defaults to 0 and is treated as success.
            int responseCode =
                    data.getIntExtra("RESPONSE_CODE",
                            0);
            if (responseCode == 0) {

                String purchaseData =
                        data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");

                // Lua is notified before consumption, and consume errors are swallowed, so the
                // callback fires even if the consume call fails.
                getInstance().onPayResult(responseCode,purchaseData);
                try {
                    JSONObject obj = new JSONObject(purchaseData);
                    String token = obj.getString("purchaseToken");

                    // Consuming the token lets the same product be bought again.
                    getInstance().billingService.consumePurchase(3,getInstance().activity.getPackageName(),token);
                }
                catch (Exception ex) {

                }

            }

        }
    }


    /**
     * IAPOnlineGoogle.purchase uses this to choose between rebinding and buying.
     */
    protected boolean isConnected() {
        return connected;
    }



    // Consumes every purchase the account still owns so it can be bought again
    private void consumeOwnedPurchases() {

        // The catch sits outside the loop, so a bad JSON entry or RemoteException on one item
        // stops consumption of all later items.
        if (billingService != null) {
            try {
                Bundle ownedItems =
                        billingService.getPurchases(3,
                                activity.getPackageName(),
                                "inapp",
                                null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    if (ownedSkus != null && ownedSkus.size() > 0) {

                        for (int index  = 0; index < ownedSkus.size();index++) {
                            String purchaseData  = ownedSkus.get(index);
                            if (purchaseData == null) {
                                continue;
                            }

                            JSONObject obj = new JSONObject(purchaseData);
                            String token = obj.getString("purchaseToken");
                            billingService.consumePurchase(3, activity.getPackageName(), token);

                        }

                    }

                }

            } catch (Exception ex) {

            }

        }

    }




}
