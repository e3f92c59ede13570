/*
 * Shows the loading dialog, fetches an exam page address on a worker thread, then on the main
 * thread either shows a failure toast or opens that address in the in-app browser.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.BrowserActivity;
import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.webservice.HealthWebService;

/**
 * 获取体检页面地址，并在 BrowserActivity 中打开
 */
public class GetExamineUrlTask extends AsyncTask<String, Void, String> {
    Context context;
    SpotsDialog spotsDialog;
    String phone;

    /**
     * The constructor shows the dialog at once, so it must run on the main thread, and execute
     * should follow straight away or the dialog stays up with nothing running.
     */
    public GetExamineUrlTask(Context context, String phone) {
        super();
        this.context = context;
        this.phone = phone;
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        return eHealthWebService.GetExamineUrl(phone);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // The service returns "-1" on any failure, so this is the only failure check; any other
        // reply is treated as a URL.
        if (result.equals("-1")) {
            Toast.makeText(context, R.string.e_exam_failed, Toast.LENGTH_SHORT).show();
        } else {
            BrowserActivity.createActivity(context, result, context.getString(R.string.e_exam));
        }
    }
}
