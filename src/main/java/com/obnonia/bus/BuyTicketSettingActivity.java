/*
 * Collects the passenger's name, ID number and phone, plus full, half and free ticket counts for
 * the static busTrip. It then asks the server to create the order and passes the result to
 * BuyTicketConfirmAndPayActivity through that class's static fields. The three count spinners and
 * the saved-contacts spinner all report to onItemSelected, which stores the counts or fills the
 * form from a chosen contact. Tapping OK requires login, checks the counts and validates the
 * fields, may save the passenger as a contact, then calls tkSetOrder2. Its reply becomes a
 * ServerOrder, and orderOver copies the first ticket's details onward; busTrip must be set before
 * this activity starts.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NDSpinner;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.ContactsListAdapter;
import com.obnonia.busreservationclient.bean.BusTrip;
import com.obnonia.busreservationclient.bean.Passenger;
import com.obnonia.busreservationclient.bean.ServerOrder;
import com.obnonia.busreservationclient.bean.Ticket;
import com.obnonia.busreservationclient.validator.IDCardValidator;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订票设置-填写姓名、身份证、电话号码、选择票张数
 */
public class BuyTicketSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	/**
	 * Set only by the create-order callback; orderOver treats null as a failed order.
	 */
	public ServerOrder currentServerOrder;
	public static BusTrip busTrip;
	/**
	 * How many entries each count spinner offers: positions 0 to max-1, so with 4 each ticket type
	 * can be set from 0 to 3.
	 */
	public static int max = 4;
	private Spinner fullSpinner, halfSpinner, freeSpinner;
	/** 添加，引用选择一个就把它设置不能保存 */
	private boolean notToAdd = false;
	/**
	 * Each count equals the selected spinner position, since configSpinner labels position i with
	 * i tickets.
	 */
	private int fullCount = 0;
	private int halfCount = 0;
	private int freeCount = 0;
	public String userName, idcard, phoneNumber;
	private Passenger cinfo;
	private NDSpinner contactsSpinner;
	/**
	 * Last contact chosen in the spinner; onResume refills the form from it when the screen
	 * returns.
	 */
	Passenger currentPassenger;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_tickets_setting);
		initTitle();
		fullSpinner = (Spinner) findViewById(R.id.fulll_count);
		halfSpinner = (Spinner) findViewById(R.id.half_count);
		freeSpinner = (Spinner) findViewById(R.id.free_count);
		configSpinner(fullSpinner, max);
		configSpinner(halfSpinner, max);
		configSpinner(freeSpinner, max);
		aq.id(R.id.add_person).clicked(this);
		aq.id(R.id.btn_ok).clicked(this);

		contactsSpinner = (NDSpinner) this.findViewById(R.id.contacts_spinner);
		setContacts(contactsSpinner);

		aq.id(R.id.buy_ticket_info).clicked(this);

	}

	protected void onResume() {
		super.onResume();
		if (currentPassenger != null) {
			initContactsInfo(currentPassenger);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds the passengers list to contactsSpinner and hides the spinner when that list is empty.
	 */
	public void setContacts(Spinner sp) {
		ContactsListAdapter adapter = new ContactsListAdapter(this, passengers);
		contactsSpinner.setAdapter(adapter);
		contactsSpinner.setOnItemSelectedListener(this);
		if (passengers.size() == 0) {
			contactsSpinner.setVisibility(View.GONE);
		} else {
			contactsSpinner.setVisibility(View.VISIBLE);
		}
	}

	public void initContactsInfo(Passenger ci) {
		aq.id(R.id.et_name).text(ci.name);
		aq.id(R.id.et_tel).text(ci.mobile);
		aq.id(R.id.et_idcard).text(ci.cerno);
	}

	public void clearContactInfo() {
		aq.id(R.id.et_name).text("");
		aq.id(R.id.et_tel).text("");
		aq.id(R.id.et_idcard).text("");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Without login the user is sent to the login screen and nothing is submitted.
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
				return;
			}
			// Free tickets may not exceed full tickets, and at least one full or half ticket is
			// needed. For example, full 0, half 2, free 0 passes, while full 1, free 2 is
			// rejected; each rejection breaks out before validation.
			if (fullCount < freeCount) {
				showToast("免费票数量不能大于成人票数！");
				break;
			} else if (fullCount == 0 && halfCount == 0) {
				showToast("购票数量不能为0!");
				break;
			}
			Validate username_val = new Validate(aq.id(R.id.et_name).getEditText());
			Validate username_idcard = new Validate(aq.id(R.id.et_idcard).getEditText());
			Validate username_tel = new Validate(aq.id(R.id.et_tel).getEditText());

			// One NotEmptyValidator instance is shared by all three fields; the ID field also gets
			// IDCardValidator.
			NotEmptyValidator notEmptyValidator = new NotEmptyValidator(this);
			username_val.addValidator(notEmptyValidator);
			username_idcard.addValidator(notEmptyValidator);
			username_tel.addValidator(notEmptyValidator);

			// 身份证号验证
			username_idcard.addValidator(new IDCardValidator(this));

			Form form = new Form();
			form.addValidates(username_idcard);
			form.addValidates(username_val);
			form.addValidates(username_tel);
			// All three fields must pass before any value is read or sent.
			if (form.validate()) {
				userName = aq.id(R.id.et_name).getText().toString().trim();
				idcard = aq.id(R.id.et_idcard).getText().toString().trim();
				phoneNumber = aq.id(R.id.et_tel).getText().toString().trim();
				cinfo = new Passenger();
				cinfo.name = userName;
				cinfo.cerno = idcard;
				cinfo.mobile = phoneNumber;

				// A contact picked from the spinner is not re-added; typed details are saved by
				// addPassenger, whose request is sent without waiting, alongside the order
				// request.
				if (!notToAdd) {
					addPassenger(cinfo);
				}
				// On success each element of data becomes a Ticket in a new ServerOrder that
				// carries cinfo, and orderOver continues from there.
				tkSetOrder2(fullCount, halfCount, freeCount, new NetWorkCallback(this) {

					@Override
					public void onMySuccess(JSONObject resultJsonObject) {
						ServerOrder serverOrder = new ServerOrder();
						try {
							serverOrder.cinfo = cinfo;
							JSONArray array = resultJsonObject.getJSONArray("data");

							for (int index = 0; index < array.length(); index++) {
								Ticket ticket = new Ticket();
								JSONObject obj = array.getJSONObject(index);
								ticket.init(obj);

								serverOrder.tickets.add(ticket);

							}
							currentServerOrder = serverOrder;

							orderOver();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

			}

			break;
		case R.id.buy_ticket_info:
			gotoActivity(BuyTicketTips.class, false);
			break;
		case R.id.add_person:
			clearContactInfo();
			notToAdd = false;
			break;
		default:
			break;
		}

	}

	// 订票结束
	public void orderOver() {
		if (currentServerOrder == null) {
			showToast("数据有误！请重新操作！");
		} else {
			try {
				// get(0) throws when the reply held no tickets, and the catch turns that into a
				// toast instead of opening the confirm screen. Station name and code come from
				// busTrip, while destination, transid, date and time come from the first ticket,
				// and ticketCount is the reply's ticket list size.
				Ticket t = currentServerOrder.tickets.get(0);
				BuyTicketConfirmAndPayActivity.stname = busTrip.schstationname;
				BuyTicketConfirmAndPayActivity.nddstname = t.nddstname;
				BuyTicketConfirmAndPayActivity.stcode = busTrip.schstationcode;
				BuyTicketConfirmAndPayActivity.ndtktransid = t.ndtktransid;
				BuyTicketConfirmAndPayActivity.ticketCount = currentServerOrder.tickets.size();
				BuyTicketConfirmAndPayActivity.ndschdate = t.ndschdate;
				BuyTicketConfirmAndPayActivity.ndschtime = t.ndschtime;
				BuyTicketConfirmAndPayActivity.personName = currentServerOrder.cinfo.name;
				BuyTicketConfirmAndPayActivity.personTel = currentServerOrder.cinfo.mobile;
				BuyTicketConfirmAndPayActivity.personIdcard = currentServerOrder.cinfo.cerno;
				gotoActivity(BuyTicketConfirmAndPayActivity.class, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("订票数量不能小于0！请重新操作！");
			}
		}
	}

	public void configSpinner(Spinner sp, int count) {
		// For count 4 the labels are "0张" to "3张", so a position is the ticket count it shows,
		// which onItemSelected relies on.
		String[] values = new String[count];
		for (int i = 0; i < values.length; i++) {
			values[i] = i + "张";
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(this);
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// The sender's view id picks which state to update; all four spinners share this listener.
		switch (parent.getId()) {
		case R.id.fulll_count:
			print("full:" + position);
			fullCount = position;
			break;
		case R.id.half_count:
			print("half:" + position);
			halfCount = position;
			// The child tips show whenever at least one half ticket is chosen.
			if (halfCount != 0) {
				aq.id(R.id.buy_child_tips).visible();
			} else {
				aq.id(R.id.buy_child_tips).gone();
			}
			break;
		case R.id.free_count:
			print("free:" + position);
			freeCount = position;
			// Only a warning: the selection stays, and btn_ok repeats the check because fullCount
			// may still change.
			if (freeCount > fullCount) {
				showToast("免费票数量不能大于成人票数！");
			}
			break;
		case R.id.contacts_spinner:
			print("contacts:" + position);
			// Picking a contact fills the form, keeps it for onResume, and sets notToAdd so it is
			// not saved again.
			Passenger ci = (Passenger) contactsSpinner.getAdapter().getItem(position);
			initContactsInfo(ci);
			currentPassenger = ci;
			notToAdd = true;
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
		System.out.println("nothing");
	}

	/***************************************************************************
	 * begin#tksetorder2 生成订票单2（普通票、折扣票 ）
	 **************************************************************************/
	private void tkSetOrder2(int fullcount, int halfcount, int fullfree, NetWorkCallback cb) {
		// Builds the create-order request from busTrip and the validated form fields; fullfree is
		// sent both as stunum and as child, and busTrip.json carries the whole trip record.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("startstation", busTrip.schstationcode);
		dataMap.put("schdate", busTrip.schdate);
		dataMap.put("schcode", busTrip.schlocalcode);
		dataMap.put("custid", custid);
		dataMap.put("custtel", phoneNumber);
		dataMap.put("custname", userName);
		dataMap.put("custcerno", idcard);
		dataMap.put("dstnode", busTrip.schnodecode);// 获取订票的目的站站码
		dataMap.put("flag", "1");
		dataMap.put("fullnum", fullcount + "");
		dataMap.put("halfnum", halfcount + "");
		dataMap.put("stunum", fullfree + "");
		dataMap.put("child", fullfree + "");
		dataMap.put("schmode", busTrip.schmode);
		dataMap.put("schbustype", busTrip.schbustype);// 获取班次类型
		dataMap.put("stationname", busTrip.schstationname);// 获取起始站名
		dataMap.put("name", "");
		dataMap.put("phone", "");
		dataMap.put("sch_info", busTrip.json);// 班次信息json串
		String json = NetworkUtils.getJsonData(NetworkUtils.createOrderAction2, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.createOrderActionURL2, json, cb);
	}

	/***************************************************************************
	 * endbegin#tksetorder2
	 **************************************************************************/

	// 添加
	public void addPassenger(Passenger p) {
		// Saves the passenger as a contact under custid with empty id and certype; the reply's
		// content is not used.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("id", "");
		dataMap.put("custid", custid);
		dataMap.put("name", p.name);
		dataMap.put("mobile", p.mobile);
		dataMap.put("certype", "");
		dataMap.put("cerno", p.cerno);
		dataMap.put("addr", "地址");
		dataMap.put("notes", "");
		String json = NetworkUtils.getJsonData(NetworkUtils.tkaddcontactACTION, dataMap);
		this.hideProgressDialog();
		NetworkUtils.requestServer(this, NetworkUtils.tkaddcontactActionURL, json, new NetWorkCallback(this) {

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
			}
		});
	}

}
