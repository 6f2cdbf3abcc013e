// Stand-in for the China Mobile MM purchase SDK (not served here): the SDK's callbacks.
package mm.purchasesdk;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public interface OnPurchaseListener {
	void onBeforeApply();
	void onAfterApply();
	void onBeforeDownload();
	void onAfterDownload();
	void onInitFinish(int code);
	void onBillingFinish(int code, HashMap result);
	void onQueryFinish(int code, HashMap result);
}
