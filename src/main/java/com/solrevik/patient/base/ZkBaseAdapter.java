/*
 * Generic list-adapter base in the base package that holds a List<T> and sends
 * notifyDataSetChanged after each successful change, leaving getView to subclasses. Mutators
 * return quietly on a null list or null item and then skip the notification. The held list is the
 * one given to the constructor or refresh(List), shared with the caller.
 */
package com.solrevik.patient.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.solrevik.patient.utils.ListUtils;
import com.solrevik.patient.utils.LogUtils;

import java.util.Collections;
import java.util.List;

public abstract class ZkBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = "ZkBaseAdapter";

    private Context mContext;
    private List<T> mList;

    public ZkBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * The new reference may be null, in which case getCount returns zero.
     */
    public void refresh(List<T> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    public void add(T t) {
        if (mList == null || t == null) {
            return;
        }
        mList.add(t);
        this.notifyDataSetChanged();
    }
    
    public void add(int pos, T t) {
        // The range test runs before the null-list test: with size 2, pos 3 is logged as invalid,
        // while pos 2 appends; a null list counts as size 0.
        if ((pos < 0) || (pos > getCount())) {
            LogUtils.e(TAG, "Invalid index " + pos + ", size is " + getCount());
            return;
        }
        if (mList == null || t == null) {
            return;
        }
        mList.add(pos, t);
        this.notifyDataSetChanged();

    }

    public void addAll(List<T> t) {
        // Null or empty batches are skipped without a notification.
        if (mList == null || !ListUtils.NotEmpty(t)) {
            return;
        }
        mList.addAll(t);
        this.notifyDataSetChanged();
        
    }

    public void remove(T t) {
        if (mList == null || t == null) {
            return;
        }
        mList.remove(t);
        this.notifyDataSetChanged();
    }
    
    /**
     * Returns the removed item, or null for an out-of-range index with no notification; with T as
     * Integer, an int argument picks this overload.
     */
    public T remove(int index) {
    	T t = null;
        if (mList != null && index >= 0 && index < mList.size()) {
            t = mList.remove(index);
            this.notifyDataSetChanged();
        }
        return t;
    }

    public void swap(int from, int to) {
        // Only from is validated before swapping.
        if ((mList == null) || (from < 0) || (from >= mList.size())) {
            return;
        }
        Collections.swap(mList, from, to);
        this.notifyDataSetChanged();
    }

    public boolean contains(T t) {
        if (mList == null || t == null) {
            return false;
        }
        
        return mList.contains(t);
    }

    public void clear() {
        if (mList == null) {
            return;
        }
        mList.clear();
        this.notifyDataSetChanged();
    }

    public T getData(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * For redrawing after the shared list was changed directly.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	return mList == null ? 0 : mList.size();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Object getItem(int position) {
        if ((position < 0)
                || (position >= mList.size())) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids describe slots, not items.
        return position;
    }

}
