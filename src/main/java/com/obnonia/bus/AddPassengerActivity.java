/*
 * Form screen that adds or edits a frequent passenger. Callers set the static passenger and
 * editMode before starting it. In edit mode, onCreate fills the fields from passenger. onClick
 * sends the form through the tkaddcontact action, where an empty id adds a contact and the
 * passenger's id edits one. addPassenger sends the same request straight from a Passenger object.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddPassengerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when editMode is true, and a null passenger then fails in onCreate; both fields
     * are static, so they stay set for later launches until a caller changes them.
     */
    public static Passenger passenger;
    public static boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activtiy_add_passenger);
        initTitle();
        if (editMode) {
            aq.id(R.id.add_person).text("提交编辑");
            aq.id(R.id.tv_title).text("编辑乘车人");
            aq.id(R.id.et_name).text(passenger.name);
            aq.id(R.id.et_tel).text(passenger.mobile);
            aq.id(R.id.et_idcard).text(passenger.cerno);
        } else {
            aq.id(R.id.add_person).text("添加乘车人");
            aq.id(R.id.tv_title).text("添加乘车人");
        }
        aq.id(R.id.add_person).clicked(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_person: {

                String name = aq.id(R.id.et_name).getText().toString().trim();
                String tel = aq.id(R.id.et_tel).getText().toString().trim();
                String idcard = aq.id(R.id.et_idcard).getText().toString().trim();

                // All three fields, including the phone number, must be non-empty after trimming.
                if (name.length() == 0 || idcard.length() == 0 || tel.length() == 0) {
                    showToast("乘车人姓名和身份证号不能为空！");
                    return;
                }


                Map<String, String> map = new HashMap<>();
                // id stays empty for a new passenger and is overwritten with passenger.id below in
                // edit mode; certype and notes are sent empty and addr as a fixed text.
                map.put("id", "");
                map.put("custid", custid);
                map.put("name", name);
                map.put("mobile", tel);
                map.put("certype", "");
                map.put("cerno", idcard);
                map.put("addr", "地址");
                map.put("notes", "");
                if (editMode) {
                    map.put("id", passenger.id);
                }
                String data = NetworkUtils.getJsonData(NetworkUtils.tkaddcontactACTION, map);

                NetworkUtils.requestServer(this, NetworkUtils.tkaddcontactActionURL, data, new NetWorkCallback(this) {
                    @Override
                    public void onMySuccess(JSONObject resultJsonObject) {
                        showToast("乘车人操作成功！");
                        finish();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the passenger as a new contact with an empty id and no check of its fields; success
     * does nothing here, while failures still toast through NetWorkCallback.
     */
    public void addPassenger(Passenger passenger) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "");
        map.put("custid", custid);
        map.put("name", passenger.name);
        map.put("mobile", passenger.mobile);
        map.put("certype", "");
        map.put("cerno", passenger.cerno);
        map.put("addr", "地址");
        map.put("notes", "");

        String data = NetworkUtils.getJsonData(NetworkUtils.tkaddcontactACTION, map);

        NetworkUtils.requestServer(this, NetworkUtils.tkaddcontactActionURL, data, new NetWorkCallback(this) {
            @Override
            public void onMySuccess(JSONObject resultJsonObject) {

            }
        });
    }
}
