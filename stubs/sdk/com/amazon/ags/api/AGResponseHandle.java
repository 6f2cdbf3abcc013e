// Stand-in for the Amazon GameCircle SDK (not served here): the answer to one request, handed to the
// callback on the main looper once one is set.
package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

public class AGResponseHandle<T> {
	private final T response;

	public AGResponseHandle(T response) {
		this.response = response;
	}

	public void setCallback(final AGResponseCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(response));
	}
}
