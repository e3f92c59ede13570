/*
 * A holder for one image: its id, its path and the decoded bitmap.
 */
package com.zalsanor.healthapp.utils;

import android.graphics.Bitmap;

/**
 * 一张图片：编号、名称（路径）与位图
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public Bitmap bitmap;
}
