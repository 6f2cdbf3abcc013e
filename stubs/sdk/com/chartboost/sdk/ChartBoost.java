// Stand-in for the ChartBoost ads SDK (not served here): one shared instance keeps the app id,
// signature and context; install is logged under the tag "ChartBoost". No ad is shown.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
	private static final String TAG = "ChartBoost";
	private static ChartBoost shared;
	private Context context;
	private String appId;
	private String appSignature;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null)
			shared = new ChartBoost();
		shared.context = context;
		Log.i(TAG, "shared instance for " + context.getClass().getSimpleName());
		return shared;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	public void install() {
		Log.i(TAG, "install " + appId + " / " + appSignature + " for " + context.getClass().getSimpleName());
	}
}
