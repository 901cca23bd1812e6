// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator.validator;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.AbstractValidator;

/** Accepts a mainland mobile number: 11 digits starting with 1. */
public class PhoneValidator extends AbstractValidator {

	public PhoneValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String value) {
		return value != null && value.trim().matches("1\\d{10}");
	}

	@Override
	public String getMessage() {
		return "手机号码不正确";
	}
}
