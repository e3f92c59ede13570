/*
 * Posts a JSON request string to the HealthWebService list call in the background and hands the
 * reply to a handler, with a progress dialog shown from construction until the reply arrives. The
 * type chosen by the caller selects the message code, but failures also go out as what 0. A type 1
 * caller therefore gets every outcome on what 0 and must tell them apart by the object it carries.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class GetListForServerTask extends AsyncTask<String, Void, String> {
    Context context;
    Handler handler;
    String s = "";
    SpotsDialog spotsDialog;
    String organId;
    String remarks;
    int type;

    private String json;

    public GetListForServerTask(Handler handler, Context context, String json, int type) {
        super();
        this.context = context;
        this.handler = handler;
        this.type = type;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
        this.json = json;
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        s = eHealthWebService.GetListForServer(json);
        return s;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // A "-1" reply is sent as what 0 carrying that string itself, not a JSONObject.
        if (result.equals("-1")) {
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(0, result));
        } else {
            // Without a handler, the reply is dropped once the dialog closes.
            if (handler != null) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(result);
                    // Type 1 maps to what 0 and any other type to what 1. A reply that isn't a
                    // JSON object sends what 0 with null instead.
                    if (type == 1)
                        handler.sendMessage(handler.obtainMessage(0, reply));
                    else
                        handler.sendMessage(handler.obtainMessage(1, reply));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0, null));
                }
            }
        }
    }
}
