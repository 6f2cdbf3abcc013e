/*
 * Keeps a cached Tapjoy point balance for the game. The constructor connects and asks for the
 * balance, and the answer arrives later through getUpdatePoints. That callback stores the total
 * only while mTapPointsUpdateValid is set, and reading the balance clears the flag again. Spending
 * zeroes the cache, and both spend callbacks request a fresh update.
 */
package com.android.Game11Bits;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyHelper implements TapjoyNotifier, TapjoySpendPointsNotifier {
	
	SleepWalkerTapjoyGameActivity mActivity;
	int mCurrentTapPoints = 0;
	/**
	 * Set by requestTapPointsUpdate and cleared by getCurrentTapPoints; getUpdatePoints stores a
	 * total only while it is true.
	 */
	boolean mTapPointsUpdateValid;

	public TapjoyHelper(String appID, String secretKey, SleepWalkerTapjoyGameActivity activity) {
		TapjoyConnect.requestTapjoyConnect(activity.getApplicationContext(), appID, secretKey, null);
		requestTapPointsUpdate();
	}

	protected void onDestroy() {
		TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
	}

	public synchronized void requestOfferwall() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	public synchronized void requestTapPointsUpdate() {
		mTapPointsUpdateValid = true;
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	
	public synchronized int getCurrentTapPoints() {
		// For example, a request sets the flag, the callback stores 50, and a read returns 50 and
		// clears the flag. A later callback is then ignored until the next request. A read made
		// before the callback returns the old value, and that callback is dropped too.
		mTapPointsUpdateValid = false;
		return mCurrentTapPoints;
	}

	public synchronized void spendTapPoints(int points) {
		// Zeroes the cache at once, so hasTapPoints reports false while the spend is pending.
		mCurrentTapPoints = 0;
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(points, this);
	}
	
	public boolean hasTapPoints () {
		// Any nonzero value counts, including a negative one.
		return mCurrentTapPoints != 0;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Update total amount
		if (mTapPointsUpdateValid) {
			Log.w("TAPJOY", "Update Points \"" + currencyName +"\": " + pointTotal);
			mCurrentTapPoints = pointTotal;
		}
    }
	
	@Override
    public void getUpdatePointsFailed(String error) {
		Log.w("TAPJOY", "Update Points Failed: " + error);
    }

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.w("TAPJOY", "Points Spent \"" + currencyName +"\": " + pointTotal);
		// The total reported by the spend is only logged; the cache is refilled by a new update
		// request, which also runs when the spend fails.
		requestTapPointsUpdate();
    }

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.w("TAPJOY", "Spend Points Failed: " + error);
		requestTapPointsUpdate();
    }
}
