/*
 * Static helpers that open app screens and load patient profile data. showHtml5, showExam,
 * showDeviceActivity and getPersonInfo first check NetworkController.isNetConnecting and show a
 * no-network toast instead of going on. showActivity maps an int type code to an activity class
 * and passes the phone number as an extra. showDeviceActivity and getPersonInfo store profile
 * fields in PreferenceUtils and start a background head-image download when the image URL has
 * changed. They then turn a numeric birthday into yyyy-MM-dd and run the network tasks.
 */
package com.zalsanor.healthapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.AddDeviceActivity;
import com.zalsanor.healthapp.BrowserActivity;
import com.zalsanor.healthapp.DoctorToolActivity;
import com.zalsanor.healthapp.HealthDataActivity;
import com.zalsanor.healthapp.HealthRecordActivity;
import com.zalsanor.healthapp.MedicationManageActivity;
import com.zalsanor.healthapp.OneClinicalGuideActivity;
import com.zalsanor.healthapp.task.GetClientModelByPhoneResponseTask;
import com.zalsanor.healthapp.task.GetExamineUrlTask;
import com.zalsanor.healthapp.task.GetFunctionTask;

import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class TransferUitl {

    /**
     * Type codes matched by showActivity; each selects one target activity class.
     */
    public static int healthData = 1;
    public static int healthRecord = 2;
    public static int medicationManage = 5;
    public static int clinicalGuide = 6;
    public static int addDeviceActivity = 7;
    public static int doctorToolActivity = 8;



    //用于跳转Html5页面
    public static void showHtml5(Context context, String url, String title) {
        if (!NetworkController.isNetConnecting(context)) {
            Toast.makeText(context, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        BrowserActivity.createActivity(context, url, title);
    }
    //用于跳转本地界面
    public static void showActivity(Context context, String phone_num, int type) {
        Intent intent = new Intent();
        // These are separate ifs rather than else-if, but the codes are distinct, so at most one
        // setClass runs.
        if (type == healthData) {
            intent.setClass(context,
                    HealthDataActivity.class);
        }
        if (type == healthRecord) {
            intent.setClass(context,
                    HealthRecordActivity.class);
        }
        if (type == medicationManage) {
            intent.setClass(context,
                    MedicationManageActivity.class);
        }
        if (type == clinicalGuide) {
            intent.setClass(context,
                    OneClinicalGuideActivity.class);
        }
        if (type == addDeviceActivity) {
            intent.setClass(context,
                    AddDeviceActivity.class);
        }
        if (type == doctorToolActivity) {
            intent.setClass(context,
                    DoctorToolActivity.class);
        }
        intent.putExtra("phone_num", phone_num);
        context.startActivity(intent);
    }

    //用于跳转带设备界面
    public static void showDeviceActivity(Context context, String phone_num, int type, String CustomerName,
                                          String Gender, String Birthday, String shouzhenrens, String GUID, String address,String headimage) {
        if (!NetworkController.isNetConnecting(context)) {
            Toast.makeText(context, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            return;
        }


        PreferenceUtils.setPrefString(context, "shouzhenrens", shouzhenrens);
        PreferenceUtils.setPrefString(context, "Address", address);

        // The previously saved URL, or empty when none was stored, is compared with the new one so
        // an unchanged image is not downloaded again.
        String headimageyuan = PreferenceUtils.getPrefString(context, "headimage", "");

        // The new URL is saved before the download finishes, so a second call with the same URL
        // skips downloading; an empty URL is saved but never fetched.
        if (!headimageyuan.equals(headimage)) {
            PreferenceUtils.setPrefString(context, "headimage", headimage);
            if (!headimage.equals("")) {
                headimage64(context, headimage);
            }
        }
        String date = getDate(Birthday);

        // No handler here, unlike getPersonInfo, so the task gets null for it.
        GetClientModelByPhoneResponseTask t = new GetClientModelByPhoneResponseTask(null, context,
                CustomerName, Gender, date, phone_num, GUID);
        t.execute();


    }

    //获取体检页面地址
    public static void showExam(Context context, String phone_num) {
        if (!NetworkController.isNetConnecting(context)) {
            Toast.makeText(context, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        GetExamineUrlTask t = new GetExamineUrlTask(context, phone_num);
        t.execute();
    }


    /**
     * 保存个人信息并请求用户资料与功能列表
     *
     * @param CustomerName
     * @param Gender
     * @param Birthday
     * @param PhoneNumber
     * @param shouzhenrens
     * @param address
     * @param headimage
     */
    public static void getPersonInfo(Handler handler, Context context, String CustomerName,
                                     String Gender, String Birthday, String PhoneNumber, String shouzhenrens, String GUID, String address, String headimage) {

        if (!NetworkController.isNetConnecting(context)) {
            Toast.makeText(context, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        PreferenceUtils.setPrefString(context, "shouzhenrens", shouzhenrens);
        PreferenceUtils.setPrefString(context, "Address", address);

        String headimageyuan = PreferenceUtils.getPrefString(context, "headimage", "");

        if (!headimageyuan.equals(headimage)) {
            PreferenceUtils.setPrefString(context, "headimage", headimage);
            if (!headimage.equals("")) {
                headimage64(context, headimage);
            }
        }

        String date = getDate(Birthday);

        // Both tasks share the caller's handler and run independently after execute.
        GetClientModelByPhoneResponseTask t = new GetClientModelByPhoneResponseTask(handler, context,
                CustomerName, Gender, date, PhoneNumber, GUID);
        t.execute();

        GetFunctionTask functionTask = new GetFunctionTask(handler, context, PhoneNumber);
        functionTask.execute();
    }


    // 后台下载头像并转为base64保存
    private static void headimage64(final Context context, final String imageUrl) {
        // Network I/O runs on a new thread, and only the preference write goes back to the UI
        // thread. That hand-off requires context to be an Activity because of the cast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmapFromURL(imageUrl);
                // If the download failed, bitmap is null, and so is the Base64 string saved under
                // headimage64.
                final String headimage64 = BitmapBase.bitmapToBase64(bitmap);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtils.setPrefString(context, "headimage64", headimage64);
                    }
                });

            }

        }).start();
    }

    public static Bitmap getBitmapFromURL(String url) {
        Bitmap bitmap = null;
        try {

            System.out.println("@@@@@@@@@@@@@@@@@@@@@");
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            option.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes the first one.
            InputStream in = new URL(url).openStream();
            BitmapFactory.decodeStream(in, null, option);
            in.close();
            int ow = option.outWidth;
            int oh = option.outHeight;
            // Halves the longer side until another halving would drop below 120, doubling the
            // sample size each time: 1000x600 gives 1000, 500, 250, 125, so inSampleSize is 8 and
            // the result is about 125x75 pixels.
            int tow = 120;
            int temsize = (ow > oh ? ow : oh);
            int i = 1;
            while (temsize / 2 >= tow) {
                temsize = temsize / 2;
                i *= 2;
            }
            option = new BitmapFactory.Options();
            option.inSampleSize = i; // 当inSamlpeSize=2时
            // 宽度和高度就只有原来的1/2了
            in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in, null, option);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //这个方法是转换时间
    private static String getDate(String Birthday) {
        // A string that parses as a long is taken as epoch milliseconds and formatted as
        // yyyy-MM-dd in the default time zone. Anything else is returned unchanged, such as
        // 1990-05-01 or a null that makes parseLong throw.
        boolean isNum = false;
        long  num = 0;
        try {
            num = Long.parseLong(Birthday);
            isNum = true;
        }catch (Exception e){

        }
        if (isNum){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Birthday = df.format(new Date(num));
        }
        return  Birthday;
    }
}
