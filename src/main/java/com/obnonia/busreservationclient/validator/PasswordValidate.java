/*
 * Checks that two password fields hold the same text after trimming, ignoring both the value
 * passed in and any added validators.
 */
package com.obnonia.busreservationclient.validator;

import android.widget.EditText;
import android.widget.TextView;

import com.throrinstudio.android.common.libs.validator.AbstractValidate;
import com.throrinstudio.android.common.libs.validator.AbstractValidator;

public class PasswordValidate extends AbstractValidate {

	private EditText first;
	private EditText second;

	public PasswordValidate(EditText first, EditText second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void addValidator(AbstractValidator validator) {
	}

	@Override
	public boolean isValid(String value) {
		// Trimming means a trailing space alone does not cause a mismatch.
		String pass1 = first.getText().toString().trim();
		String pass2 = second.getText().toString().trim();
		return pass1.equals(pass2);
	}

	@Override
	public String getMessages() {
		return "两次输入的密码不相同";
	}

	/**
	 * The mismatch is reported on the second field rather than the first.
	 */
	@Override
	public TextView getSource() {
		return second;
	}
}
