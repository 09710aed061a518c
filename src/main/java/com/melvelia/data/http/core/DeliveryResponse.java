/*
 * A narrower form of Delivery that keeps only the two postResponse methods and postError, with no
 * cancel or progress reporting.
 */
package com.melvelia.data.http.core;

public interface DeliveryResponse {
	void postResponse(Request<?> request, Response<?> response);

	void postResponse(Request<?> request, Response<?> response, Runnable runnable);

	void postError(Request<?> request, KJHttpException error);
}
