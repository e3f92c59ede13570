/*
 * One measurement: its kind, value, unit and time, all kept as strings.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 一条健康数据（测量值）
 */
public class HealthDataInfo {
    public String type;
    public String value;
    public String unit;
    public String time;
}
