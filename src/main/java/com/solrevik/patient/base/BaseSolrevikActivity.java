/*
 * Base activity that wraps each subclass screen in a shared frame from activity_base, made of a
 * title bar, a bottom menu and a content area. It also provides helpers for the title modes,
 * toasts, a loading dialog and an unread-message badge. onCreate sets the base layout, registers
 * the activity with AppManager, finds the frame views and builds the badge, then calls the
 * subclass's initView and initAction. Because setContentView is overridden to add views into the
 * content FrameLayout, subclasses must call it from initView or later, never before
 * super.onCreate. Each awaken method sets the background and the visibility of logo, return
 * button, title text, message icon and menu for one kind of screen.
 */
package com.solrevik.patient.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.easemob.applib.utils.Js;
import com.solrevik.patient.R;
import com.solrevik.patient.activity.LoginActivity;
import com.solrevik.patient.activity.MessageActivity;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.utils.DensityUtil;
import com.jauker.widget.BadgeView;

/**
 * activity基类
 */
public abstract class BaseSolrevikActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * View：title 总Layout
     */
    private RelativeLayout mRl_title_root;
    /**
     * ImageView：左边的图片
     */
    private ImageView mImg_title_logo;
    /**
     * ImageView：右边的图片
     */
    private ImageView mImg_title_msg;

    /**
     * Bottom menu; only the main and ViewPager title modes make it visible, the other modes hide
     * it.
     */
    private LinearLayout mLayout_menu;

    // 消息通知气泡
    protected BadgeView badgeview;

    /**
     * Image the badge is attached to; setBadgeView resizes it.
     */
    protected ImageView msg_right_title_display;

    /**
     * ImageButton：左边的Button
     */
    protected ImageButton mImgbtn_title_return;

    /**
     * urlbtn_left_return：左边的Button
     */
    protected ImageButton mUrlbtn_left_return;

    /**
     * TextView：中间显示的文字
     */
    private TextView mTv_title_content;

    /**
     * FrameLayout 中心布局
     */
    private FrameLayout mFrameLayout;

    /**
     * LinearLayout：整个Activity的视图
     */
    private LinearLayout mLl_main_root;

    /**
     * ProgressDialog
     */
    private ProgressDialog progressDialog = null;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 信息按钮的图片
     */
    private ImageView main_Img_title_msg;

    /**
     * Kept so subclasses can read the creation bundle later through getSavedInstanceState.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 此代码一定要写在SetContentView的上面，否则有崩溃的概率(指定基类的布局文件)
        // 隐藏activity最上方的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_base);

        // 加到Activity栈
        AppManager.getAppManager().addActivity(this);
        // The activity itself serves as the context for the click listener, the badge and the Js
        // setup.
        mContext = this;

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both translucent flags apply only on KitKat (API 19) and later; earlier versions
            // keep the default bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mSavedInstanceState = savedInstanceState;
        mLl_main_root = (LinearLayout) findViewById(R.id.ll_main_root);
        mRl_title_root = (RelativeLayout) findViewById(R.id.rl_title_root);
        mFrameLayout = (FrameLayout) findViewById(R.id.realtabcontent);
        mImg_title_logo = (ImageView) findViewById(R.id.img_title_logo);
        mImgbtn_title_return = (ImageButton) findViewById(R.id.imgbtn_title_return);
        // Both fields point to the same button, so hiding or showing one does the same to the
        // other.
        mUrlbtn_left_return = mImgbtn_title_return;
        // The base onClick handles no ids, so a subclass overrides onClick to react to the return
        // button.
        mImgbtn_title_return.setOnClickListener(this);
        mTv_title_content = (TextView) findViewById(R.id.tv_title_content);
        mImg_title_msg = (ImageView) findViewById(R.id.img_title_msg);

        mLayout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        msg_right_title_display = (ImageView) findViewById(R.id.img_title_msg_right);

        /**
         * 信息按钮点击事件
         */
        mImg_title_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the message list; others are sent to login first.
                if (SharedPreferencesUtils.getUserLogin(mContext)) {
                    Intent msgIntent = new Intent();
                    msgIntent.setClass(mContext, MessageActivity.class);
                    startActivity(msgIntent);
                } else {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        // Runs after the title views are found, because the badge is attached to
        // msg_right_title_display; the subclass hooks follow so they see a complete frame.
        setBadgeView();
        initView();
        initAction();
        Js.getInstance().init(mContext);
    }

    @Override
    public void finish() {
        super.finish();
        // 移除activity
        AppManager.getAppManager().finishActivity(this);
    }

    public void setBadgeView() {
        // Each call creates a new badge on the target image, resized to 26 by 32 dp, with a count
        // of 0.
        badgeview = new BadgeView(mContext);
        // 设置文字大小
        badgeview.setTextSize(9);
        // dip转像素
        int width = DensityUtil.dip2px(mContext, 26);
        int height = DensityUtil.dip2px(mContext, 32);
        //调整图片的大小
        ViewGroup.LayoutParams lps = msg_right_title_display.getLayoutParams();
        lps.width = width;
        lps.height = height;
        msg_right_title_display.setLayoutParams(lps);
        //初始化
        badgeview.setTargetView(msg_right_title_display);
        //设置气泡的位置
        badgeview.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        //设置需要显示的个数
        badgeview.setBadgeCount(0);
    }

    /**
     * Returns null until doSingleMainView has been called.
     */
    public ImageView getImg_title_msg() {
        return main_Img_title_msg;
    }

    public void doSingleMainView() {
        main_Img_title_msg = mImg_title_msg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adds rather than replaces, so a second call stacks another layout in the content frame.
        mFrameLayout.addView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View content) {
        mFrameLayout.addView(content);
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * 隐藏标题栏
     */
    public void hideTiTle() {
        mRl_title_root.setVisibility(View.GONE);
    }
    public void hideBottom() {
        mLayout_menu.setVisibility(View.GONE);
    }
    /**
     * 显示标题栏
     */
    public void showTiTle() {
        mRl_title_root.setVisibility(View.VISIBLE);
    }
    public void showButtom() {
        mLayout_menu.setVisibility(View.VISIBLE);
    }
    /**
     * 设置主标题栏
     */
    public void awakenMainTitle() {
        // Main-screen mode: banner background, logo, message icon and menu shown, return button
        // and title text hidden.
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.patient_banner));
        mImg_title_logo.setVisibility(View.VISIBLE);
        mImgbtn_title_return.setVisibility(View.GONE);
        mTv_title_content.setVisibility(View.GONE);
        mImg_title_msg.setVisibility(View.VISIBLE);
        mLayout_menu.setVisibility(View.VISIBLE);
        // 查询未读事件
        int jpush_num = JPushManager.getInstance().getUnReadMsgCount();
        // The badge shows the unread count from JPushManager: 3 unread shows "3", and 0 hides the
        // badge.
        if (badgeview != null) {
            if (jpush_num == 0) {
                badgeview.setVisibility(View.GONE);
            } else {
                badgeview.setBadgeCount(jpush_num);
                badgeview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置标题栏的颜色，及里面的内容,二级标题栏 登陆后不需要图标的界面
     */
    public void awakenSecondaryTitle() {
        // Same layout as the named overload but clears the title text to empty.
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_bg_gy));
        mImg_title_logo.setVisibility(View.GONE);
        mImgbtn_title_return.setVisibility(View.VISIBLE);
        mTv_title_content.setVisibility(View.VISIBLE);
        setCenterText("");
        mImg_title_msg.setVisibility(View.GONE);
        mLayout_menu.setVisibility(View.GONE);
        if (badgeview != null) {
            badgeview.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏的颜色，及里面的内容,二级标题栏 登陆后需要图标的界面
     */
    public void awakenSecondaryTitle(String name) {
        // The given name becomes black title text; a null name leaves the previous title
        // unchanged.
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_bg_gy));
        mImg_title_logo.setVisibility(View.GONE);
        mImgbtn_title_return.setVisibility(View.VISIBLE);
        mTv_title_content.setVisibility(View.VISIBLE);
        setCenterText(name);
        mImg_title_msg.setVisibility(View.GONE);
        mLayout_menu.setVisibility(View.GONE);
        if (badgeview != null) {
            badgeview.setVisibility(View.GONE);
        }
    }

    /**
     * Like awakenSecondaryTitle but leaves the current title text as it is.
     */
    public void awakenMsgTitle() {
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.navi_bg_gy));
        mImg_title_logo.setVisibility(View.GONE);
        mImgbtn_title_return.setVisibility(View.VISIBLE);
        mTv_title_content.setVisibility(View.VISIBLE);
        mImg_title_msg.setVisibility(View.GONE);
        mLayout_menu.setVisibility(View.GONE);
        if (badgeview != null) {
            badgeview.setVisibility(View.GONE);
        }
    }

    /***
     * 登陆界面的标题栏
     */
    public void awakenLoginTitle() {
        // Red background; the badge's visibility is not touched here.
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red));
        mImg_title_logo.setVisibility(View.GONE);
        mImgbtn_title_return.setVisibility(View.VISIBLE);
        mTv_title_content.setVisibility(View.VISIBLE);
        mImg_title_msg.setVisibility(View.GONE);
        mLayout_menu.setVisibility(View.GONE);
    }

    /**
     * ViewPager引导图显示界面的标题栏
     */
    public void awakenViewPagerTitle() {
        // Through the shared alias, this shows the return button next to the logo, while the
        // message icon stays hidden.
        mLl_main_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.patient_banner));
        mUrlbtn_left_return.setVisibility(View.VISIBLE);
        mImg_title_logo.setVisibility(View.VISIBLE);
        mTv_title_content.setVisibility(View.GONE);
        mImg_title_msg.setVisibility(View.GONE);
        mLayout_menu.setVisibility(View.VISIBLE);
        if (badgeview != null) {
            badgeview.setVisibility(View.GONE);
        }
    }

    /**
     * 设置中间的文字
     *
     * @param text
     */
    public void setLoginConterText(String text) {
        // White text suits the red login bar; setCenterText below uses black, and both ignore
        // null.
        if (text != null) {
            mTv_title_content.setText(text);
            mTv_title_content.setTextColor(Color.WHITE);
        }
    }

    /**
     * 设置中间的文字
     *
     * @param text
     */
    public void setCenterText(String text) {
        if (text != null) {
            mTv_title_content.setText(text);
            mTv_title_content.setTextColor(Color.BLACK);
        }
    }

    /**
     * 显示Toast
     *
     * @param text
     */
    public void showToast(String text) {
        // Both overloads show a long toast; the int form takes a string resource id.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 统一异常提示 Toast
     *
     * @param error
     */
    public void showRequestErrorToast(VolleyError error) {
        // Timeouts get their own message; every other Volley error shares the generic network
        // message.
        if (error instanceof TimeoutError) {
            showToast(R.string.timeout_error);
        } else {
            showToast(R.string.net_request_error);
        }
    }

    /**
     * showDialog 数据加载
     */
    public void showDialog() {
        // Does nothing once the activity is finishing; one ProgressDialog is created once and
        // reused, with its message reset on each call.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.data_loding));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.data_loding));
                progressDialog.show();
            }
        }
    }

    /**
     * showDialog
     *
     * @param msg 要显示的内容
     */
    public void showDialog(String msg) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", msg);
            } else {
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        }
    }

    /**
     * 移除progressDialog
     */
    public void dismissDialog() {
        // Skipped when no dialog was ever shown; onDestroy calls it too, so no window is leaked.
        if (progressDialog != null) {
            // Dismisses only a dialog that is currently visible.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 初始化布局及控件
     */
    public abstract void initView();

    /**
     * 初始化布局及控件中的方法
     */
    public abstract void initAction();

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity's window is destroyed.
        dismissDialog();
        super.onDestroy();
    }

}
