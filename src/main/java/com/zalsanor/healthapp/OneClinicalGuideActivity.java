/*
 * Requests the first-level guide categories through GetListForServerTask and lists them with
 * HelperListAdapter in mode 0. The handler accepts only a what of 0 with a JSONObject obj. It
 * reads that object's "data" array and maps each entry to a title, a subhead and a parentId.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.adapter.HelperListAdapter;
import com.zalsanor.healthapp.task.GetListForServerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 临床指南：一级分类列表
 */
public class OneClinicalGuideActivity extends Activity {
    private ListView e_lv_list;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message leaves the list as it was.
            if (msg.what == 0 && msg.obj instanceof JSONObject) {
                try {
                    JSONArray array = ((JSONObject) msg.obj).getJSONArray("data");
                    List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", ob.getString("sortName"));
                        map.put("subhead", ob.getString("title"));
                        // parentId must be numeric text, because HelperListAdapter in mode 0
                        // parses it as the row id.
                        map.put("parentId", ob.getString("id"));
                        listdata.add(map);
                    }
                    e_lv_list.setAdapter(new HelperListAdapter(OneClinicalGuideActivity.this, listdata, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_list);
        setTitle(R.string.e_clinical_guide);
        e_lv_list = (ListView) findViewById(R.id.e_lv_list);
        // The request body asks for SORT_LEVEL 1.
        new GetListForServerTask(handler, this, "[{\"SORT_LEVEL\":\"1\",\"SORT_NAME\":\"\"}]", 1).execute();
    }
}
