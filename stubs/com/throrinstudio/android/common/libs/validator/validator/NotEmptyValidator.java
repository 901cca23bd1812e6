// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.AbstractValidator;

/** Refuses a missing or blank value. */
public class NotEmptyValidator extends AbstractValidator {

	public NotEmptyValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String value) {
		return value != null && value.trim().length() > 0;
	}

	@Override
	public String getMessage() {
		return "不能为空";
	}
}
