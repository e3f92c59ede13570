/*
 * An immutable pair of a drawable resource id and a title, used for one group row in the
 * prescription list.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 我的处方分组标题：图标与文字
 */
public class MyPrescriptionTitle {
    /**
     * A resource id, which the adapter passes to setCompoundDrawablesWithIntrinsicBounds; 0 shows
     * no icon.
     */
    private int drawable;
    private String title;

    public MyPrescriptionTitle(int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }
}
