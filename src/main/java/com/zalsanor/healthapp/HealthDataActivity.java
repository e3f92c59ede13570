/*
 * Loads the latest health readings through GetNewHealthDataByCustomerIdTask and lists one line per
 * reading. Subclasses pick the person and the type by overriding getCustomerId and getType, which
 * onCreate calls once. By default the person comes from the saved "Customer_ID" preference.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.javabean.HealthDataInfo;
import com.zalsanor.healthapp.task.GetNewHealthDataByCustomerIdTask;
import com.zalsanor.healthapp.utils.AnalysisJson;
import com.zalsanor.healthapp.utils.PreferenceUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前人员各项最新的健康数据
 */
public class HealthDataActivity extends Activity {
    protected ListView e_lv_list;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null obj leaves the list empty.
            if (msg.obj != null) {
                JSONArray array = (JSONArray) msg.obj;
                List<String> rows = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    HealthDataInfo info = AnalysisJson.json2Bean(array.optString(i), HealthDataInfo.class);
                    // Each row reads type：valueunit（time）, so a value of 120 with unit mmHg shows
                    // as 120mmHg, with no space.
                    rows.add(info.type + "：" + info.value + info.unit + "（" + info.time + "）");
                }
                e_lv_list.setAdapter(new ArrayAdapter<String>(HealthDataActivity.this, android.R.layout.simple_list_item_1, rows));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_list);
        setTitle(R.string.e_health_data);
        e_lv_list = (ListView) findViewById(R.id.e_lv_list);
        // Both hooks are called here, before a subclass's onCreate body runs, so overrides may
        // rely only on state that is ready now, such as the intent.
        new GetNewHealthDataByCustomerIdTask(handler, 0, getCustomerId(), getType(), this).execute();
    }

    protected String getCustomerId() {
        return PreferenceUtils.getPrefString(this, "Customer_ID", "");
    }

    /** 空类型为各项的最新数据 */
    protected String getType() {
        return "";
    }
}
