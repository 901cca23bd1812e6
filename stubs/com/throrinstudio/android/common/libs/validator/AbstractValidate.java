// Stand-in for the throrinstudio form validator library (not served): a small replacement from this project's callers.
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

/** A check of one field (its source) that Form runs; a failure is shown on the source. */
public abstract class AbstractValidate {

	public abstract void addValidator(AbstractValidator validator);

	public abstract boolean isValid(String value);

	public abstract String getMessages();

	public abstract TextView getSource();
}
