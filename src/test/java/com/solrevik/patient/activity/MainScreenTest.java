/*
 * Drives the guide and main screens: tab switching and tab icons, the WebView page stack with the
 * return and back keys, the home banner online and offline, and the home buttons. startMain resets
 * MainActivity's static flags and its page list before each test, because that state is static and
 * would otherwise carry over between tests. Pages are checked through the WebView's last loaded
 * URL and the title text.
 */
package com.solrevik.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.common.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start, tabs, page stack and back key, home banner and home buttons, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Relative page paths are loaded under this prefix; absolute http addresses are loaded
     * unchanged.
     */
    private static final String MED = "file:///android_asset/apps/Doctor/www/pages/med/";
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain(Intent intent) {
        // Static flags outlive an activity, so they are put back to 1 before every start.
        MainActivity.messageFlag = 1;
        MainActivity.topImgUrlFlag = 1;
        MainActivity.pushBackFlag = 1;
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The page stack starts empty, so depth checks count only the pages each test opens.
        main.getUrlList().clear();
        idle();
        return main;
    }

    private String startedClass() {
        // Taking the next intent consumes it, so each call sees only activities started since the
        // last call; null means none was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private String loaded() {
        return shadowOf(MainActivity.getWebViewInstance()).getLastLoadedUrl();
    }

    private Fragment home() {
        return main.getSupportFragmentManager().findFragmentByTag("home");
    }

    private int icon(int tab) {
        ImageView image = (ImageView) ((LinearLayout) main.findViewById(tab)).getChildAt(0);
        // The resource the tab image was created from tells the selected icon from the plain one.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void dialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title_content)).getText().toString();
    }

    private int menu() {
        return main.findViewById(R.id.layout_menu).getVisibility();
    }

    @Test
    public void launcherGuideLeadsToMainScreenWithHomeTab() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // The guide has three pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpage)).getAdapter().getCount());
        guide.findViewById(R.id.tv_gomain).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), startedClass());
        // The second button on the guide also leads to the main screen.
        Robolectric.buildActivity(GuideActivity.class, launch).setup().get().findViewById(R.id.binding_button).performClick();
        assertEquals(MainActivity.class.getName(), startedClass());
        // swiping on past the last page
        guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
        // Jumps to the last page, index 2, where the start link appears.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_gomain).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A drag from x 400 to x 200 on the last page is a leftward swipe past the end, which must
        // also open the main screen.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(MainActivity.class.getName(), startedClass());

        startMain(new Intent(guide, MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_title_root).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_title_logo).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_title_msg).getVisibility());
        assertEquals(View.VISIBLE, menu());
        // The bottom menu has five tabs.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.layout_menu)).getChildCount());
        assertEquals(R.drawable.home_hover, icon(R.id.ll_menu_home));
        assertTrue(home().isVisible());
        assertTrue(home().getView().findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void tabsLoadTheirPagesAndMeNeedsLogin() {
        startMain(null);
        // The arrays are parallel: tab i loads pages[i] and shows hover[i].
        int[] tabs = {R.id.ll_menu_dangan, R.id.ll_menu_yizhu, R.id.ll_menu_shangcheng};
        String[] pages = {"business/findCar.html", "institution/institutionList.html", "doctor_car/drug_shop.html"};
        int[] hover = {R.drawable.car_hover, R.drawable.office_hover, R.drawable.store_hover};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(MED + pages[i], loaded());
            assertEquals(hover[i], icon(tabs[i]));
            // Leaving home puts the home icon back to its plain state and hides the native home
            // fragment.
            assertEquals(R.drawable.home, icon(R.id.ll_menu_home));
            assertTrue(home().isHidden());
        }
        click(R.id.ll_menu_home);
        assertTrue(home().isVisible());
        assertEquals(R.drawable.home_hover, icon(R.id.ll_menu_home));
        // Returning home puts the previously selected tab's icon back to plain.
        assertEquals(R.drawable.store, icon(R.id.ll_menu_shangcheng));
        // nobody signed in: "me" and the message icon open the login screen
        click(R.id.ll_menu_me);
        // The tab is marked selected even though signing in is required first.
        assertEquals(R.drawable.my_hover, icon(R.id.ll_menu_me));
        assertEquals(LoginActivity.class.getName(), startedClass());
        click(R.id.img_title_msg);
        assertEquals(LoginActivity.class.getName(), startedClass());
        // Storing user info counts as signed in, so the same clicks now open the mine page and the
        // messages screen.
        SharedPreferencesUtils.setUserInfo(main, "t1");
        click(R.id.ll_menu_me);
        assertEquals(MED + "my/my.html", loaded());
        click(R.id.img_title_msg);
        assertEquals(MessageActivity.class.getName(), startedClass());
    }

    @Test
    public void pageStackAndBackKey() {
        startMain(null);
        // The return button does nothing on an empty stack and leaves the stack empty.
        click(R.id.imgbtn_title_return); // empty stack: nothing to return to
        assertEquals(0, main.getUrlList().size());
        MainActivity.loadSecondaryUrl("A", "a.html");
        assertEquals(MED + "a.html", loaded());
        // With one page the bottom menu stays visible; at two pages deep it is hidden and the
        // title comes from the first argument.
        assertEquals(View.VISIBLE, menu());
        MainActivity.loadSecondaryUrl("B", "http://app.example/b.html");
        assertEquals("http://app.example/b.html", loaded());
        assertEquals("B", title());
        assertEquals(View.GONE, menu());
        // other keys are left to the system
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("http://app.example/b.html", loaded());
        main.doReload(9); // home shown, stack kept
        assertEquals(View.VISIBLE, menu());
        // With 0 the menu is hidden again, as it was with B on top.
        main.doReload(0);
        assertEquals(View.GONE, menu());
        // Back removes B, shows A again and brings the menu back.
        back(); // pops B
        assertEquals(MED + "a.html", loaded());
        assertEquals(View.VISIBLE, menu());
        // After detoryUrl(0), back lands on the order management page with its title.
        main.detoryUrl(0);
        back();
        assertEquals(MED + "my/orderManage.html", loaded());
        assertEquals("订单管理", title());
        main.detoryUrl(1);
        // After detoryUrl(1), doReturn shows the mine page and selects the mine tab.
        main.doReturn(); // back to "me": the mine tab
        assertEquals(MED + "my/my.html", loaded());
        assertEquals(R.drawable.my_hover, icon(R.id.ll_menu_me));
        main.homeToH5("订单详情", "my/orderInfo.html?orderNo=A1&orderType=orderDetail");
        assertEquals(MED + "my/orderInfo.html?orderNo=A1&orderType=orderDetail", loaded());
        assertEquals("订单详情", title());
        // The home fragment is hidden only after posted work runs, which is why the test idles
        // before checking.
        idle();
        assertTrue(home().isHidden());
        main.doReturn(); // the "0" beneath: native home
        idle();
        assertTrue(home().isVisible());
        assertEquals(0, main.getUrlList().size());
        // A page opened after setMsgNext is the only entry on the stack, so back empties the stack
        // and shows the menu again.
        main.setMsgNext();
        MainActivity.loadSecondaryUrl("C", "c.html");
        assertEquals("C", title());
        back();
        assertEquals(0, main.getUrlList().size());
        assertEquals(View.VISIBLE, menu());
        // a banner page: back returns home
        MainActivity.topImgUrlFlag = 2;
        // A topImgUrlFlag of 2 marks a banner page; back from it resets the flag to 1 and shows
        // home instead of popping a page.
        main.onViewpagerCallBack("http://app.example/ad.html");
        idle();
        assertEquals("http://app.example/ad.html", loaded());
        assertTrue(home().isHidden());
        back();
        assertEquals(1, MainActivity.topImgUrlFlag);
        assertTrue(home().isVisible());
        // on home: the first back asks, the second exits
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back on home only shows a toast; the second back, right after it, closes the
        // screen.
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerOnlineFillsFivePagesThatOpenTheirAd() {
        startMain(null);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Waits until the server's five banner items are in the adapter and at least one page view
        // is laid out, so there is a child to click.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5 && pager.getChildCount() > 0);
        // One indicator dot is shown for each banner page.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
        pager.getChildAt(0).performClick();
        idle();
        // The message argument is the loaded URL, shown if the check fails.
        assertTrue(loaded(), loaded().startsWith(MED)); // the served adUrl pages
        assertEquals(2, MainActivity.topImgUrlFlag);
        assertTrue(home().isHidden());
    }

    @Test
    public void bannerOfflineShowsPlaceholderThatOffersSettingsOrRetries() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the banner falls back to a single placeholder page.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain(null);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        View placeholder = pager.getChildAt(0);
        placeholder.performClick();
        // In the dialog the placeholder opens, the negative button opens the system settings.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Once connected over Wi-Fi, clicking the placeholder again retries and fills the five
        // pages.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        placeholder.performClick();
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 5);
    }

    @Test
    public void bannerStopsTurningWhenTheScreenCloses() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        screen.pause().stop().destroy();
        idle();
        // Records the page after the screen is destroyed; waiting 3.5 s covers one 3 s turn, so a
        // timer still running would change it.
        int item = pager.getCurrentItem();
        final long end = System.currentTimeMillis() + 3500; // a turn every 3 s
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(item, pager.getCurrentItem());
    }

    @Test
    public void homeButtons() {
        startMain(null);
        click(R.id.oneKeyDoctor);
        // The positive button of the confirm dialog places a call straight away instead of opening
        // the dialer.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        click(R.id.doctor_yuyue);
        // Doctor and patient booking open the same page with searchRole 2 or 3.
        assertEquals(MED + "business/findNurseList.html?searchRole=2", loaded());
        assertEquals("医生预约", title());
        assertTrue(home().isHidden());
        click(R.id.patient_yuyue);
        assertEquals(MED + "business/findNurseList.html?searchRole=3", loaded());
        click(R.id.ziwojiance);
        // Self-check requires signing in, so without stored user info it opens the sign-in screen.
        assertEquals(LoginActivity.class.getName(), startedClass());
        // signed in with incomplete details: asked to complete them
        SharedPreferencesUtils.setUserInfo(main, "t1");
        // The stored details mark the member as incomplete, which makes self-check ask first.
        SharedPreferencesUtils.setStringInfo(main, "user_info", "{\"memberId\":\"42\",\"isComplete\":\"0\"}");
        click(R.id.ziwojiance);
        // The negative button leads to the personal info page so the missing details can be filled
        // in.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MED + "my/personalInfo.html", loaded());
        assertEquals("补全信息", title());
    }
}
