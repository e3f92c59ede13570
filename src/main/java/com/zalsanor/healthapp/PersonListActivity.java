/*
 * Lists the patients saved in the "shouzhenrens" preference, which must hold a JSON object with a
 * "data" array of patient objects. Tapping one stores that patient's address in the "Address"
 * preference. It then starts GetClientModelByPhoneResponseTask with the patient's name, sex,
 * birthday, phone and patientId.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.task.GetClientModelByPhoneResponseTask;
import com.zalsanor.healthapp.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换人员：自我检测时保存的就诊人（"shouzhenrens"），选中后取其资料并打开设备页
 */
public class PersonListActivity extends Activity {
    /**
     * Starts as an empty array, so a missing or unparsable preference shows an empty list instead
     * of failing in the loop below.
     */
    private JSONArray patients = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_list);
        setTitle(R.string.e_person_list);
        try {
            // With nothing saved, the default fails to parse and patients stays empty.
            patients = new JSONObject(PreferenceUtils.getPrefString(this, "shouzhenrens", "")).getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < patients.length(); i++) {
            names.add(patients.optJSONObject(i).optString("name"));
        }
        ListView e_lv_list = (ListView) findViewById(R.id.e_lv_list);
        e_lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        e_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject p = patients.optJSONObject(position);
                // The two address parts are joined with no separator, so "A" and "B" give "AB",
                // and a missing part adds nothing.
                PreferenceUtils.setPrefString(PersonListActivity.this, "Address", p.optString("address") + p.optString("addressExt"));
                // A null handler is passed, so nothing in this activity reacts to the task's
                // result.
                new GetClientModelByPhoneResponseTask(null, PersonListActivity.this, p.optString("name"), p.optString("sex"),
                        p.optString("birthday"), p.optString("phone"), p.optString("patientId")).execute();
            }
        });
    }
}
