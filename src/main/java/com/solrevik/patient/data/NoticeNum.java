/*
 * Draws a centered row of num dot images in a LinearLayout and lights one of them. init clears the
 * children, rebuilds every dot with the off drawable and lights the dot at selectPos, which it
 * first reads from the view's tag. setNum reruns init, and select moves the lit dot.
 */
package com.solrevik.patient.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrevik.patient.R;

public class NoticeNum  extends LinearLayout{

	private Context mContext;
	private int num=3;
	private int radioOnBack;
	private int radioOffBack;
	private int selectPos=0;

	public NoticeNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		
		// Only this constructor sets the drawables; the other leaves both at 0, so its dots get no
		// background.
		radioOnBack=R.drawable.btn_radio_on;
		radioOffBack=R.drawable.btn_radio_off;
		init();
	}
	
	public NoticeNum(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	
	public void setNum(int num){
		this.num=num;
		init();
	}
	private void init(){
		this.removeAllViews();
		setGravity(Gravity.CENTER);
		Object o=this.getTag();
		if(o!=null)
			try{
				// The tag must be a String holding an integer; a tag of another type falls back to
				// 0.
				selectPos=Integer.parseInt((String) o);
			}catch (ClassCastException e) {
				selectPos=0;
				e.printStackTrace();
			}

		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin=5;
		lp.rightMargin=5;
		for(int i=0;i<num;i++){
			ImageView ig=new ImageView(mContext);
			ig.setLayoutParams(lp);
			ig.setBackgroundResource(radioOffBack);
			addView(ig);
		}
		// A position past the dots falls back to 0; with no dots none is lit.
		if(selectPos>=num)
			selectPos=0;
		if(num>0)
			getChildAt(selectPos).setBackgroundResource(radioOnBack);
	}
	
	/**
	 * Both pos and selectPos must be below the dot count, since getChildAt returns null otherwise.
	 */
	public void select(int pos){
		getChildAt(selectPos).setBackgroundResource(radioOffBack);
		getChildAt(pos).setBackgroundResource(radioOnBack);
		selectPos=pos;
	}


	public void setRadioOffBack(int radioOffBack) {
		this.radioOffBack = radioOffBack;
	}


	public void setRadioOnBack(int radioOnBack) {
		this.radioOnBack = radioOnBack;
	}
}
