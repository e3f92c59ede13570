/*
 * Converts images to and from Base64 text: decoding goes from a Base64 string to bytes to a Bitmap
 * through BitmapFactory, while encoding compresses the Bitmap as PNG into an in-memory stream and
 * Base64-encodes those bytes.
 */
package com.zalsanor.healthapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap与Base64之间的转换
 *
 */
public class BitmapBase {
	
	
	
	
	/**
	 * base64转为bitmap(位图)
	 * @param base64Data
	 * @return
	 */
	public static  Bitmap base64ToBitmap(String base64Data) {  
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);  
        // Returns null when the decoded bytes are not an image format BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
    }
	
	/**
	 * bitmap转成base64字节数组后转成字符串
	 * @param bitmap
	 * @return base64的字符串
	 */
	@SuppressWarnings("finally")
	public static String bitmapToBase64(Bitmap bitmap){
		    // Stays null for a null bitmap or an IOException, so callers get null rather than an
		    // exception.
		    String result = null;  
	        ByteArrayOutputStream baos = null;  
	        try {  
	            if (bitmap != null) {  
	                baos = new ByteArrayOutputStream();  
	                // PNG is lossless, so the quality value 100 has no effect on the output.
	                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	  
	                baos.flush();  
	                baos.close();  
	  
	                byte[] bitmapBytes = baos.toByteArray();  
	                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {  
	            try {  
	                if (baos != null) {  
	                    baos.flush();  
	                    baos.close();  
	                }  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	        return result;  
	}
	
	
	
}
