/*
 * Connects a Play BillingClient in the constructor and tracks whether it is usable through the
 * setup and disconnect callbacks. downloadProductInfo fills mProducts asynchronously. Prices,
 * currency and requestPurchase all read from that map. Purchase results come back to
 * onPurchasesUpdated, restores come back through queryPurchasesAsync, and both go through
 * queuePurchases to GameLib's validation queue. The engine later consumes a purchase with
 * confirmPurchase, which keeps it out of later restore results. onDestroy ends the connection for
 * good.
 */
package com.android.Game11Bits;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Google Play purchases. Every purchase that comes back paid, from a purchase flow or from a
 * restore, goes to the engine's validation queue with its original JSON and signature.
 */
public class GooglePlayPurchaseDelegate implements PurchaseDelegate, PurchasesUpdatedListener {

	/**
	 * Log tag for every message in this class; PurchaseTest looks for the cancellation line under
	 * it.
	 */
	private final String TAG = "GooglePlayPurchaseDelegate";
	GameActivity mActivity;
	private BillingClient mBillingClient;
	/**
	 * Starts false and becomes true only when setup reports OK, so purchases are refused until the
	 * asynchronous setup callback has run.
	 */
	private boolean mBillingReady;
	/**
	 * Set by the first product-details reply whatever its response code, and never reset to false.
	 */
	private boolean mProductInfoReady;
	/**
	 * Null until a details reply arrives.
	 */
	private String mDefaultCurrency;
	/**
	 * Details keyed by product ID. Each reply adds or replaces entries and nothing removes them,
	 * so a product stays purchasable once any reply has listed it.
	 */
	private Map<String, ProductDetails> mProducts = new HashMap<String, ProductDetails>();

	public GooglePlayPurchaseDelegate(GameActivity activity)
	{
		mActivity = activity;
		mBillingReady = false;
		mProductInfoReady = false;
		// Registering this object as the listener is what routes the results of launchBillingFlow
		// to onPurchasesUpdated.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		// The connection is asynchronous: the constructor returns before setup finishes.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				Log.w(TAG, "billing setup finished, code = " + result.getResponseCode());
				// Any code other than OK leaves billing unavailable, and nothing here retries the
				// connection.
				mBillingReady = (result.getResponseCode() == BillingResponseCode.OK);
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.w(TAG, "billing service disconnected");
				// After a disconnect, requestPurchase refuses every product, because nothing here
				// reconnects.
				mBillingReady = false;
			}
		});
	}

	/**
	 * Used by both the purchase path and the restore path, so one purchase can be queued more than
	 * once. An empty list queues nothing.
	 */
	private void queuePurchases(List<Purchase> purchases) {
		// Each entry carries the purchase JSON, its signature, and whether the activity is a final
		// build; PurchaseTest reads these as indexes 0, 1 and 2.
		for (Purchase purchase : purchases)
			GameLib.addItemToInAppValidationQueue(purchase.getOriginalJson(), purchase.getSignature(), mActivity.isFinalBuild());
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// OK with a null list queues nothing, and so does every other code; those only log.
		if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
			queuePurchases(purchases);
		} else if (result.getResponseCode() == BillingResponseCode.USER_CANCELED) {
			Log.w(TAG, "purchase cancelled: " + result.getDebugMessage());
		} else {
			Log.w(TAG, "purchase failed, code = " + result.getResponseCode() + ": " + result.getDebugMessage());
		}
	}

	//*******************
	//   PurchaseDelegate implementation

	@Override
	public boolean isProductInfoReady() {
		return mProductInfoReady;
	}

	@Override
	public String getProductPrice(String productID) {
		ProductDetails details = mProducts.get(productID);
		// Gives the store's formatted string, such as "1,99 €" in PurchaseTest, or null for a
		// product no reply has listed.
		return details != null ? details.getOneTimePurchaseOfferDetails().getFormattedPrice() : null;
	}

	@Override
	public String getDefaultCurrency() {
		return mDefaultCurrency;
	}

	@Override
	public void downloadProductInfo(String[] productIDs) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		// Every ID is asked for as a one-time in-app product.
		for (String productID : productIDs)
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.INAPP).build());
		// Until the reply lands on the listener, prices and currency keep their earlier values.
		mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
						Log.w(TAG, "product details, code = " + result.getResponseCode());
						for (ProductDetails details : detailsList) {
							mProducts.put(details.getProductId(), details);
							// Every product in the reply overwrites this field, so the last
							// product listed decides the default currency.
							mDefaultCurrency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
						}
						mProductInfoReady = true;
					}
				});
	}

	@Override
	public boolean areInAppPurchasesAvailable() {
		return mBillingReady;
	}

	@Override
	public boolean requestPurchase(String productID) {
		Log.w(TAG, "requestPurchase " + productID);
		// Products whose details were not downloaded are refused and nothing is launched.
		ProductDetails details = mProducts.get(productID);
		// A known product is also refused while billing is not connected.
		if (!mBillingReady || details == null)
			return false;
		List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<BillingFlowParams.ProductDetailsParams>();
		params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
		// Only the launch result is returned; true means the flow opened, and whether the buyer
		// paid arrives later in onPurchasesUpdated.
		BillingResult result = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
		return result.getResponseCode() == BillingResponseCode.OK;
	}

	@Override
	public void restoreTransactions() {
		Log.w(TAG, "restoreTransactions");
		// Lists every owned in-app purchase. A purchase that has not been consumed is queued again
		// on every restore, which is why PurchaseTest sees the same entry twice. Codes other than
		// OK queue nothing.
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
						if (result.getResponseCode() == BillingResponseCode.OK)
							queuePurchases(purchases);
					}
				});
	}

	/**
	 * Consuming makes the purchase drop out of later restores. The result is only logged, so a
	 * failed consume shows up only as a repeat in the next restore.
	 */
	@Override
	public void confirmPurchase(String transactionID) {
		// The engine confirms with the purchase token from the purchase's JSON.
		mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(transactionID).build(),
				new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult result, String token) {
						Log.w(TAG, "consumed " + token + ", code = " + result.getResponseCode());
					}
				});
	}

	/**
	 * The billing client needs none of these lifecycle hooks; only onDestroy does anything.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Nothing here reconnects, so this object cannot be used after onDestroy.
		mBillingClient.endConnection();
	}
}
