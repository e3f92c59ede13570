/*
 * Stand-in for the measuring devices' Bluetooth SDK (com.itouch.bluetoothsdk), which cannot be had
 * here. AddDeviceActivity only names the type, so the class is plain.
 */
package com.itouch.bluetoothsdk.util;

public class BlueToothHelper {
}
