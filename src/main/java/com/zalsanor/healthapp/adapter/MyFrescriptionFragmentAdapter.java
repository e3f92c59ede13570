/*
 * Backs an expandable list where each group row shows an icon and a title and each child row shows
 * one line of text. The list asks for counts first, then calls the view methods for each visible
 * row, passing back an old row as convertView when one can be reused. Group i takes its rows from
 * childData.get(i), so both lists must have the same length and the same order.
 */
package com.zalsanor.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalsanor.healthapp.javabean.MyPrescriptionTitle;

import java.util.List;
import java.util.Map;

/**
 * 我的处方：分组为 "title" 的图标和文字，子项为 "Child1" 的文字
 */
public class MyFrescriptionFragmentAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to get a LayoutInflater when no row can be reused.
     */
    private Context context;
    /**
     * Each group map must hold a MyPrescriptionTitle under the key "title", or getGroupView fails.
     */
    private List<Map<String, MyPrescriptionTitle>> groupData;
    /**
     * The outer index is the group and the inner index is the child; each child map must hold its
     * text under "Child1".
     */
    private List<List<Map<String, String>>> childData;

    public MyFrescriptionFragmentAdapter(Context context, List<Map<String, MyPrescriptionTitle>> groupData,
                                         List<List<Map<String, String>>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty inner list shows no children when it is expanded.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from group to group (the first child of every group has id 0), which is
        // consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A reused row keeps its old text and icon until the next lines overwrite them, so every
        // field must be set on every call.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        MyPrescriptionTitle title = groupData.get(groupPosition).get("title");
        view.setText(title.getTitle());
        // Zeros mean no drawable, so the icon appears only on the left of the text.
        view.setCompoundDrawablesWithIntrinsicBounds(title.getDrawable(), 0, 0, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children use a different system layout from groups, so a reused row only ever comes from
        // another child row.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(childData.get(groupPosition).get(childPosition).get("Child1"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can't be selected or clicked; only group rows react to touch, by expanding or
        // collapsing.
        return false;
    }
}
