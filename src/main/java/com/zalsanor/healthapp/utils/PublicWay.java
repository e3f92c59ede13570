/*
 * Holds process-wide static state: a shared list of Activity objects and the int num.
 */
package com.zalsanor.healthapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *将打开的activity放入activitylist，然后统一关闭
 *
 */
public class PublicWay {

	public static List<Activity> activityList =new ArrayList<Activity>();
	public static int num=2;
	
	
}
