// Stand-in for the Apsalar analytics SDK (not served here): records the session and each event in
// the log under the tag "Apsalar"; nothing is sent.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Apsalar {
	private static final String TAG = "Apsalar";

	public static void startSession(Context context, String apiKey, String secret) {
		Log.i(TAG, "session started for " + context.getPackageName() + " with key " + apiKey);
	}

	public static void event(String name) {
		Log.i(TAG, "event " + name);
	}

	public static void event(String name, String param) {
		Log.i(TAG, "event " + name + " " + param);
	}

	public static void eventJSON(String name, JSONObject params) {
		Log.i(TAG, "event " + name + " " + params);
	}
}
