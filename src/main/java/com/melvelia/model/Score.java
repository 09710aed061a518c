/*
 * Declares an empty class with no fields or methods.
 */
package com.melvelia.model;

public class Score {
}
