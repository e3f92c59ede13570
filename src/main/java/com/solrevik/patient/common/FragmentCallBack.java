/*
 * Lets a fragment hand order, reservation and banner events back to its activity.
 */
package com.solrevik.patient.common;

/**
 * Fragment 回调 Activity
 */
public interface FragmentCallBack {

	void onFragmentCallBack(String tag, String orderNo);

	/** 预约回调 1 医生 2 护士 3 补全信息 */
	void onReservationCallBack(int type);

	/** 轮播图点击 */
	void onViewpagerCallBack(String url);
}
