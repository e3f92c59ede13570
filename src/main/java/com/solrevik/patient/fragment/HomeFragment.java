/*
 * Builds the patient home screen: a five-image advertising banner that pages itself, shortcut
 * buttons, and a background sign-in to the chat SDK. onCreateView inflates the layout and wires
 * the buttons through findViews, which also registers and logs in a chat account on a worker
 * thread. If the device is online, it posts the index request. reqImgListener parses five ad
 * entries and calls startViewPager, which loads the images with Volley, adds the dot indicators
 * and starts bannerThread. bannerThread sends page numbers every three seconds to viewHandler on
 * the UI thread; the shared `what` and `isContinue` fields coordinate the two threads. Offline or
 * failed loads show a single placeholder page that retries the request when tapped.
 */
package com.solrevik.patient.fragment;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.manager.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.Js;
import com.easemob.chat.ChatApplication;
import com.easemob.chat.ChatHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.solrevik.patient.R;
import com.solrevik.patient.activity.LoginActivity;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.AppConfig;
import com.solrevik.patient.common.CheckNetConnection;
import com.solrevik.patient.common.FragmentCallBack;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.model.BasicMember;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.DensityUtil;
import com.solrevik.patient.utils.HandleChinaUrl;
import com.zalsanor.healthapp.utils.TransferUitl;

