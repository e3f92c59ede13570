/*
 * Shows a fixed expandable prescription list of three groups, each pairing an icon with a heading
 * and holding one child with multi-line text. The fragment is retained across activity recreation.
 * onActivityCreated runs again for each new activity: it looks up the list view, sets its adapter
 * and look, and then refills groupData and childData. Both lists are handed to the adapter and
 * stay index-aligned, so the children of group i are childData.get(i).
 */
package com.zalsanor.healthapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.adapter.MyFrescriptionFragmentAdapter;
import com.zalsanor.healthapp.javabean.MyPrescriptionTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPrescriptionFragment extends Fragment {

    private View view;
    private Context context;
    private ExpandableListView _elv_my_prescription;

    List<Map<String, MyPrescriptionTitle>> groupData = new ArrayList<Map<String, MyPrescriptionTitle>>();
    /**
     * Each inner list holds a single map, so every group expands to exactly one row.
     */
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

    MyPrescriptionTitle title1 = new MyPrescriptionTitle(R.drawable.e_med_1, "药品");
    MyPrescriptionTitle title2 = new MyPrescriptionTitle(R.drawable.e_med_2, "检查");
    MyPrescriptionTitle title3 = new MyPrescriptionTitle(R.drawable.e_med_3, "处置");

    /**
     * Array order sets display order, and index i is paired with s[i] in initData.
     */
    MyPrescriptionTitle[] title = {title1, title2, title3};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e_fragment_my_prescription, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its lists when the activity is recreated, so onCreate isn't
        // repeated but onActivityCreated is.
        this.setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout from onCreateView only after it has returned. initView must
        // run before initData, which uses the list field that initView sets.
        view = getView();
        context = getActivity();
        initView();
        initData();
    }

    private void initView() {
        _elv_my_prescription = (ExpandableListView) view.findViewById(R.id._elv_my_prescription);

    }

    private void initData() {
        _elv_my_prescription.setAdapter(new MyFrescriptionFragmentAdapter(context, groupData, childData));
        // Removes the default expand arrow and the row dividers, and makes the press highlight
        // transparent.
        _elv_my_prescription.setGroupIndicator(null);
        _elv_my_prescription.setDivider(null);
        _elv_my_prescription.setSelector(R.color.e_transparent);

        // Each entry is three lines joined by newlines and numbered to match its group.
        String s[] = {"1.AAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n" +
                "AAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n" +
                "AAAAAAAAAAAAAAAAAA", "2.BBBBBBBBBBBBBBBBBBBBBBBBBBBBB\n" +
                "BBBBBBBBBBBBBBBBBBBBBBBBBBBBB\n" +
                "BBBBBBBBBBBBBBBBBB", "3.CCCCCCCCCCCCCCCCCCCCCCCCCCCCC\n" +
                "CCCCCCCCCCCCCCCCCCCCCCCCCCCCC\n" +
                "CCCCCCCCCCCCCCCCCC"};


        // The bound 3 must not exceed the lengths of title and s. Group maps use the key "title"
        // and child maps use "Child1". The retained lists are emptied first, as this runs again
        // for a recreated activity.
        groupData.clear();
        childData.clear();
        for (int i = 0; i < 3; i++) {
            Map<String, MyPrescriptionTitle> curGroupMap = new HashMap<>();
            curGroupMap.put("title", title[i]);
            groupData.add(curGroupMap);
            List<Map<String, String>> children = new ArrayList<>();
            Map<String, String> curChildMap = new HashMap<>();
            curChildMap.put("Child1", s[i]);
            children.add(curChildMap);
            childData.add(children);
        }
    }
}
