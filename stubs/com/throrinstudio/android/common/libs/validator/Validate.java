// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Runs its validators on the field's text in the order added; the first failing one's message is kept. */
public class Validate extends AbstractValidate {

	private final TextView source;
	private final List<AbstractValidator> validators = new ArrayList<AbstractValidator>();
	private String message;

	public Validate(TextView source) {
		this.source = source;
	}

	@Override
	public void addValidator(AbstractValidator validator) {
		validators.add(validator);
	}

	@Override
	public boolean isValid(String value) {
		message = null;
		for (AbstractValidator validator : validators) {
			try {
				if (!validator.isValid(value)) {
					message = validator.getMessage();
					return false;
				}
			} catch (ValidatorException e) {
				message = e.getMessage();
				return false;
			}
		}
		return true;
	}

	@Override
	public String getMessages() {
		return message;
	}

	@Override
	public TextView getSource() {
		return source;
	}
}
