/*
 * Uploads a client attachment described by UploadClientAttachmentInfo through HealthWebService in
 * the background, with a progress dialog shown from construction until the reply arrives.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.javabean.UploadClientAttachmentInfo;
import com.zalsanor.healthapp.webservice.HealthWebService;

import java.util.List;

public class UploadClientAttachmentTask extends AsyncTask<String, Void, String> {

    Context context;
    Handler handler;
    String s = "";
    SpotsDialog spotsDialog;
    String organId;
    String remarks;
    List<String> bitmapBase64list;
    /**
     * Passed whole to the web service; this task reads none of its fields.
     */
    UploadClientAttachmentInfo uploadClientAttachment;

    public UploadClientAttachmentTask(Handler handler, Context context, UploadClientAttachmentInfo uploadClientAttachment) {
        super();
        this.context = context;
        this.uploadClientAttachment = uploadClientAttachment;
        this.handler = handler;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        s = eHealthWebService.SetUploadClientAttachment(uploadClientAttachment);
        return s;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // Both "-1" and "1" go out as what 0 with the reply string as obj, so receivers tell
        // failure from success by that string. "-1" also shows a failure toast.
        if (result.equals("-1")) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(0, result));
        } else if ("1".equals(result)) {
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(0, result));
        }
    }
}
