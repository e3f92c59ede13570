/*
 * Asks HealthWebService in the background to delete the attachment with the given id, with a
 * progress dialog shown from construction to completion. On success it tells the handler which
 * list position to remove.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAttachmentTask extends AsyncTask<String, Void, String> {
    Context context;
    Handler handler;
    String s = "";
    SpotsDialog spotsDialog;
    String organId;
    String remarks;
    String id;
    /**
     * Never sent to the server; it is only echoed back in the success message.
     */
    int position;

    public RemoveAttachmentTask(Handler handler, Context context, String id, int position) {
        super();
        this.context = context;
        this.handler = handler;
        this.id = id;
        this.position = position;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        s = eHealthWebService.RemoveAttachment(id);
        return s;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // A "-1" reply or a null handler ends the task with no message and no toast.
        if (!result.equals("-1") && handler != null) {
            JSONObject reply = null;
            try {
                reply = new JSONObject(result);
                // getString turns a JSON boolean true into "true", so both forms pass. A missing
                // key throws, and the error is only logged.
                String success = reply.getString("success");
                System.out.println("  scsdv   " + success);
                System.out.println("EQEDDS　　　" + position);
                if (success.equals("true")) {
                    // Sends what 2 with position boxed as an Integer, the index the caller
                    // supplied.
                    handler.sendMessage(handler.obtainMessage(2, position));
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
