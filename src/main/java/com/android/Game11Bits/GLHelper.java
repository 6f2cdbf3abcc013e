package com.android.Game11Bits;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.apsalar.sdk.Apsalar;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge for the native game code. It forwards GL context and surface calls to GLMainView,
 * reads asset offsets, opens URLs, toggles motion input, reports Apsalar analytics and forwards
 * purchase calls to the installed PurchaseDelegate. The resources, game activity, main view and
 * delegate are static fields that must be set before the calls that use them. openUrl, motion
 * input and the purchase calls do nothing, or return false or null, when their target is null.
 * Events with parameters are built in three steps: PrepareAnalyticsEvent, the Add...Param calls,
 * then SubmitAnalyticsEvent.
 */
public class GLHelper {
	/**
	 * Must be set through SetResources before GetResourceOffset is called.
	 */
	private static Resources resources;
	
	private static GameActivity gameActivity = null;
	private static GLMainView gameView = null;
	
	// Analytics data
	private static String eventName = null;
	/**
	 * Holds, with eventName, the single event being built. Both are non-null from a successful
	 * PrepareAnalyticsEvent until SubmitAnalyticsEvent.
	 */
	private static JSONObject eventInfo = null;
	
	// Purchase delegate
	private static PurchaseDelegate inAppDelegate = null;
	
	public static void InitGLContext() {
		GLMainView.initGL();
	}
	
	public static void InitGLSurface() {
        Log.w("GLHelper", "InitGLSurface");
		GLMainView.createGLSurface();
	}
	
	public static void DestroyGLSurface() {
        Log.w("GLHelper", "DestroyGLSurface");
		GLMainView.destroyGLSurface();
	}
	
	public static void SwapBuffers() {
		GLMainView.swapBuffers();
	}
	
	/**
	 * Returns the asset's byte offset within its containing file, cast to int. An asset that
	 * cannot be opened as a file descriptor raises IOException and gives 0.
	 */
	public static int GetResourceOffset(String resourceName) {
		try {
			AssetFileDescriptor descriptor = resources.getAssets().openFd(resourceName);
			long offset = descriptor.getStartOffset();
			descriptor.close();
			return (int)offset;
		} catch (IOException e) {
			return 0;
		}
	}
	
	public static void SetResources(Resources res) {
		resources = res;
	}	
	
	public static void setGameActivity(GameActivity activity) {
		gameActivity = activity;
	}
	
	public static void setMainView(GLMainView glMainView) {
		gameView = glMainView;
	}
	
	public static void openUrl(String url) {
		if (gameActivity != null) {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			gameActivity.startActivity(i);
		}
	}
	
	public static void EnableDeviceMotionInput(boolean enable) {
		if (gameView != null) {
			gameView.EnableDeviceMotionInput(enable);
		}
	}
	
