// Stand-in for the China Mobile MM purchase SDK (not served here). init answers onInitFinish; each
// order gets a fresh transaction id and is answered on the main looper after order returns:
// unpaid (a failure code) unless a test's own letOrdersPay(true) call lets orders pay.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static boolean ordersPay = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private int orderCount = 0;

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public static void letOrdersPay(boolean pay) {
		ordersPay = pay;
	}

	public static String getDescription(int code) {
		switch (code) {
		case INIT_OK:
			return "INIT_OK";
		case ORDER_OK:
			return "ORDER_OK";
		case ORDER_UNPAID:
			return "ORDER_UNPAID";
		default:
			return "UNKNOWN_" + code;
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "the purchase service is ready";
		case ORDER_OK:
			return "the order was paid";
		case ORDER_UNPAID:
			return "the order was not paid";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		Log.i("ChinaMobile", "init " + appId);
		handler.post(() -> listener.onInitFinish(INIT_OK));
	}

	public String order(Context context, final String paycode, final OnPurchaseListener listener) {
		final String tradeId = UUID.randomUUID().toString();
		final String orderId = appId + "-" + (++orderCount);
		final boolean paid = ordersPay;
		Log.i("ChinaMobile", "order " + paycode + " as " + tradeId);
		handler.post(() -> {
			if (paid) {
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("LeftDay", "0");
				result.put("OrderId", orderId);
				result.put("Paycode", paycode);
				result.put("TradeID", tradeId);
				listener.onBillingFinish(ORDER_OK, result);
			} else {
				listener.onBillingFinish(ORDER_UNPAID, null);
			}
		});
		return tradeId;
	}
}
