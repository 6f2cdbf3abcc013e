// Stand-in for the Play Billing Library (not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);
	void onBillingServiceDisconnected();
}
