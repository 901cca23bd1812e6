/*
 * Validator that accepts a string only when IDCard.verify approves it, reporting a fixed error
 * message otherwise.
 */
package com.obnonia.busreservationclient.validator;

import android.content.Context;

import com.obnonia.base.IDCard;
import com.throrinstudio.android.common.libs.validator.AbstractValidator;
import com.throrinstudio.android.common.libs.validator.ValidatorException;

public class IDCardValidator extends AbstractValidator {

	public IDCardValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String value) throws ValidatorException {
		// A fresh IDCard per call, so the validator keeps no state between checks.
		IDCard validator = new IDCard();
		return validator.verify(value);
	}

	@Override
	public String getMessage() {
		return "身份证不合法！";
	}

}
