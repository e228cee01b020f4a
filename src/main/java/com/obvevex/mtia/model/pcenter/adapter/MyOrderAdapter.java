/*
 * Binds a list of orders to rows that show the store name, order state, total count and price,
 * with each order's goods in a nested list. For each row, setState picks the state label and which
 * of the two action buttons show, and wires their clicks to the delete, cancel or refund request
 * methods. Each request posts the stored token and the order id as a JSON body through
 * RequestManager. On code 0 its success listener toasts the result and sends a "broadcast_refresh"
 * broadcast; any other code toasts the server's message. The token given to the constructor is
 * reused by every request.
 */
package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParserBase;
import com.renrezo.base.parser.Data;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.pcenter.bean.MyOrder;
import com.obvevex.mtia.util.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Sent as the "token" field of every delete, cancel and refund request; it is fixed when the
	 * adapter is built.
	 */
	private String token;
	/**
	 * The list reference is stored as given, so changes made by its owner show once the list view
	 * redraws; a null list counts as empty.
	 */
	private List<MyOrder> myOrderList;

	public MyOrderAdapter(Context context, List<MyOrder> myOrderList, String token) {
		this.context = context;
		this.myOrderList = myOrderList;
		this.token = token;
	}

	@Override
	public int getCount() {
		return myOrderList != null ? myOrderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, but on a non-null list an out-of-range position throws from
		// List.get.
		return myOrderList != null ? myOrderList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an order's id changes when orders before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View referenceView = null;
		// With an empty list no row is built and null is returned; getCount reports 0 then, so the
		// list view does not normally ask for a row.
		if (myOrderList.size() >= 1) {
			ViewHolder holder = null;

			// A fresh row is inflated and its child views cached in a ViewHolder stored as the
			// tag; a recycled row reuses that holder, so every field below has to be set again on
			// each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_pcenter_order_list_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.storeName = (TextView) convertView.findViewById(R.id.myorder_storeName);
				holder.orderState = (TextView) convertView.findViewById(R.id.myorder_orderState);
				holder.listView = (ListViewForScrollView) convertView.findViewById(R.id.myorder_orderListView);
				holder.left_state = (TextView) convertView.findViewById(R.id.myorder_left_state);
				holder.right_state = (TextView) convertView.findViewById(R.id.myorder_right_state);
				holder.num = (TextView) convertView.findViewById(R.id.myorder_totalNum);
				holder.price = (TextView) convertView.findViewById(R.id.myorder_totalPrice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyOrder myorder = myOrderList.get(position);
			holder.storeName.setText(myorder.getStore_name());
			holder.num.setText("数量：" + myorder.getTotal_num());
			holder.price.setText("总计：￥" + myorder.getOrder_price());
			// setState replaces the click listeners too, since a recycled row still carries the
			// listeners of the order it showed before.
			setState(myorder, holder.orderState, holder.left_state, holder.right_state);

			// A new goods adapter is built on every bind, so the nested list shows this order's
			// goods even in a recycled row.
			MyOrderGoodsAdapter adapter = new MyOrderGoodsAdapter(context, myorder.getOrder_goods());
			holder.listView.setAdapter(adapter);
			
			referenceView = convertView;
		}
		
		return referenceView;
	}

	/**
	 * State codes map as: "0" cancelled (left button deletes), "10" awaiting payment (right pays,
	 * left cancels), "20" awaiting use (right asks for a refund, left hidden), "30" complete (both
	 * hidden). Any other value matches no branch, so the row keeps the label, visibility and
	 * listeners it had before.
	 */
	private void setState(MyOrder order, TextView orderState, TextView left, TextView right) {
		String state = order.getOrder_state();

		// This check stands apart from the chain below; since the codes are distinct, at most one
		// branch applies.
		if ("0".equals(state)) {
			orderState.setText("已取消");
			right.setVisibility(View.GONE);
			left.setVisibility(View.VISIBLE);
			left.setText("删除订单");
			// The listener captures this order, so a click acts on the order bound when setState
			// last ran for this row.
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestDeleteOrder(order.getOrder_id());
				}
			});
		}

		if ("10".equals(state)) {
			orderState.setText("待付款");
			right.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setText("去付款");
			left.setText("取消订单");
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
			
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestCancelOrder(order.getOrder_id());
				}
			});
		} else if ("20".equals(state)) {
			orderState.setText("待消费");
			right.setVisibility(View.VISIBLE);
			left.setVisibility(View.GONE);
			right.setText("申请退款");
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestExitOrder(order.getOrder_id());
				}
			});
		} else if ("30".equals(state)) {
			orderState.setText("交易完成");
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private CheckBox checkBox;
		private TextView storeName;
		private TextView orderState;
		private TextView left_state;
		private TextView right_state;
		private ListViewForScrollView listView;
		private TextView num;
		private TextView price;
	}

	/**
     * 申请退款
     */
    public void requestExitOrder(String memberOrderId) {
        // Builds a POST whose JSON body holds the token and order id, sent to Constant.EXITMONEY
        // and parsed with CommonParserBase; the reply goes to createMyReqSuccessListener3. It is
        // wired to the right button of an order in state "20".
        RequestParam requestParam = new RequestParamSub(context);
        HttpURL httpURL = new HttpURL();
        httpURL.setmBaseUrl(Constant.EXITMONEY);
        Map<String, String> requestMapParams = new HashMap<String, String>();
        requestMapParams.put("token", token);
        requestMapParams.put("order_id", memberOrderId);
        JSONObject requestBaseObject = new JSONObject(requestMapParams);
        requestParam.setmPostarams(requestBaseObject);
        requestParam.setmHttpURL(httpURL);
        requestParam.setPostRequestMethod();
        requestParam.setmParserClassName(CommonParserBase.class.getName());
        RequestManager.getRequestData(context, createMyReqSuccessListener3(), createMyReqErrorListener(), requestParam);
    }
    /**
     * Refund reply handler: the parsed result is cast to JsonParserBase<Data> and its code decides
     * between the success toast plus broadcast and the server's message.
     */
    private Response.Listener<Object> createMyReqSuccessListener3() {
        return new Response.Listener<Object>() {
            @Override
			public void onResponse(Object arg0) {
                AppLog.Logd(arg0.toString());
                JsonParserBase<Data> info = (JsonParserBase<Data>) arg0;
                // With a null context neither a toast nor a broadcast is attempted.
                if (context != null) {
                    if (info.getCode() == 0) {
                        SmartToast.makeText(context, "申請退款成功", Toast.LENGTH_SHORT).show();
                        // The intent carries only the action, with no order id or new state.
                        Intent intent = new Intent("broadcast_refresh");
                        context.sendBroadcast(intent);
                    }
                    else {
                        SmartToast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }
    
    /**
     * Same request shape as requestExitOrder, sent to Constant.CANCEL_ORDER; it is wired to the
     * left button of an order in state "10".
     */
    public void requestCancelOrder(String memberOrderId) {
		RequestParam requestParam = new RequestParamSub(context);
		HttpURL httpURL = new HttpURL();
		httpURL.setmBaseUrl(Constant.CANCEL_ORDER);
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", token);
		requestMapParams.put("order_id", memberOrderId);
		JSONObject requestBaseObject = new JSONObject(requestMapParams);
		requestParam.setmPostarams(requestBaseObject);
		requestParam.setmHttpURL(httpURL);
    	requestParam.setPostRequestMethod();
		requestParam.setmParserClassName(CommonParserBase.class.getName());
		RequestManager.getRequestData(context, createMyReqSuccessListener2(), createMyReqErrorListener(),
		        requestParam);
    }

    /**
     * Cancel reply handler; it differs from the refund and delete handlers only in its success
     * text.
     */
    private Response.Listener<Object> createMyReqSuccessListener2() {
	    return new Response.Listener<Object>() {
	        @Override
			public void onResponse(Object arg0) {
	            AppLog.Logd(arg0.toString());
	            JsonParserBase<Data> info = (JsonParserBase<Data>) arg0;
	            if (context != null) {
	                if (info.getCode() == 0) {
	                    SmartToast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
	                    Intent intent = new Intent("broadcast_refresh");
	                    context.sendBroadcast(intent);
	                }
	                else {
	                    SmartToast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
	                }
	            }
	        }
	    };
    }
    
    /**
     * 删除订单
     */
    public void requestDeleteOrder(String memberOrderId) {
        // Unlike the refund and cancel requests, this one uses a fixed URL and logs the order id
        // before sending; it is wired to the left button of a cancelled order.
        RequestParam requestParam = new RequestParamSub(context);
        HttpURL httpURL = new HttpURL();
        httpURL.setmBaseUrl("https://api.mall.example?act=member_order&op=delete_recycle");
        Map<String, String> requestMapParams = new HashMap<String, String>();
        requestMapParams.put("token", token);
        requestMapParams.put("order_id", memberOrderId);
        Log.e("ccs", "* 删除订单 *" + memberOrderId);
        requestParam.setmPostarams(new JSONObject(requestMapParams));
        requestParam.setmHttpURL(httpURL);
        requestParam.setPostRequestMethod();
        requestParam.setmParserClassName(CommonParserBase.class.getName());
        RequestManager.getRequestData(context, createMyReqSuccessListener(), createMyReqErrorListener(), requestParam);
    }

    /**
     * Delete reply handler, paired with requestDeleteOrder.
     */
    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
			public void onResponse(Object arg0) {
                AppLog.Logd(arg0.toString());
                JsonParserBase<Data> info = (JsonParserBase<Data>) arg0;
                if (context != null) {
                    if (info.getCode() == 0) {
                        SmartToast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("broadcast_refresh");
                        context.sendBroadcast(intent);
                    }
                    else {
                        SmartToast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
			public void onErrorResponse(VolleyError arg0) {

            }
        };
    }
}
