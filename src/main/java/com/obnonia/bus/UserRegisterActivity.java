/*
 * Collects a new customer's account and personal details, checks them, and posts a tkcustreg
 * registration. onClick runs checkForm first. On failure it shows a toast and scrolls the form
 * back up. Otherwise it hides the keyboard and builds the request map from the trimmed fields plus
 * fixed defaults. On success it shows a toast and finishes so the user can log in.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.validator.IDCardValidator;
import com.obnonia.busreservationclient.validator.LengthValidator;
import com.obnonia.busreservationclient.validator.PasswordValidate;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_user, et_password, et_password_confirm, et_name,
			et_tel, et_idcard, et_email;

	private Button btn_register;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_register);
		initTitle();
		initView();
		initListener();
	}

	private void initView() {
		et_user = (EditText) this.findViewById(R.id.et_idcard_quick);
		et_password = (EditText) this.findViewById(R.id.et_mobile_quick);
		et_password_confirm = (EditText) this
				.findViewById(R.id.et_password_confirm);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_tel = (EditText) this.findViewById(R.id.et_tel);
		et_idcard = (EditText) this.findViewById(R.id.et_idcard);
		et_email = (EditText) this.findViewById(R.id.et_email);
		btn_register = (Button) this.findViewById(R.id.btn_ok);
		scrollView = (ScrollView) this.findViewById(R.id.reg_layout);
	}

	/**
	 * Builds fresh validators on every call and returns Form.validate over all of them. The email
	 * field is not checked at all, and the ID-card field has only IDCardValidator, without the
	 * not-empty check the other fields get.
	 */
	public boolean checkForm() {
		LengthValidator lengthV = new LengthValidator(this, 6, 20);
		LengthValidator lengthV2 = new LengthValidator(this, 6, 36);
		PhoneValidator phoneV = new PhoneValidator(this);
		NotEmptyValidator notEmptyV = new NotEmptyValidator(this);
		IDCardValidator idValidator = new IDCardValidator(this);

		Validate user = new Validate(et_user);
		user.addValidator(notEmptyV);
		user.addValidator(lengthV);

		Validate password = new Validate(et_password);
		password.addValidator(notEmptyV);
		password.addValidator(lengthV2);

		Validate password2 = new Validate(et_password_confirm);
		password2.addValidator(notEmptyV);
		password2.addValidator(lengthV2);

		Validate et_idcardValidate = new Validate(et_idcard);
		et_idcardValidate.addValidator(idValidator);

		// Takes both password fields, so they are checked as a pair on top of each field's own
		// not-empty and 6 to 36 bounds checks.
		PasswordValidate passwordValidate = new PasswordValidate(et_password,
				et_password_confirm);

		Validate phone = new Validate(et_tel);
		phone.addValidator(notEmptyV);
		phone.addValidator(phoneV);

		Validate name = new Validate(et_name);
		name.addValidator(notEmptyV);

		Form form = new Form();
		form.addValidates(user);
		form.addValidates(password);
		form.addValidates(password2);
		form.addValidates(passwordValidate);
		form.addValidates(phone);
		form.addValidates(name);
		form.addValidates(et_idcardValidate);

		return form.validate();
	}

	private void initListener() {
		// Only the register button gets this listener, which is why onClick never looks at the
		// view id.
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!checkForm()) {
			// 输入数据不合法时
			this.showToast("输入数据不合法！");
			// Puts the vertical scroll offset back to 0, the top of the form.
			scrollView.scrollTo(10, 0);
		} else {
			hideSoftKeyboard();
			String code = et_user.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String mobile = et_tel.getText().toString().trim();
			String idcard = et_idcard.getText().toString().trim();
			String email = et_email.getText().toString().trim();
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// The form has no inputs for id, sex, address, QQ or notes, so fixed values are sent
			// for them, with id left empty.
			dataMap.put("id", "");
			dataMap.put("code", code);
			dataMap.put("password", password);
			dataMap.put("name", name);
			dataMap.put("sex", "男");
			dataMap.put("mobile", mobile);
			dataMap.put("idcard", idcard);
			dataMap.put("email", email);
			dataMap.put("addr", "未知");
			dataMap.put("qq", "10000");
			dataMap.put("notes", "暂无备注");
			String json = NetworkUtils.getJsonData("tkcustreg", dataMap);
			NetWorkCallback cb = new NetWorkCallback(this) {
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public String getErrorMessage() {
					return "网络出现错误!";
				}

				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					// Registration does not sign the user in; this screen closes and the user must
					// log in with the new code and password.
					UserRegisterActivity.this.showToast("注册成功，请登录！");
					UserRegisterActivity.this.finish();
				}
			};
			NetworkUtils.requestServer(this, NetworkUtils.regActionURL, json,
					cb);
		}
	}
}
