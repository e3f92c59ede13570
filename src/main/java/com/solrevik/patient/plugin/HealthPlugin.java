/*
 * Opens the health module's native screens for the web layer and, in one case, gathers the patient
 * profile. Most entry points pass a phone number and a screen code to TransferUitl and answer the
 * JavaScript callback at once with an empty object. getPersonInfo instead reads the stored
 * user_info JSON, posts a patient lookup, forwards the reply with the caller's fields to
 * TransferUitl, and answers only when a message reaches the Handler it handed over.
 */
package com.solrevik.patient.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.manager.RequestManager;
import com.google.gson.JsonObject;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.JsonUtil;
import com.zalsanor.healthapp.javabean.FunctionInfo;
import com.zalsanor.healthapp.utils.PreferenceUtils;
import com.zalsanor.healthapp.utils.TransferUitl;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthPlugin extends StandardFeature {
    private static final String tag = "HealthPlugin";

    /**
     * Opens the doctor tool screen for the phone number in array[1]; the callback fires straight
     * after the launch, not when the screen closes.
     */
    public void danan(IWebview pWebview, JSONArray array){
        final Context context = mApplicationContext;
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        final String phone = array.optString(1);
        Activity activity = pWebview.getActivity();
        TransferUitl.showActivity(activity, phone, TransferUitl.doctorToolActivity);
        JSUtil.execCallback(pWebview, CallBackID, retJSONObj.toString(), JSUtil.OK, false);
    }

    public void showActivity(IWebview pWebview, JSONArray array){
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        final String phone = array.optString(1);
        // array[2] is the screen code itself; optInt gives 0 when it is absent or not a number.
        int showType = array.optInt(2);
        Activity activity = pWebview.getActivity();
        TransferUitl.showActivity(activity, phone, showType);
        JSUtil.execCallback(pWebview, CallBackID, retJSONObj.toString(), JSUtil.OK, false);
    }

    public void showDeviceActivity(IWebview pWebview, JSONArray array){
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        try {
            // array[1] must be a JSON array string of [type, phone, patientId, address, code];
            // getString and getInt throw on a missing or mistyped slot, and then no callback is
            // sent.
            final JSONArray newArray = new JSONArray(array.optString(1));
            String activityType = newArray.getString(0);
            String phoneNum = newArray.getString(1);
            String patientId = newArray.getString(2);
            String address = newArray.getString(3);
            int showType = newArray.getInt(4);
            // The address is saved in preferences before the screen is launched.
            PreferenceUtils.setPrefString(pWebview.getContext(), "Address", address);
            TransferUitl.showActivity(pWebview.getActivity(), phoneNum, showType);
            JSUtil.execCallback(pWebview, CallBackID, retJSONObj.toString(), JSUtil.OK, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * array[0] is the callback id and array[1] a JSON array string of [name, gender, birthday,
     * phone, patientId, address, head image]; these caller fields, not the stored profile, are
     * what TransferUitl receives.
     */
    public void getPersonInfo(IWebview pWebview, JSONArray array){
        final Context context = mApplicationContext;
        final String CallBackID = array.optString(0);//回调方法id
        final String phone = array.optString(1);
        final Activity activity = pWebview.getActivity();
        final Map<String, Object> map=new HashMap<String, Object>();
        // Created on the calling thread, so handleMessage runs on that thread's looper. Only
        // message 0 with a non-null list is answered, with status 1 for a non-empty list and 0 for
        // an empty one, both flagged OK.
        final Handler handler = new Handler(){
            ArrayList<FunctionInfo> arrayList = new ArrayList<FunctionInfo>() ;
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if(msg.obj!=null){
                            arrayList = (ArrayList<FunctionInfo>) msg.obj;
                            if(arrayList.size()!=0){
                                map.put("status", 1);
                                map.put("message", arrayList);
                                JSUtil.execCallback(pWebview, CallBackID, JsonUtil.toJson(map), JSUtil.OK, false);
                            }else{
                                map.put("status", 0);
                                map.put("message", arrayList);
                                JSUtil.execCallback(pWebview, CallBackID, JsonUtil.toJson(map), JSUtil.OK, false);
                            }
                        }
                        break;
                }
            }
        };

        String info = SharedPreferencesUtils.getStringInfo(pWebview.getContext(), "user_info", "");
        try {
            JSONObject jsonObj=new JSONObject(info);
            String isComplete = jsonObj.getString("isComplete");
            // Nothing is sent back unless isComplete is the text "1"; a stored profile that is not
            // valid JSON or lacks isComplete ends in the catch, again with no callback.
            if (isComplete != null && !isComplete.equals("null")) {
                if (isComplete.equals("1")) {
                    // getString and getInt throw when memberName, phone, sex or birthday is
                    // absent, so these reads also gate the request; faceMarkUrl may be missing.
                    final String CustomerName = jsonObj.getString("memberName");
                    final String memberPhone = jsonObj.getString("phone");
                    final int Gender = jsonObj.getInt("sex");
                    final String headimage = jsonObj.optString("faceMarkUrl");
                    final String Birthday = jsonObj.getString("birthday");
                    RequestManager.RequestListener requestListener=new RequestManager.RequestListener() {
                        @Override
                        public void onRequest() {

                        }

                        @Override
                        public void onSuccess(String response, Map<String, String> headers, String url, int action) {
                            String shouzhenrens=response;
                            JSONObject obj = null;
                            String patientId= null;
                            String address= null;
                            try {
                                obj = new JSONObject(shouzhenrens);
                                // From the first record of data, patientId and address are read
                                // and addressExt is appended when non-empty, e.g. "A" plus "12"
                                // gives "A12"; these values are only written to the log.
                                patientId= obj.getJSONArray("data").getJSONObject(0).getString("patientId");
                                address= obj.getJSONArray("data").getJSONObject(0).getString("address");
                                String addressExt=obj.getJSONArray("data").getJSONObject(0).getString("addressExt");
                                if(addressExt!=null&&!addressExt.equals("")){
                                    address+=addressExt;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("obj", obj+"");
                            Log.i("patientId", patientId+"");
                            Log.i("address", address+"");
                            try {
                                final JSONArray newArray = new JSONArray(array.optString(1));
                                String customerName = newArray.getString(0);
                                String gender = newArray.getString(1);
                                String birthday = newArray.getString(2);
                                String phoneNumber = newArray.getString(3);
                                String patientIds = newArray.getString(4);
                                String addresss = newArray.getString(5);
                                String headimage = newArray.getString(6);
                                // The whole reply text is passed on unparsed alongside the
                                // caller's fields, together with the handler that produces the
                                // JavaScript answer.
                                TransferUitl.getPersonInfo(handler, activity, customerName, gender, birthday, phoneNumber,
                                        shouzhenrens, patientIds, addresss,headimage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error, String detail, int action) {
                            // A failed request is still reported with the OK flag; status 0 and
                            // the error text tell the web layer it failed.
                            map.put("status", 0);
                            map.put("message", error);
                            JSUtil.execCallback(pWebview, CallBackID, JsonUtil.toJson(map), JSUtil.OK, false);
                        }
                    };
                    // The map starts empty, so RequestByPost sends only the stored token when one
                    // exists.
                    Map<String, String> param = new HashMap<String, String>();
                    RequestApi.getInstance().RequestByPost("http://ios.patient-server.example:8202/appserver/patient/selectPatient.json", param, requestListener, 15);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void jiankang(IWebview pWebview, JSONArray array){
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        final String type= array.optString(1);
        final String mobile=array.optString(2);
        Activity activity=pWebview.getActivity();
        int tempType = 0;
        // array[1] is the type and array[2] the mobile number; type "1" selects the health data
        // screen and "2" the health record screen, and any other value leaves code 0.
        if("1".equals(type)){
            tempType = TransferUitl.healthData;
        }else if("2".equals(type)){
            tempType = TransferUitl.healthRecord;
        }
        TransferUitl.showActivity(activity, mobile, tempType);
        JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
    }

    /**
     * array[1] is the page title and array[2] the URL shown in an in-app web page; the callback
     * fires right after it opens.
     */
    public void showWeb(IWebview pWebview, JSONArray array){
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        final String title= array.optString(1);
        final String url=array.optString(2);
        Activity activity=pWebview.getActivity();
        TransferUitl.showHtml5(activity, url, title);
        JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
    }

    private void getPersonInfo(final String phone_num, final String CustomerName, final String Gender, final String Birthday){
        Handler handler = new Handler(){

        };
    }
    /**
     * Opens the exam screen for the phone number in array[1]; the callback fires right after the
     * launch.
     */
    public void peixun(IWebview pWebview, JSONArray array){
        JsonObject retJSONObj = new JsonObject();
        String CallBackID = array.optString(0);//回调方法id
        final String phone_num= array.optString(1);
        final int type=array.optInt(2);
        Activity activity=pWebview.getActivity();
        TransferUitl.showExam(activity, phone_num);
        JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
    }

}
