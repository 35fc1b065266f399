package com.qualalor.crosspromotion;

/**
 * Implemented by the host game and handed to CrossPromotion.init.
 */
public interface CrossPromotionListener {
	void onLoadSuccess();

	void onLoadFailed(int code);

	void onExit();
}
