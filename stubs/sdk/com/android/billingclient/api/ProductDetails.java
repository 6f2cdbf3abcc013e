// Stand-in for the Play Billing Library (not served here): a product of the store's catalogue.
package com.android.billingclient.api;

public class ProductDetails {
	public static final class OneTimePurchaseOfferDetails {
		private final String formattedPrice;
		private final String priceCurrencyCode;

		OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
			this.formattedPrice = formattedPrice;
			this.priceCurrencyCode = priceCurrencyCode;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}

		public String getPriceCurrencyCode() {
			return priceCurrencyCode;
		}
	}

	private final String productId;
	private final OneTimePurchaseOfferDetails offer;

	ProductDetails(String productId, String formattedPrice, String priceCurrencyCode) {
		this.productId = productId;
		this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode);
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Never null here; the library gives null for a product with no one-time offer, such as a
	 * subscription.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return offer;
	}
}
