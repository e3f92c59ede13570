/*
 * Checks under Robolectric that BitmapBase turns a bitmap into a Base64 string and back with its
 * size and pixel colours unchanged, and that a null bitmap gives a null string.
 */
package com.zalsanor.healthapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapBaseTest {
    @Test
    public void bitmapToBase64AndBack() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Only pixel (1, 1) is set, so reading Color.RED back at that same spot checks that both
        // colour and position survive the round trip exactly.
        bitmap.setPixel(1, 1, Color.RED);
        String base64 = BitmapBase.bitmapToBase64(bitmap);
        Bitmap back = BitmapBase.base64ToBitmap(base64);
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
        assertNull(BitmapBase.bitmapToBase64(null));
    }
}
