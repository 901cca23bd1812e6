// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The validates of one screen: validate() is true when all pass; each failing field shows its message. */
public class Form {

	private final List<AbstractValidate> validates = new ArrayList<AbstractValidate>();

	public void addValidates(AbstractValidate validate) {
		validates.add(validate);
	}

	public boolean validate() {
		for (AbstractValidate validate : validates) {
			if (validate.getSource() != null) {
				validate.getSource().setError(null);
			}
		}
		boolean valid = true;
		for (AbstractValidate validate : validates) {
			TextView source = validate.getSource();
			String text = source == null ? null : source.getText().toString();
			if (!validate.isValid(text)) {
				valid = false;
				// a field failing several checks shows the first failure's message
				if (source != null && source.getError() == null) {
					source.setError(validate.getMessages());
				}
			}
		}
		return valid;
	}
}
