/*
 * Accepts strings whose length falls inside an inclusive range given to the constructor, and
 * builds its error message from those bounds.
 */
package com.obnonia.busreservationclient.validator;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.AbstractValidator;
import com.throrinstudio.android.common.libs.validator.ValidatorException;

public class LengthValidator extends AbstractValidator {

	private int maxLen, minLen;
	
	public LengthValidator(Context context,int mi,int mx) {
		super(context);
		minLen = mi;maxLen = mx;
	}

	@Override
	public boolean isValid(String value) throws ValidatorException {
		boolean valid = false;
		// Null is invalid; with bounds 6 and 16, lengths 6 and 16 pass and 17 fails.
		if(value != null){
			int length = value.length();
			valid = length >= minLen && length <= maxLen;
		}
		return valid;
	}

	@Override
	public String getMessage() {
		return "长度应该在" + minLen + "与" + maxLen + "之间" ;
	}

}
