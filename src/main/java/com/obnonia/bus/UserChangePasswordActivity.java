/*
 * Changes the logged-in user's password. Clicking OK runs the form checks, then compares the old
 * password with the static password held in memory before sending anything. The request carries
 * the user name, the current password and the new one. Only a successful reply updates the stored
 * password and closes the screen.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.validator.LengthValidator;
import com.obnonia.busreservationclient.validator.PasswordValidate;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_modifypassword);
		initTitle();
		aq.id(R.id.btn_ok).clicked(UserChangePasswordActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			EditText oldPasswordEditText = aq.id(R.id.et_old).getEditText();
			EditText first = aq.id(R.id.et_new).getEditText();
			EditText second = aq.id(R.id.et_new2).getEditText();

			NotEmptyValidator notEmptyValidator = new NotEmptyValidator(this);
			// One length rule, 6 to 36, is shared by all three fields, so a 5-character old
			// password fails the form before the in-memory comparison.
			LengthValidator lengthValidator = new LengthValidator(this, 6, 36);
			// Built with both new-password fields and added to the form beside the per-field
			// checks.
			PasswordValidate pwV = new PasswordValidate(first, second);

			Validate vOldPassword = new Validate(oldPasswordEditText);
			vOldPassword.addValidator(notEmptyValidator);
			vOldPassword.addValidator(lengthValidator);

			Validate vFirs = new Validate(first);
			vFirs.addValidator(notEmptyValidator);
			vFirs.addValidator(lengthValidator);

			Validate vSecond = new Validate(second);
			vSecond.addValidator(notEmptyValidator);
			vSecond.addValidator(lengthValidator);

			Form form = new Form();
			form.addValidates(vOldPassword);
			form.addValidates(vFirs);
			form.addValidates(vSecond);
			form.addValidates(pwV);

			if (form.validate()) { 
				final String old_password = aq.id(R.id.et_old).getText().toString().trim();
				// A mismatch with the in-memory password breaks out of the switch, so no request
				// is sent for a wrong old password.
				if(!password.equals(old_password)){
					showToast("密码错误！");
					break;
				}
				final String new_password = aq.id(R.id.et_new).getText().toString().trim();
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("code", userName);
				// At this point the stored password equals the old password the user typed,
				// because the check above has passed.
				dataMap.put("password", password);
				dataMap.put("newpassword", new_password);
				
				String json = NetworkUtils.getJsonData(
						"tkcustchangepassword", dataMap);
				NetWorkCallback cb = new NetWorkCallback(this) {

					@Override
					public void onMySuccess(JSONObject resultJsonObject) {
						showToast("密码修改成功！");
						// The new value is stored only in the success callback, so a failed
						// request leaves later in-app password checks using the old one.
						password = new_password;
						finish();
					}

				};
				NetworkUtils.requestServer(this, NetworkUtils.changePasswordActionUrl, json, cb);
			}
			break;
		}
	}
}
