/*
 * Keeps the fragments in one container apart by tag. add puts in a fresh instance per tag, and the
 * show, hide and get methods act on whatever is stored under a tag.
 */
package com.solrevik.patient.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 管理某个容器中的 Fragment(按 tag)
 */
public class FragmentController {

	private FragmentManager mFragmentManager;
	private int mContainerId;

	public FragmentController(FragmentManager fragmentManager, int containerId) {
		this.mFragmentManager = fragmentManager;
		this.mContainerId = containerId;
	}

	/** 新建一个 Fragment 放入容器, 同 tag 的旧 Fragment 先移除 */
	public void add(Class<? extends Fragment> clazz, String tag, Bundle args) {
		Fragment old = mFragmentManager.findFragmentByTag(tag);
		Fragment fragment;
		try {
			// The class needs an accessible no-argument constructor; otherwise the failure is
			// rethrown as IllegalArgumentException.
			fragment = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		fragment.setArguments(args);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (old != null) {
			// Removing the old fragment in the same transaction leaves exactly one fragment under
			// the tag.
			ft.remove(old);
		}
		// commitAllowingStateLoss lets this run even after the activity has saved its state.
		// Executing pending transactions makes getFragment find the new fragment right away.
		ft.add(mContainerId, fragment, tag).commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();
	}

	public void showFragmentByTag(String tag) {
		Fragment fragment = getFragment(tag);
		// An unknown tag is ignored.
		if (fragment != null) {
			mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
		}
	}

	public void hideFragmentByTag(String tag) {
		Fragment fragment = getFragment(tag);
		if (fragment != null) {
			mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
		}
	}

	public Fragment getFragment(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}
}
