/*
 * Lists the functions that GetFunctionTask loads for the "phone_num" extra. A tap passes the phone
 * and the tapped function's type to TransferUitl.showActivity. The handler replaces the functions
 * field with the list it receives, so tap positions index the same list the adapter shows.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.javabean.FunctionInfo;
import com.zalsanor.healthapp.task.GetFunctionTask;
import com.zalsanor.healthapp.utils.TransferUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生工具：提供给该手机号的功能，点击打开对应页面
 */
public class DoctorToolActivity extends Activity {
    private ListView e_lv_list;
    private String phone;
    /**
     * Replaced wholesale by the handler, and list positions index into it, so it must keep the
     * same order as the displayed names.
     */
    private List<FunctionInfo> functions = new ArrayList<FunctionInfo>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is taken as the function list, and obj is cast without checking what.
            functions = (List<FunctionInfo>) msg.obj;
            List<String> names = new ArrayList<String>();
            for (FunctionInfo info : functions) {
                names.add(info.name);
            }
            e_lv_list.setAdapter(new ArrayAdapter<String>(DoctorToolActivity.this, android.R.layout.simple_list_item_1, names));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_list);
        setTitle(R.string.e_doctor_tool);
        phone = getIntent().getStringExtra("phone_num");
        e_lv_list = (ListView) findViewById(R.id.e_lv_list);
        e_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TransferUitl.showActivity(DoctorToolActivity.this, phone, functions.get(position).type);
            }
        });
        // Runs after the click listener is set, and the handler fills the list view whenever its
        // message arrives.
        new GetFunctionTask(handler, this, phone).execute();
    }
}
