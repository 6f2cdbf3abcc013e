/*
 * One store's purchases: first download product info, then read prices and request purchases. Paid
 * purchases go to the engine, which confirms them by transaction ID. The lifecycle hooks follow
 * the activity's own.
 */
package com.android.Game11Bits;

/**
 * In-app purchases of one store. GLHelper forwards the engine's purchase calls to it, and
 * GameActivity forwards its lifecycle.
 */
public interface PurchaseDelegate
{
	boolean isProductInfoReady();
	String getProductPrice(String productID);
	String getDefaultCurrency();
	void downloadProductInfo(String[] productIDs);
	boolean areInAppPurchasesAvailable();
	boolean requestPurchase(String productID);
	void restoreTransactions();
	void confirmPurchase(String transactionID);
	void onStart();
	void onResume();
	void onStop();
	void onDestroy();
}
