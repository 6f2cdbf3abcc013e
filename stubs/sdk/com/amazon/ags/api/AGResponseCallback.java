// Stand-in for the Amazon GameCircle SDK (not served here).
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
	void onComplete(T result);
}
