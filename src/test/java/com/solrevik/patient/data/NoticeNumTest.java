/*
 * NoticeNum is a row of dot views: one has the btn_radio_on background and the rest btn_radio_off.
 * onDot asserts that exactly one dot is lit and returns its index. The test covers the default of
 * three dots, select, growing with setNum while keeping the lit dot, and shrinking below it.
 */
package com.solrevik.patient.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solrevik.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeNumTest {

    /** The position of the one dot drawn with btn_radio_on; the others must be btn_radio_off. */
    private static int onDot(NoticeNum n) {
        Drawable.ConstantState on = n.getContext().getDrawable(R.drawable.btn_radio_on).getConstantState();
        Drawable.ConstantState off = n.getContext().getDrawable(R.drawable.btn_radio_off).getConstantState();
        // Stays -1 when no dot is lit. A second lit dot fails the assertion, because pos is no
        // longer -1.
        int pos = -1;
        for (int i = 0; i < n.getChildCount(); i++) {
            Drawable.ConstantState s = n.getChildAt(i).getBackground().getConstantState();
            // Backgrounds are told apart by reference to their ConstantState.
            if (s == on) {
                assertEquals(-1, pos);
                pos = i;
            } else {
                assertEquals(off, s);
            }
        }
        return pos;
    }

    @Test
    public void dotsFollowSetNumAndSelect() {
        Context context = RuntimeEnvironment.getApplication();
        // With an empty attribute set the view starts with three dots.
        NoticeNum n = new NoticeNum(context, Robolectric.buildAttributeSet().build());
        assertEquals(3, n.getChildCount());
        assertEquals(0, onDot(n));
        n.select(2);
        assertEquals(2, onDot(n));
        n.setNum(5);
        assertEquals(5, n.getChildCount());
        assertEquals(2, onDot(n));
        // Only the last select stays lit.
        n.select(4);
        n.select(1);
        assertEquals(1, onDot(n));
        n.select(4);
        n.setNum(2); // the lit dot is gone: the first is lit
        assertEquals(0, onDot(n));
        // With no dots, onDot would return -1.
        n.setNum(0);
        assertEquals(0, n.getChildCount());
    }
}
