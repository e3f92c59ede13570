/*
 * Drives chat the way the app starts it. setUp starts the shared test server, fixes the device id
 * and builds the main screen, then waits until the start-time chat sign-in is done and three
 * contacts are loaded. Tests act as other accounts through sendAs, sign back in through the page
 * with login, and check three things: the script the page gets back, which screens are started
 * with which extras, and what those screens list. The helpers call the ChatPlugin bridge, drain
 * started-activity intents, read list rows and walk view trees.
 */
package com.solrevik.patient.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.applib.utils.Js;
import com.easemob.chat.ChannelActivity;
import com.easemob.chat.ChatActivity;
import com.easemob.chat.ChatApplication;
import com.easemob.chat.ChatHXSDKHelper;
import com.easemob.chat.ChatListActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.activity.MessageActivity;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.model.BasicMember;

import io.dcloud.feature.internal.sdk.JsBridge;
import io.dcloud.feature.internal.sdk.WebviewImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat, started as the app starts it: the home tab, the page's ChatPlugin calls, the screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatPluginTest {
	/** A member the account server knows. */
	private static final String MEMBER = "20001";

	/**
	 * The chat client is one shared instance: sendAs and login both switch its current user, so
	 * every check depends on whoever signed in last.
	 */
	private final EMChatManager chat = EMChatManager.getInstance();
	private MainActivity main;
	private WebView web;

	@Before
	public void setUp() {
		// Started before the main screen is built, because building that screen already signs in
		// to chat.
		TestSupport.startServer();
		// 这台设备的编号
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device7");
		// setup() carries the screen through create, start and resume, which starts the sign-in
		// made at start.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The page's web view is the first WebView found in the window's view tree.
		web = find(main.getWindow().getDecorView());
		// 首页在启动时用设备号登录聊天
		final String device = SolrevikApplication.getInstance().getDeviceIdentifier();
		// The wait ends only when the signed-in user is the device identifier and the contact list
		// holds exactly three entries.
		TestSupport.waitFor(() -> device.equals(chat.getCurrentUser())
				&& ChatHXSDKHelper.getInstance().getContactList().size() == 3);
	}

	@Test
	public void signsInAtStartAndThroughThePage() throws Exception {
		String device = SolrevikApplication.getInstance().getDeviceIdentifier();
		// The same three contacts are also rows of the users table in the local contacts database.
		assertEquals(3, count("users"));
		assertTrue(ChatHXSDKHelper.getInstance().getContactList().containsKey("item_groups"));
		// Creating the device account a second time must fail with the chat exception, which shows
		// the start-time sign-in already made it.
		try {
			chat.createAccountOnServer(device, device);
			throw new AssertionError("account made twice");
		} catch (EaseMobException expected) {
		}

		// MEMBER sends first, so that conversation is present once t1a signs in.
		sendAs(MEMBER, "t1a", "你好");
		// Created while MEMBER is still signed in, with t1a as its invited member; it is the group
		// the plug-in's group list later returns.
		EMGroupManager.getInstance().createGroup("t1群", new String[] {"t1a"}, false);
		login("t1a");
		assertTrue(chat.getAllConversations().containsKey(MEMBER));
		assertEquals("t1群", Js.getInstance().getGrouplist().get(0).getGroupName());
		// The friend list is filled some time after sign-in, so the test waits. The nickname
		// asserted next comes from what the account server holds for MEMBER.
		TestSupport.waitFor(() -> !ChatApplication.getInstance().friendlist.isEmpty());
		BasicMember friend = ChatApplication.getInstance().friendlist.get(0);
		assertEquals(MEMBER, friend.getMemberId());
		assertEquals("王医生", friend.getNickName());
	}

	@Test
	public void pageLearnsWhetherSignInWorked() throws Exception {
		// t8a exists with a password other than its name. A page sign-in with that name fails with
		// status 9 and leaves no user signed in, while the new name t8b succeeds with status 1.
		chat.createAccountOnServer("t8a", "other");
		page("login", "t8a");
		// String.valueOf keeps the wait from failing on a null script before the bridge answers.
		TestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("status: 9"));
		assertNull(chat.getCurrentUser());
		page("login", "t8b");
		TestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("status: 1"));
	}

	@Test
	public void chatScreenSendsAndCountsUnreadUntilRead() throws Exception {
		// The home screen's consult button and the page call toServiceChat both open a chat with
		// the service account.
		main.findViewById(R.id.online_zixun).performClick();
		assertEquals(Js.SERVICE_ID, started(ChatActivity.class).getStringExtra("userId"));
		page("toServiceChat");
		assertEquals(Js.SERVICE_ID, started(ChatActivity.class).getStringExtra("userId"));

		login("t2a");
		// Opens a chat with t2b, shown under the name B; the intent is then replayed into a real
		// screen, since starts are only recorded.
		page("goChat", "t2b", "B");
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
				started(ChatActivity.class)).setup();
		((EditText) screen.get().findViewById(R.id.chat_input)).setText("在吗");
		screen.get().findViewById(R.id.chat_send).performClick();
		// A row prints as sender, a colon and the text.
		assertEquals("t2a: 在吗", rows(screen.get(), R.id.chat_list).get(0));
		// The screen is closed before sendAs switches the signed-in account.
		screen.pause().stop().destroy();

		sendAs("t2b", "t2a", "在");
		// Read while t2b is signed in: the conversation with t2a holds the message t2a sent first.
		assertEquals("在吗", chat.getConversation("t2a", false).getAllMessages().get(0).getBody().getMessage());
		login("t2a");
		// After signing back in as t2a, the reply from t2b is the one unread message.
		assertEquals(1, chat.getUnreadMsgsCount());
		Activity again = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "t2b").putExtra("name", "B")).setup().get();
		// Opening the chat lists both messages in send order and marks the reply read, bringing
		// unread to 0.
		assertEquals("[t2a: 在吗, t2b: 在]", rows(again, R.id.chat_list).toString());
		assertEquals(0, chat.getUnreadMsgsCount());
	}

	@Test
	public void unreadCountsReachPageMessageCentreAndPush() throws Exception {
		sendAs("t3b", "t3a", "一");
		sendAs("t3b", "t3a", "二");
		EMGroupManager.getInstance().createGroup("t3群", new String[] {"t3a"}, true);
		login("t3a");
		// The two texts from t3b count 2 on the page; the group made afterwards adds nothing to
		// this message count.
		assertTrue(page("getUnreadMsgCountTotal").contains("message: 2,"));

		Activity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The message centre shows the same count of 2 in its friend row.
		assertEquals("2条未读", ((TextView) centre.findViewById(R.id.tv_friend_count)).getText().toString());

		// The push count script reports chatcount 1. In the receiver test, chatcount equals the
		// unread address count, which here comes from the single group invitation, not from the
		// two texts.
		JPushManager.getInstance().disPathMessage(JPushManager.JPUSHCOUNT, 0, null);
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"chatcount\":1"));
	}

	@Test
	public void listScreensOpenTheirChats() throws Exception {
		sendAs("t4b", "t4a", "hi");
		EMGroupManager.getInstance().createGroup("t4群", new String[] {"t4a"}, false);
		login("t4a");

		// getHistorylist and the message centre's friend row both start the list screen with type
		// HISTORY.
		page("getHistorylist");
		Intent history = started(ChatListActivity.class);
		assertEquals(ChatListActivity.HISTORY, history.getStringExtra("type"));
		Activity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		centre.findViewById(R.id.rl_friend).performClick();
		assertEquals(ChatListActivity.HISTORY, started(ChatListActivity.class).getStringExtra("type"));
		Activity list = Robolectric.buildActivity(ChatListActivity.class, history).setup().get();
		// clickRow returns the rows read before the click: the one conversation, with t4b.
		assertEquals(1, clickRow(list, 0).size());
		assertEquals("t4b", started(ChatActivity.class).getStringExtra("userId"));

		page("getFriendlistPage");
		list = Robolectric.buildActivity(ChatListActivity.class, started(ChatListActivity.class)).setup().get();
		// The friend list page lists t4b, and a click opens a chat with that user.
		assertEquals("[t4b]", clickRow(list, 0).toString());
		assertEquals("t4b", started(ChatActivity.class).getStringExtra("userId"));

		page("toGroupChat");
		list = Robolectric.buildActivity(ChatListActivity.class, started(ChatListActivity.class)).setup().get();
		assertEquals("[t4群]", clickRow(list, 0).toString());
		Intent groupChat = started(ChatActivity.class);
		// Group chats are marked by the group extra, which defaults to false when absent.
		assertTrue(groupChat.getBooleanExtra("group", false));

		page("getAlarmlist");
		// The unread address count is 1 before the alarm list is opened.
		assertEquals(1, Js.getInstance().getUnreadAddressCountTotal());
		list = Robolectric.buildActivity(ChatListActivity.class, started(ChatListActivity.class)).setup().get();
		// Each invitation row reads as the inviter, a fixed phrase and the group name. Clicking it
		// opens the same group chat as before and clears the address count to 0.
		assertEquals("[t4b 邀请你加入群聊 t4群]", clickRow(list, 0).toString());
		assertEquals(groupChat.getStringExtra("userId"), started(ChatActivity.class).getStringExtra("userId"));
		assertEquals(0, Js.getInstance().getUnreadAddressCountTotal());
	}

	@Test
	public void pageBuildsGroupsAndReadsThem() throws Exception {
		sendAs("t5b", "t5a", "hi");
		login("t5a");
		// The dialog holds a name field and the friend list. Row 0, t5b, is clicked before the
		// positive button creates the group.
		page("toBuildGoup");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("私群");
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog posted, so the group exists before the
		// next call.
		shadowOf(Looper.getMainLooper()).idle();
		page("toBuildOpenGoup");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("公开群");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The list comes back inside the callback script, as a JSON string in its message part.
		String groups = page("getGrouplist");
		assertTrue(groups, groups.contains("私群") && groups.contains("公开群"));
		JSONArray list = new JSONArray(unquote(groups));
		assertEquals(false, list.getJSONObject(0).getBoolean("isPublic"));
		// Members are listed with the creator t5a first, then the chosen friend t5b.
		assertEquals("[\"t5a\",\"t5b\"]", list.getJSONObject(0).getJSONArray("members").toString());
		assertEquals(true, list.getJSONObject(1).getBoolean("isPublic"));
		assertTrue(page("getFriendlist").contains("t5b"));
	}

	@Test
	public void startCodeScansTheAccountToChatWith() throws Exception {
		login("t6a");
		// startCode opens a chat screen without a partner, which asks the scanner app for one by
		// result.
		page("startCode", "t6a");
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
				started(ChatActivity.class)).setup();
		Intent scan = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// A scan result of t6b makes that account the partner and sets the title to it.
		shadowOf(screen.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "t6b"));
		assertEquals("t6b", ((TextView) screen.get().findViewById(R.id.chat_title)).getText().toString());
		((EditText) screen.get().findViewById(R.id.chat_input)).setText("扫到了");
		screen.get().findViewById(R.id.chat_send).performClick();
		assertEquals(1, chat.getConversation("t6b", false).getAllMessages().size());

		// A bare intent also starts the scan, and a cancelled result finishes the screen.
		Activity cancelled = Robolectric.buildActivity(ChatActivity.class, new Intent()).setup().get();
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void videoInvitationOpensTheRoom() throws Exception {
		sendAs("t7b", "t7a", "晚上好");
		// A text made of a fixed phrase followed by the room id is what makes sign-in start the
		// channel screen with room7.
		sendAs("t7b", "t7a", "双击进入多人视频room7");
		login("t7a");
		final Intent[] found = new Intent[1];
		// started consumes intents as it looks, so the match is kept in an array the lambda can
		// write to.
		TestSupport.waitFor(() -> (found[0] = started(ChannelActivity.class)) != null);
		Intent room = found[0];
		assertEquals("room7", room.getStringExtra("EXTRA_CHANNEL_ID"));
		// Only one channel screen is started; the earlier plain text starts none.
		assertNull(started(ChannelActivity.class));
		Activity channel = Robolectric.buildActivity(ChannelActivity.class, room).setup().get();
		assertTrue(((TextView) channel.findViewById(R.id.channel_room)).getText().toString().contains("room7"));
	}

	// ---- helpers ----

	/** Calls the plug-in as a page does; answers the script the page got back. */
	private String page(String action, String... args) throws Exception {
		// Callback id cb first, then each argument as a plain string. Unlike the voice plug-in's
		// calls, the arguments are not packed into one JSON string.
		JSONArray array = new JSONArray().put("cb");
		for (String arg : args) {
			array.put(arg);
		}
		JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(WebviewImpl.BRIDGE_NAME);
		bridge.exec("ChatPlugin", action, array.toString());
		// The bridge's answer is the last script evaluated on the web view. It is null if nothing
		// has been evaluated yet, and may be a script left by an earlier call.
		return shadowOf(web).getLastEvaluatedJavascript();
	}

	/** Signs in through the page; done when the contact list is set again, after the loading. */
	private void login(final String token) throws Exception {
		// Emptying the contact list first makes the wait for three contacts prove that this
		// sign-in reloaded them.
		ChatHXSDKHelper.getInstance().setContactList(new HashMap<String, User>());
		page("login", token);
		TestSupport.waitFor(() -> token.equals(chat.getCurrentUser())
				&& ChatHXSDKHelper.getInstance().getContactList().size() == 3);
	}

	/** Another account sends a text while signed in on its own. */
	private void sendAs(String from, String to, String text) throws Exception {
		// Logging out first lets the new login replace the current user.
		chat.logout();
		try {
			// The account may already exist from an earlier step, so the creation error is
			// ignored.
			chat.createAccountOnServer(from, from);
		} catch (EaseMobException e) {
		}
		// The password equals the name, matching the account just created. The callbacks are
		// ignored, and the message is sent right after.
		chat.login(from, from, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		chat.sendMessage(new EMMessage(to, false, new TextMessageBody(text)));
	}

	/**
	 * Pops started intents until one names the given class, discarding others on the way. It
	 * returns null once the queue is empty, so each intent can be found only once.
	 */
	private Intent started(Class<?> screen) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (screen.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	private static List<String> rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		List<String> rows = new ArrayList<String>();
		// A row is each adapter item's toString.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	private static List<String> clickRow(Activity activity, int position) {
		List<String> rows = rows(activity, android.R.id.list);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Rows are read before the click, since the click may start another screen; the click
		// passes no view.
		list.performItemClick(null, position, position);
		return rows;
	}

	private int count(String table) {
		// Opens the app's contacts database read-write, with flags 0, and always closes it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("chat_contacts.db").getPath(), null, 0);
		try {
			return (int) DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	private static String unquote(String callback) throws Exception {
		// The script reads "... message: X, keepCallback ..."; 9 is the length of "message: ".
		// Wrapping X in an array lets the JSON parser unescape it as a string.
		String message = callback.substring(callback.indexOf("message: ") + 9, callback.indexOf(", keepCallback"));
		return new JSONArray("[" + message + "]").getString(0);
	}

	private static WebView find(View view) {
		return find(view, WebView.class);
	}

	/**
	 * Depth-first in child order: returns the first view of the given type, or null when there is
	 * none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
