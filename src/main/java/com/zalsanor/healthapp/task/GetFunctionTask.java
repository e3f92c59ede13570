/*
 * Fetches the functions offered to a phone number on a worker thread and parses the JSON array
 * with Gson on the main thread. It hands the result to the caller's handler as message what 0,
 * with the list as obj. The dialog is shown in the constructor and closed when the reply arrives.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.javabean.FunctionInfo;
import com.zalsanor.healthapp.webservice.HealthWebService;

import java.util.ArrayList;

/**
 * 查询提供给某手机号的功能，以 what 0 消息把 ArrayList<FunctionInfo> 交给 handler
 */
public class GetFunctionTask extends AsyncTask<String, Void, String> {
    Context context;
    Handler handler;
    SpotsDialog spotsDialog;
    String phone;

    /**
     * Runs on the main thread because it shows the dialog; a null handler is allowed, and then the
     * reply is discarded.
     */
    public GetFunctionTask(Handler handler, Context context, String phone) {
        super();
        this.context = context;
        this.handler = handler;
        this.phone = phone;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        // Returns "-1" on any failure and never returns null, so onPostExecute can call equals on
        // the result directly.
        return eHealthWebService.GetFunction(phone);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // 失败时 handler 收不到消息
        if (!result.equals("-1") && handler != null) {
            // The anonymous TypeToken subclass captures the full generic type, so Gson builds
            // FunctionInfo elements instead of generic maps.
            ArrayList<FunctionInfo> list = new Gson().fromJson(result, new TypeToken<ArrayList<FunctionInfo>>() {
            }.getType());
            handler.sendMessage(handler.obtainMessage(0, list));
        }
    }
}
