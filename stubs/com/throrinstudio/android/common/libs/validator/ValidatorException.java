// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator;

/** Thrown by a validator that cannot judge a value; the field then fails with this message. */
public class ValidatorException extends Exception {

	public ValidatorException(String message) {
		super(message);
	}
}
