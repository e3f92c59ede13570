/*
 * Generic list-adapter base that holds a List<T> and wraps its changes so each successful change
 * calls notifyDataSetChanged; subclasses supply only getView. Most mutators return quietly when
 * the list or the item is null, and then skip the notification. The adapter works on the list
 * passed to the constructor or to refresh(List), so it and the caller share that one list.
 */
package com.solrevik.patient.adapter;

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
     * Swaps in a new list reference, which may be null; getCount then reports zero.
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

    /**
     * pos must be from 0 to count; a pos equal to count appends.
     */
    public void add(int pos, T t) {
        // Checked before the null-list test: with size 3, pos 4 logs "Invalid index 4, size is 3"
        // and returns. With a null list the count is 0, so only pos 0 passes here and then stops
        // at the null check.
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
        // A null or empty batch changes nothing and sends no notification.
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
     * An out-of-range index returns null without notifying; for T as Integer, an int argument
     * selects this overload over remove(T).
     */
    public T remove(int index) {
        T t = null;
        if (mList != null && index >= 0 && index < mList.size()) {
            t = mList.remove(index);
            this.notifyDataSetChanged();
        }
        return t;
    }

    /**
     * Only from is range-checked here before Collections.swap.
     */
    public void swap(int from, int to) {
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
     * Redraws after the caller has changed the shared list directly.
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
        // The id is the position itself, so it follows the slot rather than the item when items
        // move.
        return position;
    }

}
