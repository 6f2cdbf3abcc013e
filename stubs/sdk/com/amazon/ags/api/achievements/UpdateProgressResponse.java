// Stand-in for the Amazon GameCircle SDK (not served here): the answer to updateProgress.
package com.amazon.ags.api.achievements;

public class UpdateProgressResponse {
	private final boolean error;
	private final Object[] userData;

	public UpdateProgressResponse(boolean error, Object[] userData) {
		this.error = error;
		this.userData = userData;
	}

	public boolean isError() {
		return error;
	}

	public Object[] getUserData() {
		return userData;
	}
}
