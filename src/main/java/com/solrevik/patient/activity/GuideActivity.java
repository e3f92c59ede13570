/*
 * Shows a three-page swipe introduction and leaves for MainActivity once the user is done.
 * onCreate builds one full-screen ImageView per page and hands the list to ViewPageAdapter. The
 * page-change listener records currentIndex, which onTouch reads to detect a further left swipe on
 * the last page. The skip text appears on page index 2, and both it and the invisible button go
 * through goMainActivity.
 */
package com.solrevik.patient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.base.BaseActivity;
import com.solrevik.patient.data.Keys;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 * 
 */
public class GuideActivity extends BaseActivity implements View.OnTouchListener {

	private ViewPager 			viewPager;

	private Button 				binding_button;
	private TextView 			tv_gomain;
	/**
	 * X position of the last ACTION_DOWN; onTouch measures each move against it.
	 */
	private int 				lastX;
	private int 				currentIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		binding_button = (Button) findViewById(R.id.binding_button);
		tv_gomain = (TextView) findViewById(R.id.tv_gomain);
		tv_gomain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMainActivity();

			}
		});
		// Alpha 0 hides the button but leaves it clickable, so tapping its area still goes to the
		// main screen.
		binding_button.setAlpha(0);
		binding_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMainActivity();
			}
		});
		
		SharedPreferences mPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Writes the default content text size on every visit to this screen, replacing any value
		// stored before.
		mPrefs.edit().putString(Keys.PREF_CONTENT_TEXT_SIZE_KEY, Keys.DEFAULT_CONTENT_TEXT_SIZE).commit();
		ArrayList<View> list = new ArrayList<View>();
		ImageView imgview1 = new ImageView(GuideActivity.this);
		imgview1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		imgview1.setBackgroundResource(R.drawable.intro1);

		ImageView imgview2 = new ImageView(GuideActivity.this);
		imgview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		imgview2.setBackgroundResource(R.drawable.intro2);

		ImageView imgview3 = new ImageView(GuideActivity.this);
		imgview3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		imgview3.setBackgroundResource(R.drawable.intro3);

		list.add(imgview1);
		list.add(imgview2);
		list.add(imgview3);
		viewPager.setAdapter(new ViewPageAdapter(list));
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// Index 2 is the third and last page. The skip text stays visible once shown, even
				// if the user swipes back.
				if (position == 2) {
					tv_gomain.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Serves the fixed list of prebuilt page views, so the pager never creates page views itself.
	 */
	class ViewPageAdapter extends PagerAdapter {

		List<View> list = null;

		public ViewPageAdapter(List<View> list) {
			this.list = list;

		}

		/**
		 * True only when position indexes an existing view; a null list or an out-of-range
		 * position gives false.
		 */
		private boolean checkData(int position) {
			return list != null && list.size() > position;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (checkData(position)) {
				((ViewPager) container).removeView(list.get(position));
			}
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// checkData(0) is false for a null or empty list, so the pager then sees zero pages.
			return checkData(0) ? list.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(list.get(position));
			return checkData(position) ? list.get(position) : null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough to
			// match them.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager keeps no adapter state across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive dx means the finger moved left. For example, a press at x=400 moving to
			// x=250 gives dx=150, which passes the 100-pixel threshold.
			float dx = lastX - event.getX();
			// 在最后一页继续左滑时进入主界面
			if (dx > 100 && currentIndex == viewPager.getAdapter().getCount() - 1 && !isFinishing()) {
				goMainActivity();
			}
			break;
		default:
			break;
		}
		// Returning false lets the ViewPager still receive and handle the swipe itself.
		return false;
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
	}

	/**
	 * Finishes this activity after starting MainActivity, so back does not return to the guide.
	 */
	public void goMainActivity(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	

	private final AlphaAnimation animation = new AlphaAnimation(1f, 0f);


}
