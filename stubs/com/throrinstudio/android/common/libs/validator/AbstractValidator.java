// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator;

import android.content.Context;

/** One rule on a field's text: isValid judges it, getMessage is shown when it fails. */
public abstract class AbstractValidator {

	protected Context mContext;

	public AbstractValidator(Context context) {
		mContext = context;
	}

	public abstract boolean isValid(String value) throws ValidatorException;

	public abstract String getMessage();
}
