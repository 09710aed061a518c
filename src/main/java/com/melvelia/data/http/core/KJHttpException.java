/*
 * Declares a checked exception with no fields or constructors of its own.
 */
package com.melvelia.data.http.core;

public class KJHttpException extends Exception {
}
