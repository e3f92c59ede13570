/*
 * Looks up drugs by id, category or keyword on a worker thread, then parses the reply into a
 * JSONObject on the main thread. Unlike GetFunctionTask, it always sends a message when a handler
 * is present, so the receiver must expect a null obj.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按药品编号、分类或关键字查询药品，应答以 what 1 消息交给 handler（失败时 obj 为 null）
 */
public class GetInfoByIdOrNameTask extends AsyncTask<String, Void, String> {
    Context context;
    Handler handler;
    SpotsDialog spotsDialog;
    String drugId;
    String sortId;
    String name;

    /**
     * Any of the three criteria may be null; HealthWebService sends a null as an empty form value.
     */
    public GetInfoByIdOrNameTask(Handler handler, Context context, String drugId, String sortId, String name) {
        super();
        this.context = context;
        this.handler = handler;
        this.drugId = drugId;
        this.sortId = sortId;
        this.name = name;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        return eHealthWebService.GetInfoByIdOrName(drugId, sortId, name);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        if (handler != null) {
            // Stays null both for the service's "-1" and for a reply that isn't a JSON object, so
            // the receiver can't tell these two cases apart.
            JSONObject object = null;
            try {
                if (!result.equals("-1"))
                    object = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendMessage(handler.obtainMessage(1, object));
        }
    }
}
