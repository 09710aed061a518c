/*
 * Declares an empty generic class with type parameter T and no members.
 */
package com.melvelia.data.http.core;

public class Response<T> {
}
