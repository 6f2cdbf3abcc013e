// Stand-in for the Play Billing Library (not served here): what a purchase flow buys.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
	public static final class ProductDetailsParams {
		private final ProductDetails productDetails;

		private ProductDetailsParams(ProductDetails productDetails) {
			this.productDetails = productDetails;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		ProductDetails getProductDetails() {
			return productDetails;
		}

		public static final class Builder {
			private ProductDetails productDetails;

			public Builder setProductDetails(ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build() {
				return new ProductDetailsParams(productDetails);
			}
		}
	}

	public static final class Builder {
		private List<ProductDetailsParams> list;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
			this.list = list;
			return this;
		}

		/**
		 * build accepts a missing or empty list in this stub, unlike the Play Billing Library,
		 * which throws when no product details are given.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(list);
		}
	}

	private final List<ProductDetailsParams> list;

	private BillingFlowParams(List<ProductDetailsParams> list) {
		this.list = list;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	List<ProductDetailsParams> getProductDetailsParamsList() {
		return list;
	}
}
