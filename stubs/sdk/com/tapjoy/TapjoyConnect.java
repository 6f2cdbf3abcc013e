// Stand-in for the Tapjoy SDK (not served here). Connecting makes the instance; the balance starts
// at 0 and only a test's own awardTapPoints call adds to it. Answers come on the main looper, as
// the service's would come later; offers and the shutdown event are logged under "Tapjoy".
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "Points";
	private static TapjoyConnect instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int balance = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		// Each connect makes a new instance whose balance starts at 0, while the real balance is
		// kept by the Tapjoy service across sessions.
		instance = new TapjoyConnect();
		Log.i(TAG, "connected " + appId + " for " + context.getPackageName());
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public synchronized void awardTapPoints(int points) {
		balance += points;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total = balance;
		handler.post(() -> notifier.getUpdatePoints(CURRENCY, total));
	}

	public synchronized void spendTapPoints(final int points, final TapjoySpendPointsNotifier notifier) {
		if (points <= balance) {
			balance -= points;
			final int total = balance;
			handler.post(() -> notifier.getSpendPointsResponse(CURRENCY, total));
		} else {
			handler.post(() -> notifier.getSpendPointsResponseFailed("Balance too low to spend " + points));
		}
	}

	public void showOffers() {
		Log.i(TAG, "showOffers");
	}

	public void sendShutDownEvent() {
		Log.i(TAG, "shutdown event");
	}
}
