/*
 * Shows a centred, focusable popup for an incoming push message, with a title, a body, a cancel
 * action and a confirm action. Each call to showPopupWindow first refreshes the unread badge on
 * MainActivity. It then inflates a fresh view, wires both buttons, dims MainActivity's window to
 * half opacity and shows the popup. The dismiss listener restores full opacity however the popup
 * closes. Confirming also marks the message with the given notification id as read through
 * JPushManager. The dimming targets the MainActivity window found through AppManager; the
 * constructor's Context is used only for inflation and resources.
 */
package com.solrevik.patient.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.manager.JPushManager;

public class JpushPopupWindow {
	private Context mContext;
	private TextView tv_title, tv_cancle, tv_enter, tv_content;

	public JpushPopupWindow(Context context) {
		this.mContext = context;
	}

	public void showPopupWindow(final int notifactionId, String title,
			String Content) {

		Log.i("num", JPushManager.getInstance().getUnReadMsgCount() + "");
		// The badge shows the unread count JPushManager holds at the moment the popup is built.
		getMainActivity().setBadgeViewNum(
				JPushManager.getInstance().getUnReadMsgCount());
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.jpush_msg_popup, null);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_content = (TextView) popView.findViewById(R.id.tv_content);
		tv_content.setText(Content);
		tv_cancle = (TextView) popView.findViewById(R.id.tv_cancle);
		tv_enter = (TextView) popView.findViewById(R.id.tv_enter);

		// The true argument makes the popup focusable, so it takes input focus from the activity
		// while it is shown.
		final PopupWindow popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tv_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the status update, so the dismiss listener
				// restores the opacity even if that update fails.
				popupWindow.dismiss();
				JPushManager.getInstance().updateMsgStatusByNoid(notifactionId);
			}
		});
		popupWindow.setTouchable(true);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// A background drawable lets the popup react to touches outside its content; with the
		// interceptor returning false, a tap outside can close it.
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popupwindow_white));
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

	}

	public MainActivity getMainActivity() {
		return (MainActivity) AppManager.getAppManager()
				.getActivity(MainActivity.class);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The attributes are read, changed and then written back, because changing the returned
		// object has no effect on the window until setAttributes runs.
		WindowManager.LayoutParams lp = getMainActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getMainActivity().getWindow().setAttributes(lp);
	}
}
