/*
 * Static helpers shared by the ad code: a global flag for small banners, an MD5 hex digest, and an
 * AppsFlyer event whose name carries a short tag derived from an id.
 */
package com.example.ad;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AdUtil {
    /**
     * Process-wide and unsynchronised; it starts false until setSmallBannerEnable is called.
     */
    private static boolean smallBannerEnable = false;

    public static void setSmallBannerEnable(boolean enable) {
        smallBannerEnable = enable;
    }

    public static boolean isSmallBannerEnable() {
        return smallBannerEnable;
    }

    /**
     * Returns the MD5 digest as lowercase hex, or "default" if hashing throws, for example when
     * val is null. The bytes come from the platform default charset.
     */
    public static String getMD5(String val) {
        String md5 = "default";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(val.getBytes());
            StringBuffer hexString = new StringBuffer();
            byte[] hash = digest.digest();
            for (int i = 0; i < hash.length; i++) {
                // Pads bytes below 0x10 with a leading zero, so 0x0a becomes "0a" rather than "a"
                // and the result is always 32 characters.
                if ((0xff & hash[i]) < 0x10) {
                    hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
            md5 = hexString.toString();
        } catch (Exception e) {
        }
        return md5;
    }

    public static void sendAdEvent(Activity act, String event, String id) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Uses the first five hex characters of the id's digest. When the digest fails, "default"
        // gives "defau".
        String channel = getMD5(id).substring(0, 5);
        eventValue.put("channel", channel);
        AppsFlyerLib.getInstance().trackEvent(act, event + "_" + channel, eventValue);
    }
}
