/*
 * Drives each health screen directly under Robolectric, without going through the entry points. A
 * test either stores the current person in PreferenceUtils by hand or fetches one from the service
 * with person(). It then builds the screen, waits with TestSupport.waitFor for lists that fill
 * later, and reads started intents, dialogs and toasts from the shadows. offline() reports the
 * mobile network as disconnected, to reach the screens' no-network branches.
 */
package com.zalsanor.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.zalsanor.healthapp.task.GetClientModelByPhoneResponseTask;
import com.zalsanor.healthapp.task.GetListForServerTask;
import com.zalsanor.healthapp.utils.PreferenceUtils;
import com.zalsanor.healthapp.webservice.HealthWebService;

import org.json.JSONObject;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
    }

    /** The service's record for that phone (made on first call), saved as the current person; its Customer_ID. */
    static String person(Context context, String name, String phone) throws Exception {
        // Gender "2", a fixed birth date and "G" plus the phone are sent for every person. Only
        // name and phone differ from call to call.
        String reply = new HealthWebService().GetClientModelByPhoneNEW(name, "2", "1980-06-01", phone, "G" + phone);
        JSONObject p = new JSONObject(reply).getJSONArray("data").getJSONObject(0);
        // These five keys make up the current person the screens read.
        for (String key : new String[] {"Customer_ID", "Customer_Name", "Gender", "Birth", "Phone_Number"}) {
            PreferenceUtils.setPrefString(context, key, p.getString(key));
        }
        return p.getString("Customer_ID");
    }

    static String started(Activity activity) {
        // Takes the next started intent, so a second call returns the one after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null both when nothing started and when the intent names no component, as with an intent
        // that only carries a URI.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network type is replaced, with one that is disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // -1 when no adapter is set yet, so waiting for 0 means the list has loaded and is empty,
        // not merely unset.
        return adapter == null ? -1 : adapter.getCount();
    }

    @Test
    public void addDeviceOpensDevicesAsksHeightStartsEcgAndChangesPerson() {
        // The person is stored by hand under customer id 77, so no service call is needed.
        PreferenceUtils.setPrefString(app, "Customer_ID", "77");
        PreferenceUtils.setPrefString(app, "Customer_Name", "张三丰");
        PreferenceUtils.setPrefString(app, "Gender", "2");
        PreferenceUtils.setPrefString(app, "Birth", "1980-06-01");
        PreferenceUtils.setPrefString(app, "Phone_Number", "13811112222");
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Gender "2" is shown as "女".
        assertEquals("女", ((TextView) activity.findViewById(R.id._tv_person_gender)).getText().toString());
        // The head text is the name without its first character, so a three-character name shows
        // its last two.
        assertEquals("三丰", ((TextView) activity.findViewById(R.id._iv_head_tv)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id._gv_device);
        assertEquals(9, grid.getAdapter().getCount());

        // Position 0 opens DeviceFeedbackActivity with "血压" as the device name and 77 as ClientId.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("血压", intent.getStringExtra("设备名"));
        assertEquals("77", intent.getStringExtra("ClientId"));

        // weight without a stored height: asked first
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("172");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Height is stored under the customer id followed by "身高", here "77身高", and the weight
        // screen then starts. Clicking again with a height stored starts it at once.
        assertEquals("172", PreferenceUtils.getPrefString(app, "77身高", ""));
        assertEquals("体重", shadowOf(activity).getNextStartedActivity().getStringExtra("设备名"));
        grid.performItemClick(null, 1, 1);
        assertEquals("体重", shadowOf(activity).getNextStartedActivity().getStringExtra("设备名"));

        // ECG: the ECG app by its URI, or the plug-in offered when nothing takes it
        grid.performItemClick(null, 2, 2);
        // The ECG app is reached through a URI with its own scheme. Its JSON carries the name and
        // userSex 1 for the stored gender "2".
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("ECGMonitorForOrganization", uri.getScheme());
        assertTrue(uri.toString().contains("\"userName\":\"张三丰\"") && uri.toString().contains("\"userSex\":1"));
        // With activity checking on, nothing in this test app handles the URI, so the install
        // dialog is shown instead. Checking is switched off again so it cannot affect later
        // starts.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 2, 2);
        assertEquals("心电检测需要安装插件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(app).checkActivities(false);

        // Changing person opens the person list and finishes this screen.
        activity.findViewById(R.id.e_change_person).performClick();
        assertEquals(PersonListActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        AddDeviceActivity other = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        other.findViewById(R.id._iv_add_device_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void medicationGuideListsCategoriesSearchesReloadsAndPrescriptionGroups() {
        MedicationManageActivity activity = Robolectric.buildActivity(MedicationManageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.e_medication_helper_list);
        // The three categories load later, hence the wait; the first category has id 1.
        TestSupport.waitFor(() -> count(list) == 3);
        assertEquals(1, list.getAdapter().getItemId(0));

        EditText search = (EditText) activity.findViewById(R.id.txt_searchword);
        search.setText("阿莫西林");
        // Searching is triggered through the editor's search action. One match, id 101, replaces
        // the categories, and the field becomes focusable again.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> count(list) == 1);
        assertEquals(101, list.getAdapter().getItemId(0));
        assertTrue(search.isFocusable());
        search.setText("无此药");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match changes no row count, so only the field's focusability is waited
        // for.
        TestSupport.waitFor(search::isFocusable);

        // Emptying the field alone, with no search action, brings the three categories back.
        search.setText("");
        TestSupport.waitFor(() -> count(list) == 3);

        offline(activity);
        search.setText("x");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Offline, the search shows the e_no_network toast, leaves no alert dialog showing and
        // keeps the field focusable.
        assertEquals(activity.getString(R.string.e_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(search.isFocusable());

        activity.findViewById(R.id.e_tab_prescription).performClick();
        // The prescription groups are filled by posted work, so the looper is idled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id._elv_my_prescription);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        // The child map of group 2 has a "Child1" entry starting with "3.C".
        assertTrue(((Map<?, ?>) groups.getExpandableListAdapter().getChild(2, 0)).get("Child1").toString().startsWith("3.C"));
    }

    @Test
    public void readingsOfTheCustomerAndOfOneDevice() throws Exception {
        // person() returns the customer id, which the device screen needs as ClientId.
        String id = person(app, "王五", "13800000001");
        HealthDataActivity data = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
        final ListView rows = (ListView) data.findViewById(R.id.e_lv_list);
        TestSupport.waitFor(() -> count(rows) == 3);
        // Rows read as device name, then the reading with its unit, then the time in full-width
        // brackets.
        assertEquals("血压：126/82mmHg（2024-05-02 08:10）", rows.getAdapter().getItem(0));

        Intent intent = new Intent(app, DeviceFeedbackActivity.class).putExtra("ClientId", id).putExtra("设备名", "血压");
        DeviceFeedbackActivity device = Robolectric.buildActivity(DeviceFeedbackActivity.class, intent).setup().get();
        final ListView deviceRows = (ListView) device.findViewById(R.id.e_lv_list);
        TestSupport.waitFor(() -> count(deviceRows) == 2);
        // The screen's title is the device name from the intent, and it lists only that device's
        // two readings.
        assertEquals("血压", device.getTitle().toString());
        assertEquals("血压：131/86mmHg（2024-05-01 08:05）", deviceRows.getAdapter().getItem(1));
    }

    @Test
    public void recordUploadsListsAndRemovesPictures() throws Exception {
        person(app, "赵六", "13855550001");
        HealthRecordActivity activity = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.e_lv_list);
        // The record list loads empty for a new person, hence waiting for 0 rather than -1.
        TestSupport.waitFor(() -> count(rows) == 0);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG is registered under a content URI, so the screen can open the picked picture
        // through the content resolver.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/photo1.png");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.e_btn_add).performClick();
        // Add asks for a picture with ACTION_GET_CONTENT; the result is then handed back with the
        // registered URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.waitFor(() -> count(rows) == 1);
        // The ListView has no child views until populateItems lays them out, and getChildAt needs
        // them.
        shadowOf(rows).populateItems();
        // The attachment is named after the last segment of the URI.
        assertEquals("photo1.png", ((TextView) rows.getChildAt(0).findViewById(R.id.e_tv_attachment)).getText().toString());

        // Clicking the row asks for confirmation, and the positive button removes the picture,
        // emptying the list.
        rows.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> count(rows) == 0);

        // a person the service doesn't know: the upload fails and says so
        PreferenceUtils.setPrefString(app, "Customer_ID", "nobody");
        HealthRecordActivity other = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        other.findViewById(R.id.e_btn_add).performClick();
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        TestSupport.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personListClinicalGuideAndDoctorTools() throws Exception {
        // One stored person, whose address is split between address and addressExt.
        PreferenceUtils.setPrefString(app, "shouzhenrens", "{\"data\":[{\"patientId\":\"P1\",\"name\":\"孙七\",\"sex\":\"1\","
                + "\"birthday\":\"1960-02-03\",\"phone\":\"13866660001\",\"address\":\"路\",\"addressExt\":\"1号\"}]}");
        PersonListActivity people = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        ListView list = (ListView) people.findViewById(R.id.e_lv_list);
        assertEquals("孙七", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // The start comes later, so the test peeks, without consuming, until an intent is there;
        // started() then takes it.
        TestSupport.waitFor(() -> shadowOf(people).peekNextStartedActivity() != null);
        assertEquals(AddDeviceActivity.class.getName(), started(people));
        assertEquals("孙七", PreferenceUtils.getPrefString(app, "Customer_Name", ""));
        // Address is stored as address followed by addressExt, "路" and "1号" giving "路1号".
        assertEquals("路1号", PreferenceUtils.getPrefString(app, "Address", ""));
        AddDeviceActivity device = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Age is the current year minus the birth year 1960.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1960),
                ((TextView) device.findViewById(R.id._tv_person_age)).getText().toString());

        OneClinicalGuideActivity guide = Robolectric.buildActivity(OneClinicalGuideActivity.class).setup().get();
        final ListView categories = (ListView) guide.findViewById(R.id.e_lv_list);
        TestSupport.waitFor(() -> count(categories) == 3);

        // a phone with a record is offered all five functions, one without only the two that need none
        Intent known = new Intent(app, DoctorToolActivity.class).putExtra("phone_num", "13866660001");
        DoctorToolActivity tools = Robolectric.buildActivity(DoctorToolActivity.class, known).setup().get();
        final ListView functions = (ListView) tools.findViewById(R.id.e_lv_list);
        TestSupport.waitFor(() -> count(functions) == 5);
        functions.performItemClick(null, 3, 3);
        assertEquals(OneClinicalGuideActivity.class.getName(), started(tools));
        Intent unknown = new Intent(app, DoctorToolActivity.class).putExtra("phone_num", "13866669999");
        DoctorToolActivity fewer = Robolectric.buildActivity(DoctorToolActivity.class, unknown).setup().get();
        final ListView few = (ListView) fewer.findViewById(R.id.e_lv_list);
        TestSupport.waitFor(() -> count(few) == 2);
        // With an unknown phone, only two functions are listed, starting with "用药管理".
        assertEquals("用药管理", few.getAdapter().getItem(0));
    }

    @Test
    public void addDeviceWithALongOrLatinNameAndNoBirthYear() {
        // An empty Birth must give userAge 0 in the ECG URI rather than an error.
        PreferenceUtils.setPrefString(app, "Birth", "");
        for (String name : new String[] {"欧阳明月", "Anna"}) {
            PreferenceUtils.setPrefString(app, "Customer_Name", name);
            AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
            // The head text drops the first character for a four-character name and for a Latin
            // one alike: "Anna" shows "nna".
            assertEquals(name.substring(1), ((TextView) activity.findViewById(R.id._iv_head_tv)).getText().toString());
            ((GridView) activity.findViewById(R.id._gv_device)).performItemClick(null, 2, 2);
            assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("\"userAge\":0"));
        }
    }

    @Test
    public void prescriptionGroupsOnceAfterRecreate() {
        ActivityController<MedicationManageActivity> controller = Robolectric.buildActivity(MedicationManageActivity.class).setup();
        controller.get().findViewById(R.id.e_tab_prescription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the new activity must still show three groups, not a second set added to
        // the first.
        controller.recreate();
        ExpandableListView groups = (ExpandableListView) controller.get().findViewById(R.id._elv_my_prescription);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void listReplyAnswersOnceAndAnEmptyPersonListIsTaken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> got = new ArrayList<Object>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.obj);
            }
        };
        // One category row with an empty name, for list type 1. The handler must get exactly one
        // message for it.
        new GetListForServerTask(handler, activity, "[{\"SORT_LEVEL\":\"1\",\"SORT_NAME\":\"\"}]", 1).execute();
        TestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());

        // onPostExecute is not public, so it is called through reflection with a reply whose data
        // array is empty.
        Method done = GetClientModelByPhoneResponseTask.class.getDeclaredMethod("onPostExecute", String.class);
        done.setAccessible(true);
        done.invoke(new GetClientModelByPhoneResponseTask(handler, activity, "周八", "1", "1980-01-01", "13877770002", ""), "{\"data\":[]}");
        // Idling runs anything that call posted. The count stays at 1, so an empty person list
        // sends the handler nothing and does not throw.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
