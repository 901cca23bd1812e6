/*
 * Shows the logged-in user's details read-only, taking them from the userInfo held by the base
 * activity. The name, phone and ID number are partly masked by the three helpers; the code and
 * email are shown unmasked.
 */
package com.obnonia.bus;

import android.os.Bundle;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_userinfo);
		initTitle();

		// Disabling the fields keeps this screen display-only; nothing here writes changes back.
		aq.id(R.id.et_idcard_quick).getEditText().setEnabled(false);
		aq.id(R.id.et_name).getEditText().setEnabled(false);
		aq.id(R.id.et_tel).getEditText().setEnabled(false);
		aq.id(R.id.et_idcard).getEditText().setEnabled(false);
		aq.id(R.id.et_email).getEditText().setEnabled(false);
		
//		name	String	姓名
//		mobile	String	手机号
//		cerno	String	证件号码
//		email	String	邮箱
		aq.id(R.id.et_idcard_quick).text(userInfo.code);
		aq.id(R.id.et_name).text(hideUserName(userInfo.name));
		aq.id(R.id.et_tel).text(hidePhoneNumber(userInfo.mobile));
		aq.id(R.id.et_idcard).text(hideCardId(userInfo.cerno));
		aq.id(R.id.et_email).text(userInfo.email);
		
	}

	/**
	 * Replaces only the first character with an asterisk, so "Tom" becomes "*om" and a one-letter
	 * name becomes "*". A null or empty name is returned unchanged.
	 */
	public String hideUserName(String name){
		String result = name;
		
		if (name == null || name.length() == 0) {
			return result;
		}
		
		String newStr = name.substring(1);
		result = "*" + newStr;
		
		return result;
	}
	
	/**
	 * Keeps the first 3 and all characters from index 7, so "12345678901" becomes "123****8901".
	 * Numbers shorter than 11 characters, and null, are returned unchanged.
	 */
	public String hidePhoneNumber(String phone){
		
		String result = phone;
		
		if (phone == null || phone.length() < 11) {
			return result;
		}
		
		String first = phone.substring(0, 3);
		String last = phone.substring(7);
		result = first + "****" + last;
		
		return result;
	}
	
	/**
	 * Keeps the first 10 and all characters from index 14, so "ABCDEFGHIJKLMNOPQR" becomes
	 * "ABCDEFGHIJ****OPQR". Values shorter than 18 characters, and null, are returned unchanged.
	 */
	public String hideCardId(String cardId){
		
		String result = cardId;
		
		if (cardId == null || cardId.length() < 18) {
			return result;
		}
		
		String first = cardId.substring(0, 10);
		String last = cardId.substring(14);
		result = first + "****" + last;
		
		return result;
	}
	
}
