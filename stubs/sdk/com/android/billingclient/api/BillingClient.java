// Stand-in for the Play Billing Library (not served here). It plays the store: setup answers OK, and every
// answer comes on the main looper. By default it lists no product and every purchase flow ends
// USER_CANCELED; only a test's own listProduct and letPurchasesPay(true) calls list products and
// let purchases pay. A paid purchase stays owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Does nothing in this stub. In the library this call turns on pending purchases, but this
		 * stub never returns a pending purchase.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}

	private static final String TAG = "PlayBilling";
	private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<String, ProductDetails>();
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static boolean purchasesPay = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final PurchasesUpdatedListener listener;
	private boolean connected = false;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static synchronized void listProduct(String productId, String formattedPrice, String currencyCode) {
		catalogue.put(productId, new ProductDetails(productId, formattedPrice, currencyCode));
	}

	public static synchronized void letPurchasesPay(boolean pay) {
		purchasesPay = pay;
	}

	public static synchronized void resetStore() {
		catalogue.clear();
		owned.clear();
		purchasesPay = false;
	}

	private static BillingResult result(int code, String message) {
		return new BillingResult(code, message);
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		connected = true;
		Log.i(TAG, "connected for " + context.getPackageName());
		// Setup here never fails, and onBillingServiceDisconnected is never called, while the
		// library calls it when the Play service connection drops.
		handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
	}

	public void endConnection() {
		connected = false;
		Log.i(TAG, "connection ended");
	}

	/**
	 * Unlike the library, this query does not check for a connection: it answers OK even before
	 * startConnection or after endConnection.
	 */
	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
		final List<ProductDetails> found = new ArrayList<ProductDetails>();
		synchronized (BillingClient.class) {
			for (QueryProductDetailsParams.Product product : params.getProductList())
				if (catalogue.containsKey(product.getProductId()))
					found.add(catalogue.get(product.getProductId()));
		}
		handler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
	}

	/**
	 * The activity is ignored and no purchase screen appears. The outcome reaches the listener
	 * only through the posted callback.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!connected)
			return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
		final String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
		final BillingResult answer;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			Purchase held = null;
			for (Purchase p : owned.values())
				if (productId.equals(p.getProductId()))
					held = p;
			if (held != null) {
				answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, productId + " is owned");
			} else if (!purchasesPay) {
				answer = result(BillingResponseCode.USER_CANCELED, "the buyer cancelled");
			} else {
				Purchase purchase = pay(productId);
				owned.put(purchase.getPurchaseToken(), purchase);
				purchases.add(purchase);
				answer = result(BillingResponseCode.OK, "");
			}
		}
		Log.i(TAG, "purchase flow for " + productId + ": " + answer.getDebugMessage());
		handler.post(() -> listener.onPurchasesUpdated(answer, purchases.isEmpty() ? null : purchases));
		return result(BillingResponseCode.OK, "");
	}

	private static Purchase pay(String productId) {
		try {
			JSONObject json = new JSONObject();
			json.put("productId", productId);
			json.put("orderId", "GPA." + UUID.randomUUID());
			json.put("purchaseToken", UUID.randomUUID().toString());
			String original = json.toString();
			// The signature is a Base64 SHA-256 digest of the JSON, not the RSA signature Google
			// Play makes with the app's key, so a check against the app's public key fails on it.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes(StandardCharsets.UTF_8));
			return new Purchase(original, Base64.getEncoder().encodeToString(digest));
		} catch (JSONException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
		final String token = params.getPurchaseToken();
		final boolean consumed;
		synchronized (BillingClient.class) {
			consumed = owned.remove(token) != null;
		}
		handler.post(() -> responseListener.onConsumeResponse(consumed ? result(BillingResponseCode.OK, "")
				: result(BillingResponseCode.ITEM_NOT_OWNED, "nothing owned under " + token), token));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
		final List<Purchase> purchases;
		synchronized (BillingClient.class) {
			purchases = new ArrayList<Purchase>(owned.values());
		}
		handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
	}
}
