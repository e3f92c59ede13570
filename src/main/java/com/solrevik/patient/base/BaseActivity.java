/*
 * Registers every activity with AppManager on creation and removes it in finish. Calling
 * setContentView(int) runs findViews, init and addListeners in that order, so subclasses that set
 * their layout another way skip those hooks.
 */
package com.solrevik.patient.base;

import android.app.Activity;
import android.os.Bundle;

import com.solrevik.patient.manager.AppManager;

/**
 * 不带标题栏框架的 Activity 基类: 布局设置后依次调用 findViews、init、addListeners
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void finish() {
		super.finish();
		AppManager.getAppManager().finishActivity(this);
	}

	/** 查找控件 */
	public abstract void findViews();

	/** 初始化数据 */
	public abstract void init();

	/** 设置监听 */
	public abstract void addListeners();
}
