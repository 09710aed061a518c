package com.melvelia.data.http.core;

/**
 * Contract for reporting a request's outcome. It covers a response (optionally with a Runnable), a
 * KJHttpException, a cancellation, or download progress given as file size and bytes received.
 */
public interface Delivery {
	void postResponse(Request<?> request, Response<?> response);

	void postResponse(Request<?> request, Response<?> response, Runnable runnable);

	void postError(Request<?> request, KJHttpException error);

	void postCancel(Request<?> request);

	void postDownloadProgress(Request<?> request, long fileSize, long downloadedSize);
}
