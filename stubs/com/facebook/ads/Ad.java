// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here.
package com.facebook.ads;

/**
 * Any ad of the stand-in: the source handed to listener callbacks.
 */
public interface Ad {
}
