/*
 * Runs the app's main screen: a five-tab bottom bar, a fragment area whose home fragment carries
 * the tag "home", and a FrameLayout that holds an embedded EntryProxy web runtime for local HTML
 * pages. Tab clicks, push-message popups, banner callbacks and reservation callbacks all follow
 * the same steps: swap the tab icons, hide or show the home fragment, push UrlInfo entries onto
 * the static mUrlList history, then load the top entry's URL into the shared WebView. doReturn and
 * onKeyDown pop that history, and the static messageFlag and topImgUrlFlag send a back press
 * straight home. initView must run before initAction and before any navigation, because it creates
 * fl, the runtime and the popup.
 */
package com.solrevik.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrevik.patient.R;
import com.solrevik.patient.base.BaseSolrevikActivity;
import com.solrevik.patient.common.FragmentCallBack;
import com.solrevik.patient.common.FragmentController;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.common.UrlInfo;
import com.solrevik.patient.fragment.DoctorNurseCarFragment;
import com.solrevik.patient.fragment.HomeFragment;
import com.solrevik.patient.fragment.MedOrganizationFragment;
import com.solrevik.patient.fragment.MineFragment;
import com.solrevik.patient.fragment.ShopFragment;
import com.solrevik.patient.listens.WebviewModeListener;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.utils.ConstantsUtils;
import com.solrevik.patient.utils.StringUtils;
import com.jauker.widget.BadgeView;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseSolrevikActivity implements View.OnClickListener, FragmentCallBack {

    private LinearLayout mLayoutMenuHome = null;
    private LinearLayout mLayoutMenuDangan = null;
    private LinearLayout mLayoutMenuYizhu = null;
    private LinearLayout mLayoutMenuShangcheng = null;
    private LinearLayout mLayoutMine = null;
    /**
     * Works together with mPositionIndex to record the selected tab, so the next switch can put
     * the old tab's normal icon back.
     */
    private LinearLayout mCurrentLayout = null;

    /**
     * Holds the time of the last back press that showed the exit toast; it starts at 0, so the
     * first press always shows the toast.
     */
    private long mExitTime;
    private Context mContext;
    private int mPositionIndex = 0;
    /**
     * A value of 2 means a push-opened order page is showing without a history entry; the next
     * back press returns home and resets the flag to 1.
     */
    public static int messageFlag = 1; //消息标记
    /**
     * Checked by doReturn and onKeyDown only after messageFlag; a value of 2 sends the back press
     * straight home and resets the flag to 1.
     */
    public static int topImgUrlFlag = 1; //轮播图标记位
    /**
     * Read only by onKeyDown when the history holds at most one entry; a value of 2 makes back
     * open MessageActivity instead of exiting.
     */
    public static int pushBackFlag = 1;//推送消息返回标记

    /**
     * Indexed by tab position: 0 home, 1 dangan, 2 yizhu, 3 shangcheng, 4 me, matching the
     * positionIndex values onClick passes; the selected-icon array below must keep the same order
     * and length.
     */
    private int[] mMenuImageSources = { R.drawable.home, R.drawable.car,
            R.drawable.doctor_jigiou, R.drawable.store, R.drawable.my };
    private int[] mMenuImageSourcesSelector = { R.drawable.home_hover,
            R.drawable.car_hover, R.drawable.office_hover,
            R.drawable.store_hover, R.drawable.my_hover };
    /**
     * Static, so the static loadSecondaryUrl can show it; it stays GONE while the native home
     * fragment should be seen.
     */
    private static FrameLayout fl;
    public static FragmentController mFragmentController;
    /**
     * Static, so the static getters reach the runtime's WebView through it; onDestroy sets it to
     * null, after which those getters return null.
     */
    public static WebviewModeListener mListener;
    EntryProxy mEntryProxy = null;
    private JPushManager jpushManager;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_cancle;//取消
    private TextView tv_enter;//进入
    private View popView;
    private PopupWindow popupWindow;
    /**
     * onViewpagerCallBack resets this list so it holds at most the one banner URL last opened.
     */
    private static ArrayList<String> mViewPagerUrl = new ArrayList<String>();


    @Override
    public void initView() {
        doSingleMainView();//主标题并向左滑出
        awakenMainTitle();//唤醒主标题
        doSingleMainView();//主标题向左滑出
        mContext = MainActivity.this;
        // mEntryProxy is an instance field, so this block runs once per activity instance and a
        // repeated initView does not start a second runtime.
        if (mEntryProxy == null) {
            fl = new FrameLayout(this);
            mListener = new WebviewModeListener(this, fl);
            // The listener was built with fl, and the runtime is started in WEBVIEW integrated
            // mode with the saved instance state.
            mEntryProxy = EntryProxy.init(this, mListener);
            mEntryProxy.onCreate(this, getSavedInstanceState(), SDK.IntegratedMode.WEBVIEW, null);
            setContentView(fl);
            // fl is hidden right after being set, so no web content shows until a navigation
            // method makes it VISIBLE.
            fl.setVisibility(View.GONE);
        }
        mLayoutMenuHome = (LinearLayout) findViewById(R.id.ll_menu_home);
        mLayoutMenuDangan = (LinearLayout) findViewById(R.id.ll_menu_dangan);
        mLayoutMenuYizhu = (LinearLayout) findViewById(R.id.ll_menu_yizhu);
        mLayoutMenuShangcheng = (LinearLayout) findViewById(R.id.ll_menu_shangcheng);
        mLayoutMine = (LinearLayout) findViewById(R.id.ll_menu_me);
        mContext = MainActivity.this;
        // Home is the initial selection, which matches mPositionIndex starting at 0.
        mCurrentLayout = mLayoutMenuHome;

        if (popView == null){
            popView = LayoutInflater.from(mContext).inflate(R.layout.jpush_msg_popup, null);
        }

        // The popup is built once and reused by every showPopupWindow call; the last constructor
        // argument makes the window focusable.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }

        jpushManager = JPushManager.getInstance();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(MainActivity.this);
        // Seeds the badge from the stored unread count; a count of zero hides it.
        int jpush_num = JPushManager.getInstance().getUnReadMsgCount();
        setBadgeViewNum(jpush_num);

    }

    @Override
    public void initAction() {
        mLayoutMenuHome.setOnClickListener(MainActivity.this);
        mLayoutMenuDangan.setOnClickListener(MainActivity.this);
        mLayoutMenuYizhu.setOnClickListener(MainActivity.this);
        mLayoutMenuShangcheng.setOnClickListener(MainActivity.this);
        mLayoutMine.setOnClickListener(MainActivity.this);
        mCurrentLayout = mLayoutMenuHome;
        mLayoutMenuHome.setSelected(true);
        // The controller places fragments in R.id.realtabcontent; the tag "home" added here is the
        // one every later hide, show and getFragment call uses.
        mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.realtabcontent);
        mFragmentController.add(HomeFragment.class, "home", null);
        ImageView imageview = (ImageView) mLayoutMenuHome.getChildAt(0);
        imageview.setImageResource(mMenuImageSourcesSelector[0]);
    }

    /*
     * 获取JPush实例
     */
    public JPushManager getJPushManager() {
        return jpushManager;
    }

    /*
* 注册极光消息推送
*/
    public void registerJpush(String memberId, String memberRole) {
        Set<String> tags = new HashSet<>();
        tags.add(memberRole);
        // For example, memberId "42" gives the alias "1_42"; the tag set holds only the role.
        String alias = "1" + "_" + memberId;
        if (getJPushManager() != null) {
            getJPushManager().initJpush(alias, tags);
        }
    }

    //清楚消息推送别名和标签
    public void destroyJpush() {
        HashSet<String> tag = new HashSet<>();
        if (getJPushManager() != null) {
            getJPushManager().initJpush("", tag);
        }
    }

    /**
     * A count of zero hides the badge, and any other value, negative included, is shown as the
     * count; a null badge makes this a no-op.
     */
    public void setBadgeViewNum(int num) {
        if (getBadgeView() != null) {
            if (num == 0) {
                getBadgeView().setVisibility(View.GONE);
            } else {
                getBadgeView().setBadgeCount(num);//设置消息个数红点数量（
                getBadgeView().setVisibility(View.VISIBLE);
            }
        }
    }

    public BadgeView getBadgeView() {
        return badgeview;
    }

    /**
     * 拿到Webapp实例
     *
     * @return
     */
    public static IWebview getIwebInstance() {
        return mListener != null ? mListener.getIWebInstance() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // With two or more entries there is a page to pop, so doReturn handles it; with zero
            // or one entry the flags decide, checked in the order messageFlag, topImgUrlFlag,
            // pushBackFlag.
            if (mUrlList.size() != 1 && mUrlList.size() != 0) {
                doReturn();
            } else {
                if (messageFlag == 2) {
                    awakenMainTitle();
                    showButtom();
                    messageFlag = 1;//消息标记
                    setBackHomeView(1);
                    mUrlList.clear();
                } else if (topImgUrlFlag == 2) {
                    awakenMainTitle();
                    showButtom();
                    topImgUrlFlag = 1;//轮播图标记位
                    setBackHomeView(1);
                    mUrlList.clear();
                } else if (pushBackFlag == 2) {
                    pushBackFlag = 1;
                    Intent messageIntent = new Intent();
                    messageIntent.setClass(this, MessageActivity.class);
                    startActivity(messageIntent);
                } else {
                    // For example, a first press at 10000 ms with mExitTime 0 shows the toast and
                    // stores 10000; a second press at 11500 is 1500 ms later, at most 2000, so the
                    // activity finishes.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        }
        // The back key is always consumed, so the system never handles it itself.
        return true;
    }

    /**
     * Swaps the icon of the previously selected tab back to normal using the old mPositionIndex,
     * then marks the new tab; positionIndex must be 0 to 4. It needs initView and initAction done,
     * since it uses fl, mCurrentLayout and mFragmentController.
     */
    private void changeCurrentClickState(int positionIndex, LinearLayout layout, Class<? extends android.support.v4.app.Fragment> fra, String fragmentTag, int type) {
        // fl is hidden first, so a tab that then calls bottomLoadUrl shows it again only once its
        // page starts loading.
        fl.setVisibility(View.GONE);
        ImageView itemsImage = (ImageView) mCurrentLayout.getChildAt(0);
        itemsImage.setImageResource(mMenuImageSources[mPositionIndex]);
        mPositionIndex = positionIndex;
        mCurrentLayout = layout;
        itemsImage = (ImageView) layout.getChildAt(0);
        itemsImage.setImageResource(mMenuImageSourcesSelector[positionIndex]);
        // Only the home tab with type 1 rebuilds the controller and adds HomeFragment again; every
        // other call, home with another type included, just hides "home".
        if (positionIndex == 0 && type == 1) {
            mFragmentController = new FragmentController(
                    getSupportFragmentManager(), R.id.realtabcontent);
            mFragmentController.add(HomeFragment.class, "home", null);
            ImageView imageview = (ImageView) mLayoutMenuHome.getChildAt(0);
            imageview.setImageResource(mMenuImageSourcesSelector[0]);
        } else {
            mFragmentController.hideFragmentByTag("home");
        }
    }

    /**
     * Acts only on a non-empty history. It rebuilds the history as [my page, order page], or with
     * tag 0 as [my page, order page, order page]. With tag 0, one back pop leaves two entries and
     * reloads the order page with a secondary title. Otherwise a pop leaves "me", and doReturn
     * switches to the mine tab.
     */
    public void detoryUrl(int tag) {
        if (mUrlList != null && mUrlList.size() != 0) {
            mUrlList.clear();
            UrlInfo meInfo = new UrlInfo();
            meInfo.setName("me");
            meInfo.setUrl("file:///android_asset/apps/Doctor/www/pages/med/my/my.html");
            mUrlList.add(meInfo);
            UrlInfo orderInfo = new UrlInfo();
            orderInfo.setName("订单管理");
            orderInfo.setUrl("file:///android_asset/apps/Doctor/www/pages/med/my/orderManage.html");
            mUrlList.add(orderInfo);
            if (tag == 0) {
                UrlInfo orderManageInfo = new UrlInfo();
                orderManageInfo.setName("订单管理");
                orderManageInfo
                        .setUrl("file:///android_asset/apps/Doctor/www/pages/med/my/orderManage.html");
                mUrlList.add(orderManageInfo);
            }
        }
    }

    /**
     * Same icon swap as changeCurrentClickState, but it leaves fl untouched and, for home with
     * type 1, shows the existing "home" fragment instead of adding a new one.
     */
    private void changeBackClickState(int positionIndex, LinearLayout layout,
                                      Class<? extends android.support.v4.app.Fragment> fra, String fragmentTag, int type) {
        ImageView itemsImage = (ImageView) mCurrentLayout.getChildAt(0);
        itemsImage.setImageResource(mMenuImageSources[mPositionIndex]);
        mPositionIndex = positionIndex;
        mCurrentLayout = layout;
        itemsImage = (ImageView) layout.getChildAt(0);
        itemsImage.setImageResource(mMenuImageSourcesSelector[positionIndex]);
        if (positionIndex == 0 && type == 1) {
            mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.realtabcontent);
            mFragmentController.showFragmentByTag("home");
            ImageView imageview = (ImageView) mLayoutMenuHome.getChildAt(0);
            imageview.setImageResource(mMenuImageSourcesSelector[0]);
        } else {
            mFragmentController.hideFragmentByTag("home");
        }
    }

    @Override
    public void onClick(View v) {
        // Any click resets both tags, so a pending push message set by setMessageListCallBack is
        // not opened again on the next onResume.
        resumeTag = 1;
        msgTag = 1;
        switch (v.getId()) {
            case R.id.imgbtn_title_return:
                doReturn();
                break;
            case R.id.ll_menu_home:
                changeCurrentClickState(0, mLayoutMenuHome, HomeFragment.class, "home", 1);
                // Type 1 has no URL in bottomLoadUrl, so this only clears the history; the home
                // fragment is what remains visible.
                bottomLoadUrl(1, 0);
                break;
            case R.id.ll_menu_dangan:
                changeCurrentClickState(1, mLayoutMenuDangan, DoctorNurseCarFragment.class, "yihuche", 1);
                bottomLoadUrl(2, 0);
                break;
            case R.id.ll_menu_yizhu:
                changeCurrentClickState(2, mLayoutMenuYizhu, MedOrganizationFragment.class, "MedOrganization", 1);
                bottomLoadUrl(3, 0);
                break;
            case R.id.ll_menu_shangcheng:
                changeCurrentClickState(3, mLayoutMenuShangcheng, ShopFragment.class, "shangcheng", 1);
                bottomLoadUrl(4, 0);
                break;
            case R.id.ll_menu_me:
                changeCurrentClickState(4, mLayoutMine, MineFragment.class, "me", 1);
                // If the user is not logged in, the history is cleared, the home fragment hidden,
                // fl left VISIBLE and LoginActivity started, with no page loaded here.
                if (SharedPreferencesUtils.getUserLogin(mContext)) {
                    bottomLoadUrl(5, 0);
                } else {
                    fl.setVisibility(View.GONE);
                    mFragmentController.hideFragmentByTag("home");
                    if (mUrlList != null) {
                        if (mUrlList.size() > 0) {
                            mUrlList.clear();
                        }
                    }
                    fl.setVisibility(View.VISIBLE);
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, LoginActivity.class);
                    startActivity(mIntent);
                }
                break;
        }

    }

    /**
     * 页底栏跳转
     *
     * @param type
     * @param isload 0 加载 1不加载
     */
    public void bottomLoadUrl(int type, int isload) {
        // Resets the history to a single entry of type "1" with no name, so doReturn's name checks
        // skip it. Types 2 to 5 map to asset pages; type 1 or any unknown type leaves the URL
        // empty, so the history stays empty and nothing loads. A nonzero isload records the entry
        // without loading it.
        if (mUrlList != null) {
            if (mUrlList.size() > 0) {
                mUrlList.clear();
            }
        }
        String url = "";
        switch (type) {
            case 2:
                url = "file:///android_asset/apps/Doctor/www/pages/med/business/findCar.html";
                break;
            case 3:
                url = "file:///android_asset/apps/Doctor/www/pages/med/institution/institutionList.html";
                break;
            case 4:
                url = "file:///android_asset/apps/Doctor/www/pages/med/doctor_car/drug_shop.html";
                break;
            case 5:
                url = "file:///android_asset/apps/Doctor/www/pages/med/my/my.html";
                break;
        }
        if (!StringUtils.isEmpty(url)) {
            UrlInfo info = new UrlInfo();
            info.setUrl(url);
            info.setType("1");
            mUrlList.add(info);
            if (isload == 0) {
                // Without a WebView yet, the entry is still recorded but fl keeps its current
                // visibility.
                if (getWebViewInstance() != null) {
                    getWebViewInstance().loadUrl(url);
                    fl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 拿到EntryProxy实例
     *
     * @return
     */
    public EntryProxy getEntryProxy() {
        return mEntryProxy;
    }

    /**
     * 拿到WebviewModeListener实例
     *
     * @return
     */
    public WebviewModeListener getWebviewModeListener() {
        return mListener;
    }

    /**
     * 拿到WebView实例
     *
     * @return
     */
    public static WebView getWebViewInstance() {
        return mListener != null ? mListener.getWebViewInstance() : null;
    }

    public ArrayList<UrlInfo> getUrlList() {
        return mUrlList;
    }

    private static ArrayList<UrlInfo> mUrlList = new ArrayList<UrlInfo>();

    /**
     * AppManager supplies the registered MainActivity. When one is found, messageFlag is set to 2,
     * the title and bottom bar switch to the secondary look and fl is shown.
     */
    public void doMsgGoCheck() {//推送跳转
        MainActivity mainActivity = (MainActivity) AppManager
                .getAppManager().getActivity(MainActivity.class);
        if (mainActivity != null) {
            messageFlag = 2;
            mainActivity.awakenSecondaryTitle("订单管理");//唤醒次级标题
            mainActivity.hideBottom();//隐藏页底栏
            if (mFragmentController != null) {//隐藏主Fragment
                mFragmentController.hideFragmentByTag("home");
            }
            fl.setVisibility(View.VISIBLE);
        }
        // The order page loads even when no registered activity was found. Nothing is pushed onto
        // mUrlList, so returning from it relies on messageFlag.
        getWebViewInstance().loadUrl("file:///android_asset/apps/Doctor/www/pages/med/my/orderManage.html");

    }

    public void doExit() {

    }

    /**
     * 返回上一级：
     * <p>
     * 切换fragment并显主标题，隐藏分标题<p/>
     * <p>
     * 加载父级网页url<p/>
     */
    public void doReturn() {
        // Checks messageFlag before topImgUrlFlag, so if both are 2 only messageFlag is reset by
        // this call. Either flag path restores the main title, bottom bar and home tab, and clears
        // the history.
        if (messageFlag == 2) {
            awakenMainTitle();
            showButtom();
            messageFlag = 1;//消息标记
            fl.setVisibility(View.GONE);
            setBackHomeView(1);//切换到首页
            if (mUrlList != null) {
                if (mUrlList.size() > 0) {
                    mUrlList.clear();
                }
            }
        } else if (topImgUrlFlag == 2) {
            awakenMainTitle();
            showButtom();
            topImgUrlFlag = 1;//轮播图标记位
            fl.setVisibility(View.GONE);
            setBackHomeView(1);//切换到首页
            if (mUrlList != null) {
                if (mUrlList.size() > 0) {
                    mUrlList.clear();
                }
            }
        } else {
            // Pops the top page. An empty history makes the whole call do nothing.
            if (mUrlList.size() != 0 && mUrlList != null) {
                mUrlList.remove(mUrlList.size() - 1);
                // With one entry left, the main title and bottom bar come back; what happens next
                // depends on that remaining entry's name and URL.
                if (mUrlList.size() == 1) {
                    awakenMainTitle();
                    showButtom();
                    if (mUrlList.get(0).getName() != null) {
                        if (mUrlList.get(0).getName().equals("msg")) {//判断如果是消息
                            //判断如果是订单需要刷新
                            if (mUrlList.get(0).getType().equals("21") || mUrlList.get(0).getType().equals("33")) {
                                fl.setVisibility(View.GONE);
                                mFragmentController.showFragmentByTag("home");
                                mFragmentController.getFragment("home").onResume();
                            } else {
                                changeCurrentClickState(0, mLayoutMenuHome, HomeFragment.class, "home", 1);
                            }
                        }
                    }
                    if (mUrlList.get(0).getName() != null) {
                        // A remaining "me" entry switches to the mine tab. bottomLoadUrl then
                        // replaces the history with the my page, whose URL is not "0", so the else
                        // branch below loads it again.
                        if (mUrlList.get(0).getName().equals("me")) {//我的
                            changeCurrentClickState(4, mLayoutMine, MineFragment.class, "me", 1);
                            bottomLoadUrl(5, 0);
                        }
                    }
                    // A URL of "0" is the marker that homeToH5, setMsgNext and
                    // onReservationCallBack put at the bottom. For example, after homeToH5 the
                    // history is [marker, page]; one back press pops the page, finds "0" here,
                    // shows home and clears the history.
                    if (mUrlList.get(0).getUrl().equals("0")) {
                        mFragmentController.showFragmentByTag("home");
                        mFragmentController.getFragment("home").onResume();
                        mUrlList.clear();
                    } else {
                        if (mFragmentController != null) {
                            mFragmentController.hideFragmentByTag("home");
                        }
                        getWebViewInstance().loadUrl(
                                mUrlList.get(mUrlList.size() - 1).getUrl());
                    }
                }
                // With two or more entries left, the new top page loads under a secondary title
                // named after that entry.
                if (mUrlList.size() > 1) {
                    awakenSecondaryTitle(mUrlList.get(mUrlList.size() - 1)
                            .getName());
                    hideBottom();
                    if (mFragmentController != null) {
                        mFragmentController.hideFragmentByTag("home");
                    }
                    setCenterText(mUrlList.get(mUrlList.size() - 1).getName());
                    getWebViewInstance().loadUrl(
                            mUrlList.get(mUrlList.size() - 1).getUrl());
                }
            } else if (mUrlList.size() != 0) {
                fl.setVisibility(View.VISIBLE);
                if (mFragmentController != null) {
                    mFragmentController.hideFragmentByTag("home");
                }
                getWebViewInstance().loadUrl(
                        mUrlList.get(mUrlList.size() - 1).getUrl());
            }
        }
    }

    /**
     * Leaves the history as a single "0" marker, so the next back press in onKeyDown reaches the
     * flag or exit checks instead of doReturn.
     */
    public void setMsgNext() {
        if (mUrlList.size() != 0) {
            mUrlList.clear();
        }
        UrlInfo info = new UrlInfo();
        info.setType("0");
        info.setUrl("0");
        mUrlList.add(info);
    }

    private String type;
    private String bid;

    //设置消息跳转回掉(推送消息点击进入)
    public void setMessageListCallBack(String type, String bid) {
        // Stores the message's type and bid for the next onResume; msgTag 0 lasts only until
        // onStop or a click resets it to 1.
        msgTag = 0;
        this.type = type;
        this.bid = bid;
    }

    /**
     * 刷新逻辑
     */
    public void doReload(int tag) {
        // One entry reloads it under the main title. More than one reloads the top page under a
        // secondary title, except tag 9, which goes home but leaves the history as it is. An empty
        // history goes home.
        if (mUrlList != null) {
            if (mUrlList.size() > 0) {
                if ((getUrlList().size() == 1)) {
                    awakenMainTitle();
                    showButtom();
                    setCenterText(mUrlList.get(mUrlList.size() - 1).getName());
                    getWebViewInstance().loadUrl(
                            mUrlList.get(mUrlList.size() - 1).getUrl());
                } else if (getUrlList().size() > 1) {
                    if (tag == 9) {
                        awakenMainTitle();
                        showButtom();
                        fl.setVisibility(View.GONE);
                        setBackHomeView(1);
                    } else {
                        fl.setVisibility(View.VISIBLE);
                        awakenSecondaryTitle();
                        hideBottom();
                        setCenterText(mUrlList.get(mUrlList.size() - 1).getName());
                        getWebViewInstance().loadUrl(
                                mUrlList.get(mUrlList.size() - 1).getUrl());
                    }
                }
            } else {
                awakenMainTitle();
                showButtom();
                fl.setVisibility(View.GONE);
                setBackHomeView(1);
            }
        }
    }


    /**
     * 首页刷新
     */
    public void doReload() {
        // Reloads the top history entry in place, without changing the title style or the bottom
        // bar.
        if (mUrlList != null) {
            if (mUrlList.size() > 0) {
                setCenterText(mUrlList.get(mUrlList.size() - 1).getName());
                getWebViewInstance().loadUrl(mUrlList.get(mUrlList.size() - 1).getUrl());
            }
        }
    }

    private int resumeTag = 1;//回到桌面处理
    private int msgTag = 1;//判断是消息过来
    private String bizStatus;

    @Override
    public void onResume() {
        super.onResume();
        // The embedded runtime must get each resume as well as each pause, matching onPause.
        getEntryProxy().onResume(this);
        if (resumeTag == 0) {//如果是切回来的
            setHomeView(1);
        }
        // A push message opens its order detail only when bid is non-empty and the type maps to a
        // non-empty bizStatus. An empty type keeps the bizStatus from an earlier call.
        if (msgTag == 0) {//如果是带过来的消息
            if (!StringUtils.isEmpty(type)) {
                bizStatus = ConstantsUtils.getBizStatusByType(type);
            }
            if (!StringUtils.isEmpty(bid)) {
                if (!StringUtils.isEmpty(bizStatus)) {
                    fl.setVisibility(View.VISIBLE);
                    // For example, bid "A1" gives
                    // "my/orderInfo.html?orderNo=A1&orderType=orderDetail", which homeToH5
                    // prefixes with the asset pages path.
                    String url = "my/orderInfo.html?orderNo=" + bid + "&orderType=orderDetail";
                    homeToH5("订单详情", url);
                }
            }
        }
        // More than one entry means a secondary page is showing, so the badge is hidden; otherwise
        // it shows the current unread count.
        if (mUrlList.size() > 1) {
            if (getBadgeView() != null) {
                getBadgeView().setVisibility(View.GONE);
            }
        } else {
            int unReadMsgCount = JPushManager.getInstance().getUnReadMsgCount();
            setBadgeViewNum(unReadMsgCount);
        }
    }

    /**
     * 消息审核跳转处理
     *
     * @param name
     * @param url
     */
    public void homeToH5(String name, String url) {
        // Always leaves exactly two entries: a "0" marker, then the page. When opened from a
        // message (msgTag 0), the marker is named "msg" and carries bizStatus, so doReturn can
        // refresh home for types "21" and "33". Otherwise it is named "" with type "1".
        if (mUrlList != null) {
            if (mUrlList.size() != 0) {
                mUrlList.clear();
            }
        }
        UrlInfo info = new UrlInfo();
        info.setUrl("0");
        if (msgTag == 0) {
            info.setName("msg");
            info.setType(bizStatus);
        } else {
            info.setName("");
            info.setType("1");
        }


        mUrlList.add(info);
        awakenSecondaryTitle();
        hideBottom();

        mFragmentController.hideFragmentByTag("home");
        setCenterText(name);
        UrlInfo pageInfo = new UrlInfo();
        pageInfo.setUrl("file:///android_asset/apps/Doctor/www/pages/med/" + url);
        pageInfo.setName(name);
        pageInfo.setType("1");
        mUrlList.add(pageInfo);
        // Uses the badgeview field directly, without the null check that setBadgeViewNum applies.
        badgeview.setVisibility(View.GONE);

        getWebViewInstance().loadUrl("file:///android_asset/apps/Doctor/www/pages/med/" + url);
        fl.setVisibility(View.VISIBLE);
    }

    /**
     * 返回首页
     */
    public void setHomeView(int tag) {
        // With tag 1 the home tab rebuilds the controller and adds HomeFragment; any other tag
        // only hides "home".
        changeCurrentClickState(0, mLayoutMenuHome, HomeFragment.class, "home", tag);
    }

    /**
     * h5后退到首页
     */
    public void setBackHomeView(int tag) {
        // With tag 1 it rebuilds the controller and shows the existing "home" fragment, which is
        // how the back paths return from a web page.
        changeBackClickState(0, mLayoutMenuHome, HomeFragment.class, "home", tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        getEntryProxy().onPause(this);
    }

    @Override
    protected void onStop() {
        msgTag = 1;
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runtime is stopped after the base teardown. Clearing the static listener makes
        // getWebViewInstance return null, so later static loads do nothing.
        mEntryProxy.onStop(this);
        mListener = null;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Compares for equality, not as a bit mask: only an intent whose flags are exactly this
        // combination is ignored; any other flag set, supersets included, goes to the runtime.
        if (intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {

        } else {
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The runtime sees key-up events first, and the base handling runs only if it returns
        // false; onKeyLongPress below follows the same order.
        boolean ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
        if (!ret) {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode, event});
        if (!ret) {
            ret = super.onKeyLongPress(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The orientation is read from the current resources rather than from newConfig; any
            // exception from the runtime or the base call is printed and swallowed.
            int orientation = getResources().getConfiguration().orientation;
            if (mEntryProxy != null) {
                mEntryProxy.onConfigurationChanged(this, orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes only to the embedded runtime.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }


    @Override
    public void onFragmentCallBack(String tag, String orderNo) {
    }

    /**
     * 二级url用
     */
    public static void loadSecondaryUrl(final String name, String url) {
        // Does nothing, and pushes nothing, when there is no WebView or the URL is empty.
        if (getWebViewInstance() != null) {
            if (!TextUtils.isEmpty(url)) {
                UrlInfo info = new UrlInfo();
                String really;
                if (url.indexOf("http") == 0) {
                    really = url;
                } else {
                    really = "file:///android_asset/apps/Doctor/www/pages/med/" + url;
                }
                info.setUrl(really);
                info.setName(name);
                mUrlList.add(info);
                // The method is static, so the activity is looked up through AppManager to switch
                // to the secondary title; a first entry keeps the current title.
                if (mUrlList.size() > 1) {
                    MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
                    if (mainActivity != null) {
                        mainActivity.awakenSecondaryTitle(name);// 唤醒分级标题
                        mainActivity.hideBottom();
                        mainActivity.setCenterText(name);
                    }
                }
                fl.setVisibility(View.VISIBLE);
                getWebViewInstance().loadUrl(really);
            }
        }
    }


    @Override
    public void onReservationCallBack(int type) {
        // Types 1 to 3 map to a page; any other type leaves the URL null, so only the marker is
        // added.
        UrlInfo info;
        String name = null;
        String url = null;
        switch (type) {
            case 1:// 医生
                name = "医生预约";
                url = "business/findNurseList.html?searchRole=2";
                break;
            case 2:// 护士
                name = "护士预约";
                url = "business/findNurseList.html?searchRole=3";
                break;
            case 3:// 补全信息
                name = "补全信息";
                url = "my/personalInfo.html";
                break;
            default:
                break;
        }
        // The "0" marker is appended without clearing the history. From an empty history this
        // gives [marker, page], so back returns to the home fragment.
        info = new UrlInfo();
        info.setName("");
        info.setType("0");
        info.setUrl("0");
        mUrlList.add(info);
        if (url != null) {
            loadSecondaryUrl(name, url);
        }
    }

    /**
     * 结束就诊
     */
    public void doSummaryFinish() {
        // Leaves the screen on the institution tab's page with the main title and bottom bar.
        awakenMainTitle();
        showButtom();
        bottomLoadUrl(3, 0);
    }


    /**
     * Needs initView first, since popView and popupWindow are made there. The listeners are set
     * again on each call, so they use this call's notifactionId. Enter marks that notification
     * read, refreshes the badge, then opens the order page through doMsgGoCheck.
     */
    public void showPopupWindow(final int notifactionId, String title, String Content) {
        int unReadMsgCount = JPushManager.getInstance().getUnReadMsgCount();
        setBadgeViewNum(unReadMsgCount);
        tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_content = (TextView) popView.findViewById(R.id.tv_content);
        tv_content.setText(Content);
        tv_cancle = (TextView) popView.findViewById(R.id.tv_cancle);
        tv_enter = (TextView) popView.findViewById(R.id.tv_enter);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                JPushManager.getInstance().updateMsgStatusByNoid(notifactionId);
                int unReadMsgCount = JPushManager.getInstance().getUnReadMsgCount();
                setBadgeViewNum(unReadMsgCount);
                doMsgGoCheck();
            }
        });
        popupWindow.setTouchable(true);
        // The window is dimmed while the popup shows, and the dismiss listener below restores full
        // opacity however the popup closes.
        backgroundAlpha(0.5f);  //透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);//0.0-1.0
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;

            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.popupwindow_white));

        // 设置好参数之后再show
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */

    public void backgroundAlpha(float bgAlpha) {
        // The alpha ranges from 0.0 to 1.0 and applies to the whole activity window; 0.5 shows it
        // half transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public void onViewpagerCallBack(String url) {
        // The home fragment is hidden even when the URL is empty or no WebView exists, in which
        // case nothing is shown in its place. The banner page is not pushed onto mUrlList.
        mFragmentController.hideFragmentByTag("home");
        if (mViewPagerUrl.size() != 0) {
            mViewPagerUrl.clear();
        }
        if (getWebViewInstance() != null) {
            if (!TextUtils.isEmpty(url)) {
                mViewPagerUrl.add(url);
                awakenViewPagerTitle();// 唤醒Viewpager标题
                hideBottom();
                badgeview.setVisibility(View.GONE);
                getWebViewInstance().loadUrl(url);
                fl.setVisibility(View.VISIBLE);
            }
        }
    }
}
