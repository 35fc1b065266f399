// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here.
package com.facebook.ads;

public class AdSettings {
    public static boolean isVideoAutoplay() {
        return true;
    }
}
