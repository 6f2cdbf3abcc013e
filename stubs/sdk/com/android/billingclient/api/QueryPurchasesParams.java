// Stand-in for the Play Billing Library (not served here): which purchases to list.
package com.android.billingclient.api;

public class QueryPurchasesParams {
	public static final class Builder {
		/**
		 * Ignored: queryPurchasesAsync returns every owned purchase whatever the type.
		 */
		public Builder setProductType(String productType) {
			return this;
		}

		public QueryPurchasesParams build() {
			return new QueryPurchasesParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
