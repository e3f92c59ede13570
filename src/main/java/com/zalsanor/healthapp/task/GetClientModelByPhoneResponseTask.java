/*
 * Sends a customer's name, gender, birthday, phone number and GUID to HealthWebService in the
 * background, showing a progress dialog from construction until the reply arrives. A "-1" reply
 * only shows a failure toast. Any other reply is parsed into PersonInfo, and the ID, name, gender,
 * birth date and phone of its first data entry are saved to preferences before the caller is
 * notified.
 */
package com.zalsanor.healthapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.zalsanor.healthapp.dialog.SpotsDialog;
import com.zalsanor.healthapp.javabean.PersonInfo;
import com.zalsanor.healthapp.utils.AnalysisJson;
import com.zalsanor.healthapp.utils.PreferenceUtils;
import com.zalsanor.healthapp.utils.TransferUitl;
import com.zalsanor.healthapp.webservice.HealthWebService;

public class GetClientModelByPhoneResponseTask extends AsyncTask<String, Void, String> {
    Context context;
    Handler handler;
    /**
     * Holds the reply; doInBackground both stores it and returns it.
     */
    String s = "";
    SpotsDialog spotsDialog;

    private String CustomerName;
    private String Gender;
    private String Birthday;
    String PhoneNumber;
    String GUID;

    public GetClientModelByPhoneResponseTask(Handler handler, Context context, String CustomerName, String Gender, String Birthday, String PhoneNumber, String GUID) {
        super();
        this.context = context;
        this.handler = handler;
        this.CustomerName = CustomerName;
        this.Gender = Gender;
        this.Birthday = Birthday;
        this.PhoneNumber = PhoneNumber;
        this.GUID = GUID;
        // The dialog appears when the task is created, not when it is executed, and it is
        // dismissed only in onPostExecute.
        spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
    }

    /**
     * Ignores params; all input comes from the constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        HealthWebService eHealthWebService = new HealthWebService();
        s = eHealthWebService.GetClientModelByPhoneNEW(CustomerName, Gender, Birthday, PhoneNumber, GUID);
        return s;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        spotsDialog.dismiss();
        // Checked before parsing, so every reply other than "-1" is treated as JSON.
        if (result.equals("-1")) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
        } else {
            PersonInfo personInfo = AnalysisJson.json2Bean(result, PersonInfo.class);
            // If parsing gives nothing, or data is null or empty, the task ends silently with no
            // preferences saved and no message sent.
            if (personInfo != null && personInfo.data != null && !personInfo.data.isEmpty()) {
                // Only the first entry is used; any later entries are ignored.
                PersonInfo.Data data = personInfo.data.get(0);
                if (data != null) {
                    PreferenceUtils.setPrefString(context, "Customer_ID", data.Customer_ID);
                    PreferenceUtils.setPrefString(context, "Customer_Name", data.Customer_Name);
                    PreferenceUtils.setPrefString(context, "Gender", data.Gender);
                    PreferenceUtils.setPrefString(context, "Birth", data.Birth);
                    PreferenceUtils.setPrefString(context, "Phone_Number", data.Phone_Number);
                    // With a handler, it sends what 1 with the raw response string. Without one,
                    // TransferUitl opens the device screen with the phone number.
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(1, result));
                    else
                        TransferUitl.showActivity(context, data.Phone_Number, TransferUitl.addDeviceActivity);
                }
            }
        }
    }
}
