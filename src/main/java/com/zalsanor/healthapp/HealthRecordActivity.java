/*
 * Shows the current person's attachment images and lets the user add or delete them. Adding opens
 * a picker, Base64-encodes the chosen image and hands it to UploadClientAttachmentTask. Deleting
 * asks for confirmation and runs RemoveAttachmentTask with the row position. The handler reloads
 * everything on what 0 with obj "1" and drops one row on what 2. Loading calls the web service and
 * decodes images on a worker thread, then posts the list to the UI thread.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.adapter.ZkBaseAdapter;
import com.zalsanor.healthapp.javabean.UploadClientAttachmentInfo;
import com.zalsanor.healthapp.task.RemoveAttachmentTask;
import com.zalsanor.healthapp.task.UploadClientAttachmentTask;
import com.zalsanor.healthapp.utils.BitmapBase;
import com.zalsanor.healthapp.utils.ImageItem;
import com.zalsanor.healthapp.utils.MyDialog;
import com.zalsanor.healthapp.utils.PreferenceUtils;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案：当前人员的附件图片，可添加（上传）和删除
 */
public class HealthRecordActivity extends Activity {
    /**
     * Read once in onCreate from the "Customer_ID" preference and used for both loading and
     * uploading.
     */
    private String customerId;
    private AttachmentAdapter adapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other what values are ignored, and so is a case 0 message whose obj is not "1".
            switch (msg.what) {
                case 0:
                    // 上传成功后重新读取附件
                    if ("1".equals(msg.obj))
                        loadAttachments();
                    break;
                case 2:
                    // obj must be a boxed Integer row position; any other type makes this cast
                    // throw.
                    adapter.remove((int) (Integer) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_list);
        setTitle(R.string.e_health_record);
        customerId = PreferenceUtils.getPrefString(this, "Customer_ID", "");

        Button add = (Button) findViewById(R.id.e_btn_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });

        ListView e_lv_list = (ListView) findViewById(R.id.e_lv_list);
        adapter = new AttachmentAdapter(this, new ArrayList<ImageItem>());
        e_lv_list.setAdapter(adapter);
        e_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item and position are captured now, so the dialog's callback, which runs
                // later, deletes this row.
                final ImageItem item = adapter.getData(position);
                MyDialog.Builder builder = new MyDialog.Builder(HealthRecordActivity.this);
                builder.setTitle("提示");
                builder.setMessage(getString(R.string.e_remove_attachment));
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is passed along so that the handler's case 2 can remove
                        // this row after the task reports back.
                        new RemoveAttachmentTask(handler, HealthRecordActivity.this, item.imageId, position).execute();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("否", null);
                builder.create().show();
            }
        });
        // The first load comes after the adapter is set, because the worker thread hands its
        // result to adapter.refresh.
        loadAttachments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                // Decodes the picked image at its full size, and BitmapBase then turns it into
                // Base64 for the Content field.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                UploadClientAttachmentInfo info = new UploadClientAttachmentInfo();
                info.Customer_ID = customerId;
                // The name is the last segment of the content URI, which need not match the file's
                // own name.
                info.FileName = data.getData().getLastPathSegment();
                info.Content = BitmapBase.bitmapToBase64(bitmap);
                new UploadClientAttachmentTask(handler, this, info).execute();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** 读取附件列表，图片在后台解码 */
    private void loadAttachments() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The web service call and the Base64 decoding below run here, off the UI thread.
                String result = new HealthWebService().GetClientAttachment(customerId);
                final List<ImageItem> list = new ArrayList<ImageItem>();
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        ImageItem item = new ImageItem();
                        item.imageId = ob.getString("id");
                        item.imagePath = ob.getString("name");
                        item.bitmap = BitmapBase.base64ToBitmap(ob.getString("content"));
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is changed only on the UI thread, through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(list);
                    }
                });
            }
        }).start();
    }

    /**
     * Row view for one attachment: the decoded bitmap next to its name.
     */
    class AttachmentAdapter extends ZkBaseAdapter<ImageItem> {

        public AttachmentAdapter(Context context, List<ImageItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a row is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.e_item_attachment, parent, false);
            }
            ImageItem item = getData(position);
            ((ImageView) convertView.findViewById(R.id.e_iv_attachment)).setImageBitmap(item.bitmap);
            ((TextView) convertView.findViewById(R.id.e_tv_attachment)).setText(item.imagePath);
            return convertView;
        }
    }
}
