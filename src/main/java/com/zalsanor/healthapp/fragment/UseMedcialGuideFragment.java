/*
 * Drives a medication guide screen: a search box above a list filled from the server. At startup,
 * and whenever the box is emptied or submitted empty, it requests the level 1 category list. A
 * non-empty submitted keyword starts a keyword lookup instead. Both requests run as background
 * tasks that report back through the shared handler. Case 0 handles the category reply and case 1
 * the keyword reply, and each turns the data array into title/subhead rows behind a new
 * HelperListAdapter. Offline, no request starts and a toast is shown.
 */
package com.zalsanor.healthapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.adapter.HelperListAdapter;
import com.zalsanor.healthapp.task.GetInfoByIdOrNameTask;
import com.zalsanor.healthapp.task.GetListForServerTask;
import com.zalsanor.healthapp.utils.NetworkController;
import com.zalsanor.healthapp.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseMedcialGuideFragment extends Fragment {

    private View view;
    private Context mContext;
    private EditText txt_search;
    private RelativeLayout _rl_home_title;
    private MyListView e_medication_helper_list;
    /**
     * Replaced by a new list on each reply, and holds the rows of whichever adapter was set last.
     */
    private List<Map<String, String>> listdata;
    private HelperListAdapter adapter;

    /**
     * Bound to the looper of the thread that creates the fragment, so the tasks' replies are
     * handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If data is empty or parsing throws, no adapter is set, so the rows shown
                    // before stay on screen.
                    listdata = new ArrayList<Map<String, String>>();
                    // 失败时 obj 为字符串 "-1"
                    if (msg.obj instanceof JSONObject) {
                        try {
                            JSONObject json = (JSONObject) msg.obj;
                            // Every entry needs sortName, title and id. A missing key throws and
                            // ends the loop, and the rows built so far are discarded.
                            JSONArray array = json.getJSONArray("data");
                            if (array.length() >= 1) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("title", ob.getString("sortName"));
                                    map.put("subhead", ob.getString("title"));
                                    map.put("parentId", ob.getString("id"));
                                    listdata.add(map);
                                }
                                // Mode 0 here and mode 7 for keyword rows. Only the adapter reads
                                // the mode.
                                adapter = new HelperListAdapter(mContext, listdata, 0);
                                e_medication_helper_list.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    listdata = new ArrayList<Map<String, String>>();
                    // Unlike case 0, obj is cast to JSONObject with only a null check.
                    if (msg.obj != null) {
                        try {
                            JSONObject json = (JSONObject) msg.obj;
                            JSONArray array = json.getJSONArray("data");
                            if (array.length() >= 1) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Keyword rows carry drugId under Drug_Id, where category rows
                                    // carry parentId.
                                    map.put("title", ob.getString("name"));
                                    map.put("subhead", ob.getString("eName"));
                                    map.put("Drug_Id", ob.getString("drugId"));
                                    listdata.add(map);
                                }
                                adapter = new HelperListAdapter(mContext, listdata, 7);
                                e_medication_helper_list.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Restores the focusability removed by the search action, so the field can
                    // be typed in again once the reply arrives, with or without results.
                    txt_search.setFocusable(true);
                    txt_search.setFocusableInTouchMode(true);
                    txt_search.requestFocus();
                    txt_search.requestFocusFromTouch();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e_activity_usemedical_helper, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        mContext = getActivity();
        initView();
        initData();
        // Loads the level 1 categories as soon as the views are ready. StringToJson("", "1") gives
        // [{"SORT_LEVEL":"1","SORT_NAME":""}].
        SearchByDiseaseName(StringToJson("", "1"), 1);
    }

    /**
     * Builds a one-element JSON array string from the two values inserted as given. The result is
     * never empty, so the empty check in SearchByDiseaseName always passes for it.
     */
    private String StringToJson(String str, String level) {
        String json = "[{\"SORT_LEVEL\":\"" + level + "\",\"SORT_NAME\":\"" + str + "\"}]";
        return json;
    }

    private void initView() {
        e_medication_helper_list = (MyListView) view.findViewById(R.id.e_medication_helper_list);
        txt_search = (EditText) view.findViewById(R.id.txt_searchword);
        _rl_home_title = (RelativeLayout) view.findViewById(R.id._rl_home_title);
        // Hides the title bar that is part of the inflated layout.
        _rl_home_title.setVisibility(View.GONE);
    }

    private void initData() {
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard search action or a hardware Enter, and returns true to
                // consume it. Other actions return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // All spaces are removed, so " a b " searches for "ab" and a box with only
                    // spaces counts as empty.
                    String str = txt_search.getText().toString().replaceAll(" ", "");
                    if (!str.isEmpty()) {
                        GetInfoByIdOrName(str);
                        txt_search.clearFocus();
                        // Focus is dropped while the keyword request runs (none starts offline),
                        // and handler case 1 restores it.
                        if (NetworkController.isNetConnecting(mContext))
                            txt_search.setFocusable(false);
                    } else {
                        // Submitting an empty box reloads the level 1 list, with SORT_NAME set to
                        // "".
                        SearchByDiseaseName(StringToJson(str, "1"), 1);
                    }
                    return true;
                }
                return false;
            }
        });
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Every edit that leaves the box empty or all
                // spaces sends a fresh level 1 request, so deleting several spaces one at a time
                // sends several.
                String str = txt_search.getText().toString().replaceAll(" ", "");
                if (str.isEmpty()) {
                    SearchByDiseaseName(StringToJson(str, "1"), 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据名字查询
     */
    private void SearchByDiseaseName(String json, int type) {
        // Type 1 makes GetListForServerTask reply with what 0, which handler case 0 processes.
        if (!json.isEmpty()) {
            // Offline, no task is created and only a toast is shown.
            if (!NetworkController.isNetConnecting(mContext))
                Toast.makeText(mContext, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            else {
                GetListForServerTask t1 = new GetListForServerTask(handler, mContext, json, type);
                t1.execute();
            }
        }
    }

    /**
     * 根据关键字查询
     */
    private void GetInfoByIdOrName(String str) {
        if (!str.isEmpty()) {
            if (!NetworkController.isNetConnecting(mContext))
                Toast.makeText(mContext, R.string.e_no_network, Toast.LENGTH_SHORT).show();
            else {
                // The first two string arguments are passed empty; only the keyword is set.
                GetInfoByIdOrNameTask t1 = new GetInfoByIdOrNameTask(handler, mContext, "", "", str);
                t1.execute();
            }
        }
    }
}
