// Stand-in for the Amazon GameCircle SDK (not served here).
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady();
	void onServiceNotReady(AmazonGamesStatus reason);
}
