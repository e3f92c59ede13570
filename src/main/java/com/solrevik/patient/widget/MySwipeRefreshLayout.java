/*
 * Adds load-more to SwipeRefreshLayout. After inflation it finds a direct ListView child and
 * listens to its scrolling. When scrolling stops with the last row visible, it marks itself
 * loading and calls the listener once. The caller must call setLoading(false) when the page
 * arrives, or no further load is triggered.
 */
package com.solrevik.patient.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到列表底部加载下一页
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are searched: if there are several ListViews the last one wins, and
		// if there are none, no load ever fires.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView) {
				mListView = (ListView) child;
				mListView.setOnScrollListener(this);
			}
		}
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** 加载结束时置 false */
	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在最后一项时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !isLoading && !isRefreshing()
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 加载下一页 */
	public interface OnLoadListener {
		void onLoad();
	}
}
