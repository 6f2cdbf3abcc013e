/*
 * Extends the game activity with a Tapjoy point balance, Google Play purchases and, on demo builds
 * only, W3i and ChartBoost setup. onCreate stores the instance in a static field, and the static
 * methods use that field to forward calls to its TapjoyHelper. Those static methods therefore need
 * onCreate to have run first, or mActivity is still null. Each onResume asks the helper for a
 * fresh point balance.
 */
package com.android.Game11Bits;

import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.ChartBoost;
import com.w3i.advertiser.W3iConnect;

public class SleepWalkerTapjoyGameActivity extends SleepWalkerGameActivity {

    /**
     * Holds the most recently created instance; every static accessor below reads it without a
     * null check.
     */
    private static SleepWalkerTapjoyGameActivity mActivity;

    TapjoyHelper mTapjoyHelper;

    @Override
    protected void onCreate (Bundle icicle) {
    	super.onCreate(icicle);
    	mActivity = this;
    	
    	initNativeInterface();
    	
    	// The helper's constructor opens the Tapjoy connection and immediately requests the first
    	// balance.
    	mTapjoyHelper = new TapjoyHelper("YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", this);

    	if (isDemoBuild ()) {
    		Log.w("SleepWalkerGameActivity", "DEMO BUILD!!!");
        	
            // Publisher ID 0; testing mode is on for every build that isn't final.
            initW3i(0, !isFinalBuild());
            initChartBoost("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
    	} else {
    		Log.w("SleepWalkerGameActivity", "FULL BUILD!!!");
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// The Tapjoy shutdown event is sent before the superclass tears the activity down.
    	mTapjoyHelper.onDestroy();
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only demo builds set up ChartBoost in onCreate, so only they touch it again here.
        if (isDemoBuild ())
        	ChartBoost.getSharedChartBoost(this);
  
        // Re-arms the helper's update flag so the balance it receives after resuming is stored.
        mTapjoyHelper.requestTapPointsUpdate();
    }

    @Override
    protected void initInAppDelegate() {
    	mPurchaseDelegate = new GooglePlayPurchaseDelegate(this);
    	GLHelper.setInAppDelegate(mPurchaseDelegate);
    }
    
    /**
     * Each static entry point forwards to the helper of the instance stored in mActivity.
     */
    public static void requestTapjoyOfferwall () {
    	mActivity.mTapjoyHelper.requestOfferwall();
    }
 
    public static boolean hasTapjoyPoints () {
    	return mActivity.mTapjoyHelper.hasTapPoints();
    }
    
    public static int getCurrentTapjoyPoints () {
    	return mActivity.mTapjoyHelper.getCurrentTapPoints();
    }

    public static void spendTapjoyPoints (int points) {
    	mActivity.mTapjoyHelper.spendTapPoints(points);
    }

    private void initChartBoost(String appId, String appSig) {
    	ChartBoost cb = ChartBoost.getSharedChartBoost(this);
    	cb.setAppId(appId);
    	cb.setAppSignature(appSig);
    	// install runs only after the app id and signature have been set on the shared instance.
    	cb.install();
    }
    
	private void initW3i(int publisherID, boolean testing) {
    	W3iConnect w3iConnect = new W3iConnect(this, testing);
        w3iConnect.appWasRun(publisherID);
    }
}
