/*
 * Runs a ticket lookup by ID number and phone and lists the matching trips. Clicking checks both
 * fields, then sends their trimmed text to the server. Each entry in the reply's "data" array
 * becomes an order holding its station, destination, date and time. The orders are bound to the
 * list view through an adapter; a reply that fails to parse leaves the list as it was.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.QuickSearchAdapter;
import com.obnonia.busreservationclient.bean.QuickSearchOrder;
import com.obnonia.busreservationclient.validator.IDCardValidator;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickSearchTicketActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Both fields are looked up once in onCreate and read on each click, so onCreate must run
     * before onClick.
     */
    private EditText idcardEditText;
    private EditText mobileEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_quicksearch_ticket);
        initTitle();
        idcardEditText = (EditText) findViewById(R.id.et_idcard_quick);
        mobileEditText = (EditText) findViewById(R.id.et_mobile_quick);
        aq.id(R.id.quick_search).clicked(QuickSearchTicketActivity.this);
    }

    /**
     * The view id is not checked, so any view that has this activity as its click listener starts
     * a lookup.
     */
    @Override
    public void onClick(View v) {
        // 快速查票请求
        Validate val = new Validate(idcardEditText);
        // One NotEmptyValidator instance is added to both fields' checks, so the same rule object
        // runs on the ID field and the phone field.
        IDCardValidator idV = new IDCardValidator(this);
        val.addValidator(idV);
        NotEmptyValidator notEmpV = new NotEmptyValidator(this);
        val.addValidator(notEmpV);
        Validate val2 = new Validate(mobileEditText);
        val2.addValidator(notEmpV);
        Form form = new Form();
        form.addValidates(val);
        form.addValidates(val2);
        // The form holds the ID field's checks, the ID-card rule and the not-empty rule, and the
        // phone's not-empty rule. If they fail, a toast is shown and no request is sent.
        if (!form.validate()) {
            showToast("数据不合法！");
            return;
	}
        // Values are trimmed after the form checks pass, so leading or trailing spaces are never
        // sent to the server.
        String cust_cerno = idcardEditText.getText().toString().trim();
        String cust_tel = mobileEditText.getText().toString().trim();
        // The success callback replaces the list's adapter with a new one on each reply, so
        // results from an earlier lookup are dropped rather than merged.
        NetworkRequest.getTkByCerNo(this, cust_cerno, cust_tel,
                new NetWorkCallback(this) {

                    @Override
                    public void onMySuccess(JSONObject resultJsonObject) {
                        try {
                            // getJSONArray throws if "data" is missing or is not an array; the
                            // catch below then skips the adapter update.
                            JSONArray data = resultJsonObject
                                    .getJSONArray("data");
                            List<QuickSearchOrder> orders = new LinkedList<>();
                            // Orders keep the server's order. An empty array still binds an
                            // adapter, which clears earlier results.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                String station_name = obj
                                        .getString("station_name");
                                String dst_name = obj
                                        .getString("dst_name");
                                String sch_date = obj
                                        .getString("sch_date");
                                String sch_time = obj.getString("sch_time");
                                QuickSearchOrder qso = new QuickSearchOrder();
                                qso.station_name = station_name;
                                qso.dst_name = dst_name;
                                qso.sch_date = sch_date;
                                qso.sch_time = sch_time;
                                orders.add(qso);
                            }
                            QuickSearchAdapter quickSearchAdapter = new QuickSearchAdapter(QuickSearchTicketActivity.this,orders);
                            aq.id(R.id.listView1).adapter(quickSearchAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
