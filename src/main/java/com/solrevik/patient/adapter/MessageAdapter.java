/*
 * Binds a list of push-message JSON records to list rows, showing each record's pushTitle and
 * pushText, with the title in bold while the stored message is unread. Read state comes from
 * JPushManager through getMsgReadStatus, which looks up the record's msgId; both row binding and
 * the row click use it. A row click decodes the URL-encoded pushExtra JSON and marks an unread
 * message read. It then passes the message's type and bid to the MessageAdapterCallBack. The
 * adapter keeps the caller's list reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.solrevik.patient.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.common.MessageAdapterCallBack;
import com.solrevik.patient.common.PushMessage;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.utils.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
	private MessageAdapterCallBack mCallBack;
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<JSONObject> mList = new ArrayList<JSONObject>();

	public MessageAdapter(MessageAdapterCallBack callBack, Context context,
			ArrayList<JSONObject> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCallBack = callBack;
		mContext = context;
		// Replaces the empty initial list; a null list is tolerated by getCount, which then
		// reports zero rows.
		mList = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false gives the row the parent's layout
			// params without adding it to the parent.
			convertView = mInflater.inflate(R.layout.item_msg_listview, parent, false);
			holder = new ViewHolder();
			holder.rl_friend = (LinearLayout) convertView.findViewById(R.id.rl_friend);
			holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The listener is set again on every bind, so a recycled row responds with the
			// position it now shows.
			holder.rl_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Reads a copy of the record made by re-parsing its text, not the stored
						// object itself.
						JSONObject obj = new JSONObject(mList.get(position)
								.toString());
						// pushExtra is stored URL-encoded; if it, type or bid is missing, a
						// JSONException is caught below and the callback is not called.
						JSONObject pushExtra = new JSONObject(URLDecoder
								.decode(obj.getString("pushExtra")));
						String type = pushExtra.getString("type");
						String bid = pushExtra.getString("bid");

						// The message is marked read before the callback, so the next bind of this
						// row shows a normal-weight title.
						if (getMsgReadStatus(position) == 0) {
							JPushManager
									.getInstance()
									.updateMsgStatusByNoid(
											Long.valueOf(mList.get(position)
													.getString("msgId")));
						}
						mCallBack.onAdaperCallBack(type, bid);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
			// optString gives an empty title when pushTitle is absent, while a missing pushText
			// below throws into the catch and leaves that row's content text as it was.
			holder.tv_msg_title.setText(mList.get(position).optString("pushTitle"));

			if (getMsgReadStatus(position) == 0) {
				holder.tv_msg_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				holder.tv_msg_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			holder.tv_msg_content.setText(mList.get(position)
					.getString("pushText"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView tv_msg_title, tv_msg_content;
		LinearLayout rl_friend;
	}

	/**
	 * Returns 1 for read and 0 for unread. It returns -1 when msgId is missing, empty or the text
	 * "null", when no stored message matches, or when the stored status is neither 0 nor 1.
	 */
	public int getMsgReadStatus(int pos) {
		/**
		 * 1：已读 0：未读
		 */
		int status = -1;
		String msgId = null;
		try {
			msgId = mList.get(pos).getString("msgId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(msgId) || msgId.equals("null")) {
			return status;
		}
		// A msgId that is not a number makes Long.valueOf throw NumberFormatException, which this
		// method does not catch.
		PushMessage msg = JPushManager.getInstance().queryDataByNoId(
				Long.valueOf(msgId));

		if (msg != null) {
			if (msg.getStatus() == 0) {
				status = 0;
			} else if (msg.getStatus() == 1) {
				status = 1;
			}
		}
		return status;
	}
}
