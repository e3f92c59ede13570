/*
 * Binds AddDeviceActivity.DeviceImageName items to grid cells, setting each cell's image from the
 * item's drawable resource and its text from the device name.
 */
package com.zalsanor.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.adapter.ZkBaseAdapter;
import com.zalsanor.healthapp.AddDeviceActivity.DeviceImageName;

import java.util.ArrayList;

/**
 * 设备宫格：每格一张设备图片和设备名
 */
public class AddDeviceGridViewAdapter extends ZkBaseAdapter<DeviceImageName> {

    public AddDeviceGridViewAdapter(Context context, ArrayList<DeviceImageName> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation and are only rebound, so both views must be set below on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.e_item_device, parent, false);
        }
        DeviceImageName item = getData(position);
        ((ImageView) convertView.findViewById(R.id._iv_device)).setImageResource(item.getImageViewDra());
        ((TextView) convertView.findViewById(R.id._tv_device)).setText(item.getDeivceName());
        return convertView;
    }
}
