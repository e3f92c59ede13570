/*
 * Shows each map as a two-line row from its "title" and "subhead" entries and gives every row a
 * numeric id.
 */
package com.zalsanor.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.patient.adapter.ZkBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 用药助手列表：每行标题和副标题。mode 0 的行是分类（带 parentId），mode 7 的行是药品（带 Drug_Id），
 * 行的 id 即该编号
 */
public class HelperListAdapter extends ZkBaseAdapter<Map<String, String>> {
    /**
     * Only 0 is tested for; any other mode, 7 included, reads Drug_Id.
     */
    private int mode;

    public HelperListAdapter(Context context, List<Map<String, String>> list, int mode) {
        super(context, list);
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        // The chosen entry must be numeric text: "42" gives id 42, while a missing key or text
        // such as "a1" makes parseLong throw.
        return Long.parseLong(getData(position).get(mode == 0 ? "parentId" : "Drug_Id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the platform's two-line row, whose text1 and text2 receive the title and the
            // subhead.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map<String, String> map = getData(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(map.get("title"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(map.get("subhead"));
        return convertView;
    }
}
