/*
 * Base response handler for server calls: it parses each reply as JSON, records the reply's
 * nowtime on the activity, and calls onMySuccess only when the error field is "0", otherwise
 * toasting the server's msg. Transport failures toast msg too, and onFinish hides the progress
 * dialog that requestServer showed.
 */
package com.obnonia.base;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public abstract class NetWorkCallback extends AsyncHttpResponseHandler {









    BaseActivity activity;

    public NetWorkCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * msg starts as the generic retry text and is overwritten by each parsed reply, so onFailure
     * shows whichever value is current.
     */
    public String error, msg = "网络不稳定，请重试！", action;

    public JSONObject resultJsonObject;

    public abstract void onMySuccess(JSONObject resultJsonObject);

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        activity.print(response);



        try {
            resultJsonObject = new JSONObject(response);

            try {
                activity.serverTime = Long.parseLong(JsonUtil.getString(resultJsonObject, "nowtime"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // getString throws if error, msg or action is missing; the outer catch swallows that
            // and onMySuccess is skipped, though onFinish still hides the dialog.
            error = resultJsonObject.getString("error");
            msg = resultJsonObject.getString("msg");
            action = resultJsonObject.getString("action");

            if (!error.equals("0")) {

                activity.showToast(msg);

            } else {
                onMySuccess(resultJsonObject);

            }


            activity.hideProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public String getErrorMessage() {
        return msg;
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        e.printStackTrace();
        activity.showToast(getErrorMessage());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.hideProgressDialog();
    }


}
