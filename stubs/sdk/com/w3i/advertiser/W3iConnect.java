// Stand-in for the W3i advertiser SDK (not served here): logs appWasRun under the tag "W3i".
package com.w3i.advertiser;

import android.content.Context;
import android.util.Log;

public class W3iConnect {
	private final boolean testing;

	public W3iConnect(Context context, boolean testing) {
		this.testing = testing;
	}

	public void appWasRun(int publisherId) {
		Log.i("W3i", "appWasRun publisher " + publisherId + ", testing " + testing);
	}
}
