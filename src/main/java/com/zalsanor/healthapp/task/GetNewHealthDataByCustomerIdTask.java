/*
 * Fetches a customer's latest health data of one type from HealthWebService in the background,
 * with a progress dialog shown from construction to completion. The reply is parsed as a JSON
 * array and sent with the message code the caller chose.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.javabean.HealthDataInfo;
import com.zalsanor.healthapp.javabean.Needed;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONArray;
import org.json.JSONException;

public class GetNewHealthDataByCustomerIdTask extends AsyncTask<String, Void, String> {
    private String customerId, type;
    private String results;
    private HealthWebService healthWebService;
    private HealthDataInfo healthDataInfo;
    private Needed needed;
    private String suggest, comprehensive;
    private SpotsDialog spotsDialog;
    private Context context;
    Handler handler;
    int code;

    public GetNewHealthDataByCustomerIdTask(Handler handler, int code, String customerId, String type, Context context) {
        this.customerId = customerId;
        this.type = type;
        this.context = context;
        this.handler = handler;
        this.code = code;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        healthWebService = new HealthWebService();
        return healthWebService.GetNewHealthDataByCustomerId(customerId, type);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        spotsDialog.dismiss();
        // A "-1" reply sends no message, so the caller hears nothing about that failure.
        if (!"-1".equals(s)) {
            if (handler != null) {
                JSONArray array = null;
                try {
                    array = new JSONArray(s);
                    handler.sendMessage(handler.obtainMessage(code, array));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that isn't a JSON array arrives under the same code with a null obj,
                    // so receivers must check for null before using it.
                    handler.sendMessage(handler.obtainMessage(code, null));
                }
            }
        }
    }
}