import io.dcloud.EntryProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnClickListener {
	EntryProxy mEntryProxy = null;
	private Context mContext;
	private ImageView oneKeyDoctor;
	private ImageView online_zixun;
	private ImageView self_check;
	private String imgURL1 = "";
	private String imgURL2 = "";
	private String imgURL3 = "";
	private String imgURL4 = "";
	private String imgURL5 = "";
	private FrameLayout rootView;
	private ImageView imgview1;
	private ImageView imgview2;
	private ImageView imgview3;
	private ImageView imgview4;
	private ImageView imgview5;
	private ImageView[] imageViews;
	private ImageView imageView = null;
	private ImageView imgviewNotnet;
	private ViewPager viewPager;
	private ProgressDialog progressDialog;

	/**
	 * Kept after parsing so that AdvAdapter's click handler can read the adUrl of the entry at the
	 * tapped page position.
	 */
	private JSONArray imgData; // 图片信息列表
	private List<String> urlList; // 返回URL
	private List<View> topViews; // 图片资源
	private View view;
	/**
	 * Assigned in onAttach from the hosting activity; the buttons and banner clicks report through
	 * it.
	 */
	private FragmentCallBack IfragmentCallBack;
	/**
	 * Shared between getImage and the thread it starts to write the cache file, so each getImage
	 * call replaces what a still-running writer may read.
	 */
	private File myfile;
	private Bitmap mybitmap;
	private ViewGroup group;

	/**
	 * Index of the next banner page to show, kept in 0..4 by whatOption and read by bannerThread
	 * before each message to viewHandler.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Written by the ViewPager touch listener on the UI thread and read by bannerThread, hence
	 * volatile; false pauses automatic paging while a finger is down.
	 */
	private volatile boolean isContinue = true;
	/**
	 * Kept so onDestroyView and a later startViewPager can interrupt the running loop.
	 */
	private Thread bannerThread; // 轮播线程

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// 加载进度条
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);

		view = inflater.inflate(R.layout.fragment_home, container, false);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// findViews throws only when the stored user info has no parsable memberId; that ends
		// findViews at that point, and the trace is printed while view creation goes on.
		try {
			findViews(view);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		init();
		urlList = new ArrayList<String>();
		topViews = new ArrayList<View>();
		// Sized to the five banner pages before any data arrives; startViewPager replaces the
		// array and whatOption uses its length for wrap-around.
		imageViews = new ImageView[5];
		addListeners();
		MainActivity mainActivity = (MainActivity) AppManager.getAppManager()
				.getActivity(MainActivity.class);
		// Flags are reset to 1 only while a MainActivity instance is registered with AppManager; a
		// banner tap later sets topImgUrlFlag to 2.
		if (mainActivity != null) {
			MainActivity.messageFlag = 1;
			MainActivity.topImgUrlFlag = 1;
			MainActivity.pushBackFlag = 1;
		}
		boolean IsConnected = CheckNetConnection.IsNetWorkConnected(mContext);
		if (IsConnected) {
			// Old pages and dots are removed first, so a successful response does not add a second
			// set of dots next to an earlier one.
			viewPager.removeAllViews();
			group.removeAllViews();
			RequestApi.getInstance().RequestByPost(
					"http://api.example:8202/appserver/patient/index.json", null, reqImgListener, 0);
		} else {
			// Offline at startup: shows the tappable placeholder instead of sending a request that
			// would fail.
			loadBannerPhoto(viewPager, group);
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	public int getWindowHeight() {
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Interrupting ends the while loop in bannerThread, either at its next check or by cutting
		// short the sleep in whatOption.
		if (bannerThread != null) {
			bannerThread.interrupt();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void whatOption() {
		// Advances the page index with wrap-around: from 4, incrementing gives 5, which exceeds
		// length-1 = 4, so subtracting 5 returns it to 0.
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.getAndAdd(-5);
		}
		try {
			// This sleep sets the three-second paging interval; restoring the interrupt flag is
			// what lets bannerThread's isInterrupted check see the interrupt and stop.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void loadErrorBannerPhoto(ViewPager viewpager, ViewGroup vgroup) {
		// Replaces the banner with one placeholder page after a failed or unparsable index
		// response; tapping it retries if the device is online, otherwise offers the settings
		// screen.
		imgviewNotnet = new ImageView(mContext);
		topViews.clear();
		viewpager.removeAllViews();
		vgroup.removeAllViews();
		imgviewNotnet.setBackgroundResource(R.drawable.d_net_exe_loading);
		imgviewNotnet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked again at tap time, so a retry is sent only once the
				// network is back.
				boolean IsConnected = CheckNetConnection
						.IsNetWorkConnected(mContext);
				if (IsConnected) {
					RequestApi.getInstance().RequestByPost(
							"http://api.example:8202/appserver/patient/index.json", null, reqImgListener,
							0);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle("提示");
					alert.setMessage("你还没有联网，是否需要连接网络?");
					alert.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// On API levels above GINGERBREAD_MR1 this opens the general
									// settings screen, and on older ones the wireless settings
									// screen.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										startActivity(new Intent(
												Settings.ACTION_SETTINGS));
									} else {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							});
					alert.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alert.show();
				}
			}
		});
		topViews.add(imgviewNotnet);

		viewPager.setAdapter(new MyBannerErrorAdapter(topViews));
	}

	/**
	 * Builds the same tappable placeholder as loadErrorBannerPhoto; onCreateView uses it when
	 * there is no network at startup.
	 */
	public void loadBannerPhoto(ViewPager viewpager, ViewGroup vgroup) {
		imgviewNotnet = new ImageView(mContext);
		topViews.clear();
		viewpager.removeAllViews();
		vgroup.removeAllViews();
		imgviewNotnet.setBackgroundResource(R.drawable.d_net_exe_loading);
		imgviewNotnet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean IsConnected = CheckNetConnection
						.IsNetWorkConnected(mContext);
				if (IsConnected) {
					RequestApi.getInstance().RequestByPost(
							"http://api.example:8202/appserver/patient/index.json", null, reqImgListener,
							0);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle("提示");
					alert.setMessage("你还没有联网，是否需要连接网络?");
					alert.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										startActivity(new Intent(
												Settings.ACTION_SETTINGS));
									} else {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							});
					alert.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alert.show();
				}
			}
		});
		topViews.add(imgviewNotnet);
		// Uses the viewPager field rather than the viewpager argument; both refer to the same
		// pager in every call shown.
		viewPager.setAdapter(new MyBannerErrorAdapter(topViews));
	}

	private void findViews(View view) throws JSONException {
		final Context context = getActivity();
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		oneKeyDoctor = (ImageView) view.findViewById(R.id.oneKeyDoctor);
		online_zixun = (ImageView) view.findViewById(R.id.online_zixun);
		self_check = (ImageView) view.findViewById(R.id.ziwojiance);

		imgview1 = new ImageView(getActivity());
		imgview2 = new ImageView(getActivity());
		imgview3 = new ImageView(getActivity());
		imgview4 = new ImageView(getActivity());
		imgview5 = new ImageView(getActivity());
		// A logged-in user's chat identity is their memberId, taken from the stored user_info
		// JSON; a guest uses the device identifier instead.
		if (SharedPreferencesUtils.getUserLogin(mContext)) {
			String info = SharedPreferencesUtils.getStringInfo(mContext,
					"user_info", "");
			final String memberId = new JSONObject(info).getString("memberId");
			ChatApplication.getInstance().setUserName(memberId);
			// Registration and login are network calls, so they run off the UI thread;
			// createAccountOnServer uses the id as both user name and password.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								memberId, memberId);

						login(memberId, context);
					} catch (final EaseMobException e) {
						// Login is tried whether registration succeeds or throws EaseMobException,
						// so an id that cannot be registered still gets a login attempt.
						login(memberId, context);
					}
				}
			}).start();
		} else {
			final String deviceId = SolrevikApplication.getInstance()
					.getDeviceIdentifier();
			ChatApplication.getInstance().setUserName(deviceId);

			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								deviceId, deviceId);

						/**
						 * 登陆到环信的服务器
						 */

						login(deviceId, context);
					} catch (final EaseMobException e) {
						login(deviceId, context);
					}
				}
			}).start();
		}
		online_zixun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The online consultation button goes straight to the service chat through Js,
				// without the login check used by self_check.
				Js.getInstance().toServiceChat();
			}
		});

		self_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Self-check needs a logged-in user with a complete profile; a guest is sent to
				// LoginActivity instead.
				if (SharedPreferencesUtils.getUserLogin(mContext)) {
					String info = SharedPreferencesUtils.getStringInfo(
							mContext, "user_info", "");
					try {
						JSONObject jsonObj = new JSONObject(info);
						String isComplete = jsonObj.getString("isComplete");
						// getString returns the text "null" for a JSON null, so both a Java null
						// and that text count as an incomplete profile.
						if (isComplete != null && !isComplete.equals("null")) {
							if (isComplete.equals("1")) {
								final String memberName = jsonObj
										.getString("memberName");
								final String memberPhone = jsonObj
										.getString("phone");
								// Maps the numeric sex to the text passed on: 1 gives "1", 2 gives
								// "2", and 0 or any other value gives "".
								int sex = jsonObj.getInt("sex");
								final String photoUrl = jsonObj.optString("faceMarkUrl");
								String sexString = "";
								if (sex == 0) {
									sexString = "";
								} else if (sex == 1) {
									sexString = "1";
								} else if (sex == 2) {
									sexString = "2";
								}
								final String memBirthday = jsonObj
										.getString("birthday");
								final String sexst = sexString;

								RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
									@Override
									public void onSuccess(String result,
											Map<String, String> header,
											String url, int requestCode) {
										final String shouzhenrens = result;
										JSONObject obj = null;
										String patientId = null;
										String address = null;
										try {
											obj = new JSONObject(shouzhenrens);
											// Only the first patient in the response's data array
											// is used; if parsing fails, patientId and address
											// stay null and are still passed on.
											patientId = obj.getJSONArray("data")
													.getJSONObject(0)
													.getString("patientId");
											address = obj.getJSONArray("data")
													.getJSONObject(0)
													.getString("address");
											String addressExt = obj
													.getJSONArray("data")
													.getJSONObject(0)
													.getString("addressExt");

											// addressExt is appended with no separator, so "A" and
											// "B" give "AB"; an empty addressExt leaves the
											// address unchanged.
											if (addressExt != null
													&& !addressExt.equals("")) {
												address = address + addressExt;
											}

										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										Log.i("obj", obj + "");
										Log.i("patientId", patientId + "");
										Log.i("address", address + "");
										// Opens the device activity through TransferUitl with the
										// profile fields captured above and the full raw response
										// as shouzhenrens.
										TransferUitl.showDeviceActivity(
												context, memberPhone,
												TransferUitl.addDeviceActivity, memberName, sexst,
												memBirthday, shouzhenrens,
												patientId, address, photoUrl);

									}

									@Override
									public void onRequest() {

									}

									@Override
									public void onError(String error,
											String message, int requestCode) {

									}

								};
								// The patient list request sends no parameters and uses request
								// code 15; its onError and onRequest do nothing, so a failure
								// shows nothing.
								Map<String, String> param = new HashMap<String, String>();
								RequestApi.getInstance().RequestByPost(
										"http://api.example:8202/appserver/patient/selectPatient.json",
										param, requestListener, 15);
							} else {
								// Profile not complete: the confirm button hides the home fragment
								// and asks the host for screen 3.
								AlertDialog.Builder alert = new AlertDialog.Builder(
										getActivity());
								alert.setTitle("提示");
								alert.setMessage("您还没有补全个人信息,请先补全个人信息!");
								alert.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// mFragmentController is checked because it is a
												// static on MainActivity that may not be set yet;
												// the callback runs either way.
												if (MainActivity.mFragmentController != null) {
													MainActivity.mFragmentController
															.hideFragmentByTag("home");
												}
												IfragmentCallBack
														.onReservationCallBack(3);
											}
										});
								alert.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								alert.show();
							}
						} else {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									getActivity());
							alert.setTitle("提示");
							alert.setMessage("您还没有补全个人信息,请先补全个人信息!");
							alert.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (MainActivity.mFragmentController != null) {
												MainActivity.mFragmentController
														.hideFragmentByTag("home");
											}
											IfragmentCallBack
													.onReservationCallBack(3);
										}
									});
							alert.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							alert.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		oneKeyDoctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials without further confirmation from the dialer, so this dialog
				// is the only confirmation step, and the intent needs the CALL_PHONE permission.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("客服热线");
				alert.setMessage("确认拨打客服热线:4000000000?");
				alert.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:4000000000"));
								startActivity(intent);
							}
						});
				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				alert.show();
			}
		});

		ImageButton doctor_yuyue = (ImageButton) view
				.findViewById(R.id.doctor_yuyue);
		doctor_yuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Doctor and patient booking buttons follow the same pattern, reporting codes 1
				// and 2 to the host.
				if (MainActivity.mFragmentController != null) {
					MainActivity.mFragmentController
							.hideFragmentByTag("home");
				}
				IfragmentCallBack.onReservationCallBack(1);
			}
		});

		ImageButton patient_yuyue = (ImageButton) view
				.findViewById(R.id.patient_yuyue);
		patient_yuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.mFragmentController != null) {
					MainActivity.mFragmentController
							.hideFragmentByTag("home");
				}
				IfragmentCallBack.onReservationCallBack(2);
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts must implement FragmentCallBack; any other activity makes attach fail with a
		// rethrown ClassCastException.
		try {
			IfragmentCallBack = (FragmentCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement FragmentCallBack");
		}
	}

	private void login(final String token, final Context context) {
		// The same token is used as user name and password, matching how findViews registered the
		// account.
		EMChatManager.getInstance().login(token, token, new EMCallBack() {

			@Override
			public void onSuccess() {

				// Credentials are stored on ChatApplication only after the server accepts the
				// login; onError leaves them unchanged.
				ChatApplication.getInstance().setUserName(token);
				ChatApplication.getInstance().setPassword(token);

				// Failures loading groups, conversations or contacts are logged, and the friend
				// list request below is still sent.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					initializeContacts(context);

				} catch (Exception e) {
					Log.e("HomeFragment", "loading after login failed", e);
				}

				// 获取好友列表
				getFriendList();

			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	// 获取好友列表
	private void getFriendList() {
		// Joins friend user names with a trailing comma; for friends a and b the parameter is
		// "a,b,".
		Map<String, String> dataParam = new HashMap<String, String>();
		List<User> list = Js.getInstance().getFriendlist();
		// A null friend list sends no request; an empty list sends an empty string.
		if (list != null) {
			String memberid = "";
			for (int i = 0; i < list.size(); i++) {
				memberid = memberid + list.get(i).getUsername() + ",";
			}
			dataParam.put("memberIdArray", memberid);
			RequestApi.getInstance().RequestChat(AppConfig.DEFAULT_CHAT_FRIENDLIST,
					dataParam, serviceListener, 4);
		}
	}

	RequestManager.RequestListener serviceListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, Map<String, String> header,
				String url, int requestCode) {
			// Only request code 4, the friend list query sent by getFriendList, is handled here.
			switch (requestCode) {
			case 4:
				JSONObject data;
				try {
					data = new JSONObject(result);
					if (data.optString("status").equals("1")) {
						// The shared friend list is cleared only when status is "1", so it ends up
						// mirroring the server response; failures leave the old list in place.
						ChatApplication.getInstance().friendlist.clear();

						JSONArray dataarry = data.optJSONArray("data");
						for (int i = 0; i < dataarry.length(); i++) {
							BasicMember mBasicMember = new BasicMember();
							JSONObject member = (JSONObject) dataarry.get(i);
							mBasicMember.setRole(member.optString("role"));
							mBasicMember.setNickName(member
									.optString("nickName"));
							mBasicMember.setMemberId(member
									.optString("memberId"));
							ChatApplication.getInstance().friendlist
									.add(mBasicMember);
						}
					}
				} catch (JSONException e) {
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void onError(String error, String message, int requestCode) {

		}
	};

	private void initializeContacts(Context context) {
		// Seeds the contact list with three fixed entries, new friends, groups and robots, each
		// keyed by its user name, with localized nicknames.
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = context.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = context.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = context.getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((ChatHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(context);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	private void init() {

	}

	private void addListeners() {
	}

	@Override
	public void onClick(View v) {

	}

	public Bitmap getImage(final String address) throws Exception {
		// Downloads a bitmap while keeping a copy in external storage: the cached file's time is
		// sent as If-Modified-Since, so a 304 answer reads the file instead.
		URL url = new URL(address);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setReadTimeout(3000);
		httpURLConnection.setConnectTimeout(6000);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "solrevik_img");
		// The cache file name is the decimal String.hashCode of the URL, so it can be negative and
		// two URLs with equal hashes share a file.
		myfile = new File(dir, String.valueOf(address.hashCode()));
		if (myfile.exists()) {
			httpURLConnection.setIfModifiedSince(myfile.lastModified());
		} else {
			dir.mkdir();
		}

		int responseCode = httpURLConnection.getResponseCode();
		// 200: decodes the stream, then saves a JPEG copy at quality 70 on a separate thread so
		// the caller gets the bitmap without waiting for the write.
		if (responseCode == 200) {
			System.out.println("200");
			InputStream inputStream = httpURLConnection.getInputStream();
			mybitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			httpURLConnection.disconnect();
			new Thread(new Runnable() {
				public void run() {
					FileOutputStream fileOutputStream;
					try {
						fileOutputStream = new FileOutputStream(myfile);
						mybitmap.compress(Bitmap.CompressFormat.JPEG, 70,
								fileOutputStream);
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			return mybitmap;
		} else if (responseCode == 304) {
			String pathName = myfile.getAbsolutePath();
			mybitmap = BitmapFactory.decodeFile(pathName);
			return mybitmap;
		} else {
			System.out.println("出错了:" + responseCode);
			// Any other status becomes a NetworkErrorException carrying the code.
			throw new NetworkErrorException("出错了:" + responseCode);
		}
	}

	public void loadImageVolley(String imgUrl, ImageView imgView, int index) {
		// 声明volley对象
		RequestQueue reqQueue = Volley.newRequestQueue(getActivity());
		// 声明宣传图（广告图）图片缓存
		final LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(
				25);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lrucache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lrucache.get(key);
			}
		};
		// 宣传图缩放
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader imageLoader = new ImageLoader(reqQueue, imageCache);
		// 首页宣传图图标
		ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(
				imgView, R.drawable.top_loading05, R.drawable.top_loading05);
		// 加载大图
		imageLoader.get(imgUrl, imgListener);
	}

	public static Bitmap convertViewToBitmap(View view, int bitmapWidth,
			int bitmapHeight) {
		// Draws the view at its current layout into a new ARGB_8888 bitmap of the given size;
		// areas outside the view stay transparent.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap convertViewToBitmap(View view) {
		// Measures with UNSPECIFIED in both directions, so the view takes its preferred size, then
		// lays it out at that size before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// Returns the view's drawing cache rather than a new bitmap.
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 开始轮播
	 */
	private void startViewPager(ViewPager viewPager) {
		// 设置图片资源
		topViews.clear();
		imageViews = new ImageView[5];
		// The image views come from findViews; these checks only matter if that step was skipped.
		if (imgview1 == null) {
			imgview1 = new ImageView(mContext);
		}
		if (imgview2 == null) {
			imgview2 = new ImageView(mContext);
		}
		if (imgview3 == null) {
			imgview3 = new ImageView(mContext);
		}
		if (imgview4 == null) {
			imgview4 = new ImageView(mContext);
		}
		if (imgview5 == null) {
			imgview5 = new ImageView(mContext);
		}
		loadImageVolley(imgURL1, imgview1, 1); // 缓存图片
		loadImageVolley(imgURL2, imgview2, 2); // 缓存图片
		loadImageVolley(imgURL3, imgview3, 3); // 缓存图片
		loadImageVolley(imgURL4, imgview4, 4); // 缓存图片
		loadImageVolley(imgURL5, imgview5, 5); // 缓存图片
		topViews.add(imgview1);
		topViews.add(imgview2);
		topViews.add(imgview3);
		topViews.add(imgview4);
		topViews.add(imgview5);
		// 横幅图片圆圈
		ViewGroup group = (ViewGroup) getActivity().findViewById(
				R.id.viewGroup);
		// Adds one 5dp dot per page into the activity's viewGroup, the same ViewGroup onCreateView
		// cleared before the request.
		for (int i = 0; i < 5; i++) {

			imageView = new ImageView(mContext);

			int width = DensityUtil.dip2px(mContext, 5);
			int height = DensityUtil.dip2px(mContext, 5);
			int space = DensityUtil.dip2px(mContext, 10);
			LinearLayout.LayoutParams linearLay = new LinearLayout.LayoutParams(
					width, height);
			// Dots after the first get a 10dp left margin for spacing and a 10dp bottom margin.
			if (i != 0) {
				linearLay.setMargins(space, 0, 0, space);
			}
			imageView.setLayoutParams(linearLay);
			imageViews[i] = imageView;
			// The first dot starts focused to match page 0, which the pager shows when the adapter
			// is set.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.b_dot_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.b_dot_normal);
			}
			group.addView(imageViews[i]);
		}
		viewPager.setAdapter(new AdvAdapter(topViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Pressing or dragging pauses automatic paging, and lifting or any other event resumes it.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event for the ViewPager, so manual swiping still
				// works.
				return false;
			}
		});
		// The previous loop is stopped first, so only one thread drives page changes after a
		// reload.
		if (bannerThread != null) {
			bannerThread.interrupt();
		}
		bannerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// While paused the loop sends nothing and does not advance what, so paging resumes
				// from the same index.
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue) {
						// The current index is sent before advancing, so the first message shows
						// page 0, then after three seconds page 1, and so on.
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		});
		bannerThread.start();

	}

	/**
	 * 
	 * 每隔固定时间切换广告栏图片
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private RequestManager.RequestListener reqImgListener = new RequestManager.RequestListener() {
		public void onSuccess(String result, Map<String, String> header,
				String url, int requestCode) {
			progressDialog.dismiss();
			urlList = new ArrayList<String>();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				// A successful response has errorMsg set to JSON null, which toString gives as
				// "null"; any other value counts as a server error.
				String resError = jsonObj.get("errorMsg").toString();
				if ((resError != null) && (resError.equals("null"))) {
					// Exactly the first five data entries are read; with fewer, getJSONObject
					// throws JSONException and the catch below shows the error banner.
					imgData = jsonObj.getJSONArray("data");
					imgURL1 = imgData.getJSONObject(0).getString("adImage")
							.trim();
					imgURL1 = HandleChinaUrl.EncodeChinaUrl(imgURL1);
					imgURL2 = imgData.getJSONObject(1).getString("adImage")
							.trim();
					imgURL2 = HandleChinaUrl.EncodeChinaUrl(imgURL2);
					imgURL3 = imgData.getJSONObject(2).getString("adImage")
							.trim();
					imgURL3 = HandleChinaUrl.EncodeChinaUrl(imgURL3);
					imgURL4 = imgData.getJSONObject(3).getString("adImage")
							.trim();
					imgURL4 = HandleChinaUrl.EncodeChinaUrl(imgURL4);
					imgURL5 = imgData.getJSONObject(4).getString("adImage")
							.trim();
					imgURL5 = HandleChinaUrl.EncodeChinaUrl(imgURL5);
					urlList.add(imgData.getJSONObject(0).getString("adUrl")
							.trim());
					urlList.add(imgData.getJSONObject(1).getString("adUrl")
							.trim());
					urlList.add(imgData.getJSONObject(2).getString("adUrl")
							.trim());
					urlList.add(imgData.getJSONObject(3).getString("adUrl")
							.trim());
					urlList.add(imgData.getJSONObject(4).getString("adUrl")
							.trim());

					startViewPager(viewPager);
				} else {
					// A server error only shows a toast; the banner area keeps what was there
					// before.
					Toast.makeText(getActivity(), "返回有错误!", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed or short response falls back to the tappable retry placeholder.
				loadErrorBannerPhoto(viewPager, group);
			}

		}

		public void onRequest() {
			progressDialog.show();
		}

		@SuppressLint("ShowToast")
		public void onError(String error, String message, int requestCode) {
			// Transport failure: the dialog is closed and the retry placeholder shown.
			progressDialog.dismiss();
			System.out.println("失败333!");
			loadErrorBannerPhoto(viewPager, group);
		}
	};

	/**
	 * 指引页面适配器
	 */
	public final class AdvAdapter extends PagerAdapter {
		/**
		 * Holds the fragment's topViews list itself, so later changes to topViews change what this
		 * adapter reports.
		 */
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			((ViewPager) view).addView(views.get(position), 0);
			// Each time a page is instantiated its click listener is replaced; it reads the ad's
			// adUrl from imgData at that position.
			views.get(position).setOnClickListener(new OnClickListener() { // 图片点击事件
						@Override
						public void onClick(View v) {
							try {
								MainActivity mainActivity = (MainActivity) AppManager
										.getAppManager().getActivity(
												MainActivity.class);
								if (mainActivity != null) {
									MainActivity.topImgUrlFlag = 2;
								}
								// The host opens the ad URL; a missing adUrl throws JSONException,
								// which is only printed.
								IfragmentCallBack
										.onViewpagerCallBack(imgData
												.getJSONObject(position)
												.getString("adUrl"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			// The page view is its own key, which is why isViewFromObject compares identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so nothing is restored after recreation; pages come only from a
			// new index response.
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 指引页面监听器
	 */
	public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the dot at the selected position focused and every other dot normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.b_dot_focused);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.b_dot_normal);
				}
			}
		}
	}

	/**
	 * 指引页面适配器
	 */
	public final class MyBannerErrorAdapter extends PagerAdapter {
		/**
		 * Serves the single placeholder page; it adds no click handler because the placeholder
		 * carries its own retry listener.
		 */
		private List<View> views = null;

		public MyBannerErrorAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

}
