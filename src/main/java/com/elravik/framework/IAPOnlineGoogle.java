/*
 * Runs the purchase side of billing: construction binds the service through GoogleWrapper, and
 * purchase either rebinds when disconnected or, with an active network, requests a buy intent and
 * launches it. Both paths are posted to the activity's UI thread. The launched flow returns
 * through the activity with the request code that GoogleWrapper.onActivityResult checks.
 */
package com.elravik.framework;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.Hashtable;

public class IAPOnlineGoogle {

	private Activity activity = null;
	private IAPOnlineGoogle self = null;

	public IAPOnlineGoogle(Context context) {
        
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context ;
        // Inside the anonymous Runnable, this names the Runnable, so the outer object is passed
        // through self.
        self = this;
        activity.runOnUiThread(new Runnable(){
    		public void run() {
    			GoogleWrapper.getInstance().bindBillingService(activity, self);
    		}
		});  
    }
    
    /**
     * When not connected, the request is dropped after triggering the bind, and with no available
     * network nothing happens and no callback fires; either way the caller must retry.
     */
    public void purchase(final Hashtable<String, String> consumeInfo) {
		activity.runOnUiThread(new Runnable() {
    		public void run() {
		    	if (!GoogleWrapper.getInstance().isConnected()) {
                    GoogleWrapper.getInstance().bindBillingService(activity,self);

				} else {
			        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			        if (manager != null) {
			        	NetworkInfo netInfo = manager.getActiveNetworkInfo();
			        	if (netInfo != null && netInfo.isAvailable()) {
			        		startPurchase(consumeInfo); 
			        	}
			        } 
				}				
		    }
		});
	}
    
    private void startPurchase(Hashtable<String, String> prodInfo) {
    	requestBuyIntent(prodInfo);
    }    
    
    private void requestBuyIntent(Hashtable<String, String> prodInfo) {
    	try {
			// Keys must match the JSON sent to purchaseProductWithIndentifier; a missing key
			// yields null.
			String developerPayload = prodInfo.get("developerPayload");
			String productIdentifier = prodInfo.get("Product_Id");

            try {

                // If binding is still pending, billingService is null and the resulting
                // NullPointerException lands in the generic catch below.
                Bundle buyIntentBundle = GoogleWrapper.getInstance().billingService.getBuyIntent(3, activity.getPackageName(), productIdentifier, "inapp", developerPayload);
                int response = buyIntentBundle.getInt("RESPONSE_CODE");

                // Any non-zero response code is ignored without a toast or Lua callback.
                switch (response) {
                    case 0: {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // 14386 must equal the code tested in GoogleWrapper.onActivityResult, or
                        // the result is never handled.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 14386, new Intent(), 0, 0, 0);

                    }
                    break;
                    default:
                        break;

                }
            } catch (RemoteException ex) {
                Toast.makeText(activity,"pay failed",Toast.LENGTH_SHORT).show();
            }
            catch (Exception ex) {
                Toast.makeText(activity,"call GooglePlay_Service error",Toast.LENGTH_SHORT).show();
            }
		
			

		} catch (Exception ex) {

            // Catches failures outside the inner try, such as a null prodInfo.
            Toast.makeText(activity,"data error",Toast.LENGTH_SHORT).show();
			
		}

    }

}
