/*
 * Loads the user's pushed messages ten per page into a ListView. Swipe refresh resets page to 1
 * and load-more raises it, and both call getMessageListData. Its reply comes back to
 * requestListener under actionId 9, which appends the page through jsonToList and rebuilds the
 * adapter. A tap on an item comes back through onAdaperCallBack, which passes type and bid to
 * MainActivity and closes this screen.
 */
package com.solrevik.patient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.manager.RequestManager;
import com.solrevik.patient.R;
import com.solrevik.patient.adapter.MessageAdapter;
import com.solrevik.patient.base.BaseSolrevikActivity;
import com.solrevik.patient.common.MessageAdapterCallBack;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.model.BaseResult;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.JsonUtil;
import com.solrevik.patient.utils.StringUtils;
import com.solrevik.patient.utils.ToastUtils;
import com.solrevik.patient.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 * 
 */
public class MessageListActivity extends BaseSolrevikActivity implements
		MessageAdapterCallBack {

	private Context mContext;
	private ListView mListView; // 展示列表
	private ProgressDialog progressDialog;
	private MessageAdapter mAdapter; // 消息
	private ArrayList<JSONObject> mList = new ArrayList<JSONObject>(); // 消息对象集合
	private MySwipeRefreshLayout mMySwipeRefreshLayout;
	/**
	 * A 1-based page number, sent as currentPage and read by the success callback to decide
	 * whether to start a new list.
	 */
	private int page = 1;

	@Override
	public void initView() {
		awakenMsgTitle();
		setCenterText("消息列表");
		setContentView(R.layout.activity_message_list);

		mContext = this;

		mMySwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.mySwipeRefreshLayout);
		mListView = (ListView) findViewById(R.id.msg_listview);

		mMySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getMessageListData();
			}
		});
		mMySwipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// The page number is raised before the request, so the callback sees the new
				// value.
				page = page + 1;
				getMessageListData();
			}
		});

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);

		// The first page loads as soon as the view is built.
		getMessageListData();
	}

	@Override
	public void initAction() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_title_return:
			finish();
			break;
		}
	}

	/**
	 * 获取消息列表
	 */
	public void getMessageListData() {
		Map<String, String> param = new HashMap<String, String>();
		// pushUid is the memberId stored at login.
		param.put("pushUid",SharedPreferencesUtils.getUserInfoByKey(mContext, "memberId"));
		param.put("pushRole", "1");
		param.put("currentPage", page+"");
		param.put("pageSize", "10");
		Log.i("param",param+"");
		// Id 9 routes the reply to case 9 in requestListener.
		RequestApi.getInstance().RequestByPost("http://app-server.example:8202/appserver/message/queryMessages.json", param, requestListener, 9);
    }
	
	RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, Map<String, String> headers,
				String url, int actionId) {
			// The dialog and both swipe indicators are stopped before the status check, so they
			// end on every reply.
			progressDialog.dismiss();
			mMySwipeRefreshLayout.setRefreshing(false);
			mMySwipeRefreshLayout.setLoading(false);
			BaseResult res = JsonUtil.fromJson(response, BaseResult.class);
			switch (actionId) {
			case 9:
				if (res.getStatus().equals("1")) {
					try {
						JSONObject object = new JSONObject(response);
						JSONArray array = object.optJSONArray("data");
						// On page 1 the list starts empty; later pages are appended by jsonToList.
						// Example: a refresh gives 10 items, and loading page 2 adds 10 more for
						// 20.
						if (page == 1) { // 刷新时重新开始列表
							mList = new ArrayList<JSONObject>();
						}
						mList = jsonToList(array);
						// The adapter is rebuilt over the whole list each time; an empty result
						// leaves the previous adapter in place.
						if (mList != null && mList.size() > 0) {
							mAdapter = new MessageAdapter(MessageListActivity.this,
									mContext, mList);
							mListView.setAdapter(mAdapter);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A redirect to login.json opens LoginActivity on top, and this screen stays
					// open beneath it.
					if(res.getRedirectUrl() != null && res.getRedirectUrl().equals("login.json")){
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LoginActivity.class);
						startActivity(mIntent);
					} else {
						ToastUtils.ShowInShort(mContext, res.getErrorMsg());
					}
				}
				break;
			}
		}

		@Override
		public void onRequest() {
			progressDialog.show();
		}

		@Override
		public void onError(String error, String message, int actionId) {
			progressDialog.dismiss();
			mMySwipeRefreshLayout.setRefreshing(false);
			mMySwipeRefreshLayout.setLoading(false);
		}
	};

	/**
	 * JSONArray转ArrayList
	 */
	public ArrayList<JSONObject> jsonToList(JSONArray arr) {
		// A null array returns the current list unchanged, and entries that are not objects are
		// skipped.
		if (arr == null) {
			return mList;
		}
		if (arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				if(mList != null && arr.optJSONObject(i) != null){
					mList.add(arr.optJSONObject(i));
				}
			}
		}
		return mList;
	}

	@Override
	public void onAdaperCallBack(String type, String bid) {
		// A tap is ignored unless MainActivity is open and both type and bid are non-empty;
		// otherwise this screen stays.
		if(getMainActivity() != null  && !StringUtils.isEmpty(type) && !StringUtils.isEmpty(bid)){
			getMainActivity().setMsgNext();
			MainActivity.pushBackFlag = 2;
			getMainActivity().setMessageListCallBack(type, bid);
			finish();
		}
	}

	public MainActivity getMainActivity() {
		return (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
	}
}
