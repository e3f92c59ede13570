/*
 * Runs one sequence of edits against two ZkBaseAdapter classes, the one in this package and the
 * one in base. Both are given a list the caller owns. check reads that list itself, so the
 * adapters must edit the passed list in place, not a copy. check also compares the number of
 * onChanged calls seen by the observer that watch registers.
 */
package com.solrevik.patient.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZkBaseAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the anonymous observer increment the count.
     */
    private final int[] notified = {0};

    /**
     * Returns the same adapter so it can wrap the anonymous subclass in one expression.
     */
    private <A extends BaseAdapter> A watch(A adapter) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified[0]++;
            }
        });
        return adapter;
    }

    private void check(List<String> rows, String expected, int notifications) {
        assertEquals(expected, String.join(",", rows));
        assertEquals(notifications, notified[0]);
    }

    @Test
    public void adapterCopyChangesRowsAndNotifies() {
        List<String> rows = new ArrayList<String>(Arrays.asList("a", "b"));
        ZkBaseAdapter<String> adapter = watch(new ZkBaseAdapter<String>(context, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are never drawn; only list edits and notifications are tested.
                return null;
            }
        });
        // Starting from a,b: appending gives a,b,c (1 notification) and add(0) gives z,a,b,c (2).
        // Index 4 equals the size, so x is appended (3). Index 6 exceeds size 5, so y is refused
        // without a notification.
        adapter.add("c");
        adapter.add(0, "z");
        adapter.add(4, "x");          // appending by position
        adapter.add(6, "y");          // past the end: refused
        check(rows, "z,a,b,c,x", 3);
        // The list goes from z,a,b,c,x to z,a,b,c,x,d,e, then loses a and then e at index 5. The
        // swap turns z,b,c,x,d into b,z,c,x,d. Across these six calls the count rises from 3 to 7.
        adapter.addAll(Arrays.asList("d", "e"));
        adapter.addAll(new ArrayList<String>());
        adapter.remove("a");
        assertEquals("e", adapter.remove(5));
        // Index 9 is past the end of a six-row list, so nothing is removed and null comes back.
        assertEquals(null, adapter.remove(9));
        adapter.swap(0, 1);
        check(rows, "b,z,c,x,d", 7);
        assertEquals(5, adapter.getCount());
        // Clearing notifies once more, giving 8.
        adapter.clear();
        check(rows, "", 8);
        assertEquals(0, adapter.getCount());
        // On an empty list, index 0 equals the size, so it is accepted as an append, giving 9.
        adapter.add(0, "q");
        check(rows, "q", 9);
    }

    @Test
    public void baseCopyChangesRowsAndNotifies() {
        List<String> rows = new ArrayList<String>(Arrays.asList("a", "b"));
        // The base copy is written in full because the simple name refers to this package's class.
        com.solrevik.patient.base.ZkBaseAdapter<String> adapter =
                watch(new com.solrevik.patient.base.ZkBaseAdapter<String>(context, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        adapter.add("c");
        adapter.add(0, "z");
        adapter.add(4, "x");          // appending by position
        adapter.add(6, "y");          // past the end: refused
        check(rows, "z,a,b,c,x", 3);
        adapter.addAll(Arrays.asList("d", "e"));
        adapter.addAll(new ArrayList<String>());
        adapter.remove("a");
        assertEquals("e", adapter.remove(5));
        assertEquals(null, adapter.remove(9));
        adapter.swap(0, 1);
        check(rows, "b,z,c,x,d", 7);
        assertEquals(5, adapter.getCount());
        adapter.clear();
        check(rows, "", 8);
        assertEquals(0, adapter.getCount());
        adapter.add(0, "q");
        check(rows, "q", 9);
    }
}
