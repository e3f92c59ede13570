/*
 * Checks that OrderListAdapter shows each row's expected service time, formatted by DateTimeUtil,
 * and that the getorder button calls back with the orderNo and the patient memberId. The callback
 * uses the row the view is bound to at click time. Rows are JSON objects of the shape built by
 * row().
 */
package com.solrevik.patient.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.common.OrderListCallBack;
import com.solrevik.patient.utils.DateTimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {

    /**
     * Builds one row as {order:{orderNo, expectServiceTime}, patient:{memberId}}, the fields the
     * adapter reads.
     */
    private static JSONObject row(String orderNo, int time, String memberId) throws Exception {
        return new JSONObject().put("order", new JSONObject().put("orderNo", orderNo).put("expectServiceTime", time))
                .put("patient", new JSONObject().put("memberId", memberId));
    }

    @Test
    public void rowsShowServiceTimeAndGetOrderCallsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<String>();
        OrderListAdapter adapter = new OrderListAdapter(new OrderListCallBack() {
            @Override
            public void onOrderInfo(String orderNo, String memberId) {
                calls.add(orderNo + "/" + memberId);
            }
        }, context, Arrays.asList(row("N1", 1700000000, "M1"), row("N2", 1700086400, "M2")));
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(context);
        // A null convertView makes the adapter inflate a new row view.
        View view = adapter.getView(0, null, parent);
        TextView time = (TextView) view.findViewById(R.id.tv_order_time);
        assertEquals(DateTimeUtil.getStringTime(1700000000), time.getText().toString());
        // Passing the view back as convertView must return the same view rebound to row 1. The
        // time field then shows 1700086400, one day (86400) after row 0, and the button click
        // reports N2/M2, not N1/M1.
        assertEquals(view, adapter.getView(1, view, parent));
        assertEquals(DateTimeUtil.getStringTime(1700086400), time.getText().toString());
        view.findViewById(R.id.btn_getorder).performClick();
        assertEquals(Arrays.asList("N2/M2"), calls);
    }
}