	public static boolean RunsOnKindle() {
		// True only when the manufacturer is "Amazon" and the model is one of the listed codes.
		return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.equals("KFOT") || Build.MODEL.equals("KFTT") || Build.MODEL.equals("KFJWI") || Build.MODEL.equals("KFJWA")));
	}
	
	public static void AnalyticsEvent(String eventName) {
        Log.w("GLHelper", String.format("AnalyticsEvent: %s", eventName));
		Apsalar.event(eventName);	
	}
	
	public static void AnalyticsEvent(String eventName, String params) {
        Log.w("GLHelper", String.format("AnalyticsEvent: %s with param %s", eventName, params));
		Apsalar.event(eventName, params);	
	}
	
	public static boolean PrepareAnalyticsEvent(String eventName) {
		// Refused while an earlier event is still pending, so the pending event is kept. The
		// non-short-circuit | evaluates both tests, with the same result as ||.
		boolean fail = (eventInfo != null) | (GLHelper.eventName != null);
		if (!fail) {
	        Log.w("GLHelper", String.format("Report %s created", eventName));
			GLHelper.eventName = eventName;
			eventInfo = new JSONObject();
		} else {
	        Log.w("GLHelper", String.format("Report %s failed", eventName));
		}			
		return !fail;
	}
	
	/**
	 * With no pending event, the parameter is only logged and dropped. A repeated key overwrites
	 * the earlier value.
	 */
	public static void AddIntParamToAnalyticsEvent(String key, int value) {
		if (eventInfo != null) {
			try {
		        Log.w("GLHelper", String.format("Report param: %s=%d", key, value));
				eventInfo.put(key, value);
			} catch (JSONException e) {
		        Log.w("GLHelper", String.format("Report param: %s=%d - EXCEPTION!", key, value));
			}
		} else {
	        Log.w("GLHelper", String.format("Report param: %s - eventInfo is null!", key));
		}
	}
	
	public static void AddFloatParamToAnalyticsEvent(String key, float value) {
		if (eventInfo != null) {
			try {
		        Log.w("GLHelper", String.format("Report param: %s=%f", key, value));
				// The float is widened to double. JSONObject rejects NaN and infinite values with
				// a JSONException, which is logged and the value dropped.
				eventInfo.put(key, value);
			} catch (JSONException e) {
		        Log.w("GLHelper", String.format("Report param: %s=%f - EXCEPTION!", key, value));
			}
		} else {
	        Log.w("GLHelper", String.format("Report param: %s - eventInfo is null!", key));
		}
	}
	
	public static void AddStrParamToAnalyticsEvent(String key, String value) {
		if (eventInfo != null) {
			try {
		        Log.w("GLHelper", String.format("Report param: %s=%s", key, value));
				eventInfo.put(key, value);
			} catch (JSONException e) {
		        Log.w("GLHelper", String.format("Report param: %s=%s - EXCEPTION!", key, value));
			}
		} else {
	        Log.w("GLHelper", String.format("Report param: %s - eventInfo is null!", key));
		}
	}
	
	public static void SubmitAnalyticsEvent() {
		if((eventInfo != null) && (eventName != null)) {
	        Apsalar.eventJSON(eventName, eventInfo);	
	        Log.w("GLHelper", "Report submited!");
		} else {
	        Log.w("GLHelper", "Report not submited - eventInfo or eventName is null!");
		}
		// Both fields are cleared even when nothing was sent, so a half-prepared event never
		// blocks the next PrepareAnalyticsEvent.
		eventInfo = null;
		eventName = null;
	}
	
	/** Purchase Delegate **/
	public static void setInAppDelegate(PurchaseDelegate delegate)
	{	
		if (delegate==null)
			Log.w("GLHelper", "purchase delegate set to null");
		else
			Log.w("GLHelper", "purchase delegate set to not null");
		// Null is accepted and turns the purchase calls below into no-ops with default results.
		inAppDelegate = delegate;
	}
	
	/**
	 * Returns false both when no delegate is set and when the delegate refuses the request.
	 */
	public static boolean requestPurchase(String productID) {
		boolean purchaseRequestSuccess=false;
		if (inAppDelegate!=null) {
			Log.w("GLHelper", "requesting purchase...");
			purchaseRequestSuccess = inAppDelegate.requestPurchase(productID);
			if (purchaseRequestSuccess)
				Log.w("GLHelper", "purchase request success");
			else
				Log.w("GLHelper", "purchase request failed!");
		} else {
			Log.w("GLHelper", "trying to send purchase request with null PurchaseDelegate! Ignoring...");
		}
		return purchaseRequestSuccess;
	}
	
	public static String getProductPrice(String productID) {
		String price = null;
		if (inAppDelegate!=null) {
			Log.w("GLHelper", "getting product price...");
			price = inAppDelegate.getProductPrice(productID);
		} else {
			Log.w("GLHelper", "trying to get product price with null PurchaseDelegate! Ignoring...");
		}		
		return price;
	}
	
	public static String getDefaultCurrency() {
		String currency = null;
		if (inAppDelegate!=null) {
			Log.w("GLHelper", "getting default currency...");
			currency = inAppDelegate.getDefaultCurrency();
		} else {
			Log.w("GLHelper", "trying to get default currency with null PurchaseDelegate! Ignoring...");
		}		
		return currency;
	}
	
	public static void downloadProductInfo(String[] productIDs) {
		if (inAppDelegate!=null) {
			Log.w("GLHelper", "downloading product info...");
			inAppDelegate.downloadProductInfo(productIDs);
		} else {
			Log.w("GLHelper", "trying to download product info with null PurchaseDelegate! Ignoring...");
		}		
	}
	
	public static boolean isProductInfoReady() {
		boolean ready = false;
		if (inAppDelegate!=null) {
			ready = inAppDelegate.isProductInfoReady();
		} else {
			Log.w("GLHelper", "trying to check product info with null PurchaseDelegate! Ignoring...");
		}
		return ready;
	}
	
	public static boolean areInAppPurchasesAvailable() {
		boolean available = false;
		if (inAppDelegate!=null) {
			Log.w("GLHelper", "checking purchases availibility...");
			available = inAppDelegate.areInAppPurchasesAvailable();
			if (available)
				Log.w("GLHelper", "delegate is present; purchases available!");
			else
				Log.w("GLHelper", "delegate is present; purchases unavailable!");
		} else {
			Log.w("GLHelper", "delegate is null; purchases unavailable!");
		}		
		return available;
	}
	
	/**
	 * Ignored silently when there is no delegate.
	 */
	public static void restoreTransactions() {
		if (inAppDelegate!=null) {
			inAppDelegate.restoreTransactions();
		}
	}
	
	public static void confirmPurchase(String txID) {
		if (inAppDelegate!=null) {
			inAppDelegate.confirmPurchase(txID);
		}		
	}
	
	/**
	 * Needs gameActivity to be set. True if some activity handles the HTC sound-enhancer action;
	 * otherwise the answer depends on the device being HTC with an API level above
	 * ICE_CREAM_SANDWICH_MR1 (15).
	 */
	public static boolean IsHtcSoundEnhancerAvailable() {
		Intent intent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
		List<ResolveInfo> acts = gameActivity.getPackageManager().queryIntentActivities(intent, 0);
		boolean response = false;
		if (!acts.isEmpty()) { 
			Log.w("GLHelper", "IsHtcSoundEnhancerAvailable: TRUE");
			response = true;
		} else {
			Log.w("GLHelper", "IsHtcSoundEnhancerAvailable: FALSE");
		}
		
		// When nothing resolves, this branch alone decides the result and replaces the false set
		// above.
		if (acts.isEmpty()) { 
			Log.w("GLHelper", "IsHtcSoundEnhancerAvailable: " + Build.MANUFACTURER + "  " + Build.VERSION.SDK_INT);
			if ("HTC".equals(Build.MANUFACTURER) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
				response = true;
			} else {
				response = false;
			}
		} 
		return response;
	}
	
	/**
	 * Opens the HTC settings page if it resolves. Otherwise, on HTC devices above API 15 it opens
	 * the system Settings instead, and elsewhere it does nothing.
	 */
	public static void StartHtcSoundEnhancer() {
		Intent intent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
		List<ResolveInfo> acts = gameActivity.getPackageManager().queryIntentActivities(intent, 0);
		
		if (!acts.isEmpty()) { 
			gameActivity.startActivity(intent);
		} else {
					
			if ("HTC".equals(Build.MANUFACTURER) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
				Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
				gameActivity.startActivity(settingsIntent);
			}
		}
	}
}
