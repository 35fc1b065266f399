// Stand-in for the AppsFlyer tracking SDK, which is not served here: it logs each call.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        Log.i(TAG, "setGCMProjectNumber " + projectNumber);
    }

    /**
     * Only logs the key here, whereas the real AppsFlyer SDK starts reporting sessions to its
     * servers.
     */
    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
