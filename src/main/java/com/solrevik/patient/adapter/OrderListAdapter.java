/*
 * Binds order records to rows of item_order_list; each record is a JSON object holding nested
 * "order" and "patient" objects. Binding fills only the service-time text, from
 * order.expectServiceTime formatted by DateTimeUtil. Each row's button reads order.orderNo and
 * patient.memberId and hands them to OrderListCallBack.onOrderInfo. Rows read straight from the
 * list held in mOrderList, which comes from the constructor or setListData.
 */
package com.solrevik.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.common.OrderListCallBack;
import com.solrevik.patient.utils.DateTimeUtil;
import com.solrevik.patient.widget.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * OrderListCallBack
	 */
	private OrderListCallBack mCallBack;
	/**
	 * LayoutInflater
	 */
	private LayoutInflater mInflater;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 订单列表数据集合
	 */
	private List<JSONObject> mOrderList;

	/**
	 * The list must not be null, because getCount calls size on it directly.
	 */
	public OrderListAdapter(OrderListCallBack callBack, Context context,List<JSONObject> list) {
		super();
		this.mCallBack = callBack;
		this.mContext = context;
		this.mOrderList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// One row per JSON record; an empty list yields an empty view with no rows.
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A null or empty list is ignored, keeping the rows already held; for example, passing an
	 * empty result after a refresh leaves the previous orders in place. No notifyDataSetChanged is
	 * called here, so the caller triggers the redraw.
	 */
	public void setListData(List<JSONObject> list) {
		if (list != null && list.size() != 0) {
			mOrderList = list;
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are found once when a row is first inflated and cached in the tag; recycled rows
		// reuse the cached holder.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_order_list, null);
			viewHolder.tv_order_time = (TextView) contentView.findViewById(R.id.tv_order_time);
			viewHolder.roundimg_order_photo = (RoundImageView) contentView.findViewById(R.id.roundimg_order_photo);
			viewHolder.img_order_msg = (ImageView) contentView.findViewById(R.id.img_order_msg);
			viewHolder.tv_order_title = (TextView) contentView.findViewById(R.id.tv_order_title);
			viewHolder.tv_order_userinfo = (TextView) contentView.findViewById(R.id.tv_order_userinfo);
			viewHolder.tv_order_address = (TextView) contentView.findViewById(R.id.tv_order_address);
			viewHolder.tv_order_creattime = (TextView) contentView.findViewById(R.id.tv_order_creattime);
			viewHolder.tv_order_distance = (TextView) contentView.findViewById(R.id.tv_order_distance);
			viewHolder.btn_getorder = (Button) contentView.findViewById(R.id.btn_getorder);
			contentView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		// Set on each bind so the click uses this row's current position rather than the one it
		// was created for.
		viewHolder.btn_getorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A record missing order, patient, orderNo or memberId throws a JSONException,
					// which is caught and logged, and onOrderInfo is then not called.
					String orderNo=mOrderList.get(position).getJSONObject("order").getString("orderNo");
					String memberId=mOrderList.get(position).getJSONObject("patient").getString("memberId");
					mCallBack.onOrderInfo(orderNo,memberId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		
		// 订单服务时间
		viewHolder.tv_order_time.setText("");
		try {
			// Logs the list size on every row bind.
			Log.i("size", String.valueOf(mOrderList.size()));
			JSONObject order = mOrderList.get(position).getJSONObject("order");
			// expectServiceTime is read as an int and formatted by DateTimeUtil. If order or the
			// time is missing, the row shows no time.
			String strtime=DateTimeUtil.getStringTime(order.getInt("expectServiceTime"));
			viewHolder.tv_order_time.setText(strtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contentView;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView tv_order_time, // 订单服务时间
				tv_order_title,
				tv_order_userinfo,
				tv_order_address,
				tv_order_creattime,
				tv_order_distance;
		ImageView img_order_msg;
		Button btn_getorder;
		RoundImageView roundimg_order_photo;

	}
}
