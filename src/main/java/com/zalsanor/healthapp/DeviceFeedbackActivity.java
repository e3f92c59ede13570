/*
 * Reuses HealthDataActivity's list for one device, taking the person and the type from the
 * "ClientId" and "设备名" extras.
 */
package com.zalsanor.healthapp;

import android.os.Bundle;

/**
 * 一种设备（"设备名"）测得的数据，人员为 "ClientId"
 */
public class DeviceFeedbackActivity extends HealthDataActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the type is already in use for the request, and
        // setTitle replaces the title set there.
        setTitle(getType());
    }

    @Override
    protected String getCustomerId() {
        return getIntent().getStringExtra("ClientId");
    }

    @Override
    protected String getType() {
        return getIntent().getStringExtra("设备名");
    }
}
