/*
 * Shows one month's earnings list and summary for the user, loaded page by page, with a popup grid
 * for picking another month. The year and month come from the calendar in onAttach, and
 * requestData sends them to the charge endpoint along with the page number. The success listener
 * fills mLists and the summary fields, and the pull-to-load state follows what each response
 * returns. The popup changes only popYear while it is open; picking a month copies popYear into
 * curYear, resets paging and requests again. requestData3 is a separate call that clears a red
 * dot, and its result is only logged.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.pcenter.adapter.AdapterMonth;
import com.obvevex.mtia.model.pcenter.parser.MyScoreParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的业绩－listView页面
 */
public class MyScoreFragment extends CommonFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private String tag = "MyScoreFragment";
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private ArrayList<String> monthLists = new ArrayList<String>();
	private CommonAdapter<MyMessage> mAdapter;
	private AdapterMonth monthAdapter;
	private XListView mXListView;
	private TextView nodata;
	/**
	 * One-based page number sent to the server. onLoadMore raises it, a refresh or a month pick
	 * sets it back to 1, and a failed load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Together with curMonth (1 to 12), this year builds the "time" parameter and the header text.
	 */
	private int curYear;
	/** The year shown in the popup; it becomes curYear when a month is picked. */
	private int popYear;
	private int curMonth;
	/**
	 * Created on the first tap on the month row and reused for every later tap.
	 */
	private PopupWindow mPopupWindow;
	private TextView pop_year,myscore,newfans ;
	private TextView year_month_text;
	private ImageView year_month_img;
	private LinearLayout month_layout;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Calendar cal = Calendar.getInstance();
		curYear= cal.get(Calendar.YEAR);// 获取当前年份
		// Calendar.MONTH counts from zero, so adding 1 gives 1 to 12, the range the month grid and
		// the time parameter use.
		curMonth= cal.get(Calendar.MONTH) + 1;// 获取当前月份
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_myscore,
				container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Requests the current month's first page when the fragment is created; yeji_clear also
		// triggers the red-dot clearing call.
		requestData();
		if (Constant.yeji_clear) {
			requestData3();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
		initData();
	}

	private void initData() {
		// Each row binds one MyMessage from mLists: the icon, the issuer, the time in item_title
		// and the title with a "+" prefix in item_buy.
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_myscore) {

			@Override
			public void convert(ViewHolder holder, MyMessage item, int position) {
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(),
						(RoundImageView) holder.getView(R.id.item_icon),
						ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, item.getmIssuer());
				holder.setText(R.id.item_title, item.getmTime());
				holder.setText(R.id.item_buy, "+" + item.getmTitle());
			}
		};
		mXListView.setAdapter(mAdapter);
		// Builds the twelve month labels in order, so grid position p maps to month p+1 in the
		// popup's click handler; a recreated view builds them again, so the old ones go first.
		monthLists.clear();
		for (int i = 1; i < 13; i++) {
			monthLists.add(i+"月");
		}
		monthAdapter = new AdapterMonth(getActivity(), monthLists);
	}

	private void initTitle() {
		setTitleText(R.string.message2);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initView(View view) {
		myscore = (TextView) view.findViewById(R.id.myscore);
		newfans= (TextView) view.findViewById(R.id.newfans);
		year_month_text = (TextView) view.findViewById(R.id.year_month);
		year_month_img = (ImageView) view.findViewById(R.id.year_month_img);
		month_layout = (LinearLayout) view.findViewById(R.id.month_layout);
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a response brings a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		month_layout.setOnClickListener(this);
		year_month_text.setText(curYear+"年"+curMonth+"月份");
	}

	private void showPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_month_layout, null);
		// The fixed 500 px height is also used to place the popup above the month row.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500);
		ImageView pop_year_down = (ImageView) view.findViewById(R.id.pop_year_down);
		ImageView pop_year_up = (ImageView) view.findViewById(R.id.pop_year_up);
		pop_year =(TextView) view.findViewById(R.id.pop_year);
		// Each new popup starts at the committed year, so the year arrows count from it.
		popYear = curYear;
		pop_year.setText(curYear+"年");
		GridView pop_gridview = (GridView) view.findViewById(R.id.pop_gridview);
		pop_gridview.setAdapter(monthAdapter);
		pop_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position 0 is month 1. The list is cleared and page reset so the new
				// month's first page replaces the old rows, not appends to them.
				curMonth=position+1;
				curYear = popYear;
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				page = 1;
				requestData();
				mPopupWindow.dismiss();
				year_month_text.setText(curYear+"年"+curMonth+"月份");
			}
		});
		// Being focusable and outside-touchable with a background drawable lets a touch outside
		// the popup close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		pop_year_down.setOnClickListener(this);
		pop_year_up.setOnClickListener(this);
		int[] location = new int[2];
		month_layout.getLocationOnScreen(location);
		// The y position is the row's top minus the popup height, so the popup sits right above
		// the row; for example, a row at y 1200 puts the popup at 700.
		mPopupWindow.showAtLocation(month_layout, Gravity.NO_GRAVITY,
				location[0], location[1] - mPopupWindow.getHeight());
		year_month_img.setBackgroundResource(R.drawable.arrow_down2);
		// The arrow points down while the popup is open and is set back to the top arrow when it
		// closes, whether by a pick or by an outside touch.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				year_month_img.setBackgroundResource(R.drawable.arrow_top);
			}
		});
	}

	@Override
	public void requestData() {
		showUIDialogState(true);
		RequestParam mParam = new RequestParamSub(getActivity());
		HttpURL mURL = new HttpURL();
		mURL.setmBaseUrl("https://api.lender.example/user/charge");
		mURL.setmGetParamPrefix("time")
				.setmGetParamValues(curYear+"-"+(curMonth<10?"0"+curMonth:curMonth));
		mURL.setmGetParamPrefix("page").setmGetParamValues(page+"");
		mURL.setmGetParamPrefix("size")
				.setmGetParamValues(Constant.DEFAULT_SIZE + "");
		mParam.setmHttpURL(mURL);
		// The response is parsed by MyScoreParser into a ResultInfo whose object holds the rows
		// and whose object2 is compared with the page number.
		mParam.setmParserClassName(MyScoreParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), mParam);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				showUIDialogState(false);
				ResultInfo mResultInfo = (ResultInfo) response;
				// The spinners are stopped before the attach check, so they stop even when the
				// result is dropped.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (getActivity() != null && !isDetached()) {

					if (mResultInfo.getmCode() == 0) {
						// Page 1 replaces the list; later pages are appended below it.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> mTempList = (List<MyMessage>) mResultInfo.getObject();
						if (mTempList != null && mTempList.size() > 0) {
							// A short batch ends paging; for example, with DEFAULT_SIZE 10, a
							// reply of 7 rows turns load-more off.
							if (mTempList.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
						
							// Even a full batch ends paging when the current page equals the value
							// in object2.
							if(page==(Integer)mResultInfo.getObject2()){
								mXListView.setPullLoadEnable(false);
							}
							mLists.addAll(mTempList);
						} else {
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						if(mLists != null && mLists.size() > 0){
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
						// The two summary fields come from the response's data and message
						// strings, shown with currency and person suffixes.
						myscore.setText(mResultInfo.getmData()+"元");
						newfans.setText(mResultInfo.getmMessage()+"人");
					} else {
						// On a non-zero code, the data string is shown as the error toast and the
						// list stays unchanged.
						SmartToast.showText(mResultInfo.getmData());
					}
				}

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is hidden only while attached, but the list spinners are always
				// stopped.
				if (getActivity() != null && !isDetached()) {
					showUIDialogState(false);
				}
				// A failed load-more asks for the same page next time.
				if (page > 1) {
					page--;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the requests in the queue that are tagged with the parser's class name, the same
		// name requestData sets on its parameters.
		RequestManager.getRequestQueue().cancelAll(
				MyScoreParser.class.getName());
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		page=page+1;
		requestData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.month_layout:
			// Reusing the popup resets popYear to the committed year, so a year changed with the
			// arrows but not confirmed by a pick is dropped.
			if (mPopupWindow != null) {
				popYear = curYear;
				pop_year.setText(popYear+"年");
				int[] location = new int[2];
				month_layout.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(month_layout,
						Gravity.NO_GRAVITY, location[0], location[1]
								- mPopupWindow.getHeight());
				year_month_img.setBackgroundResource(R.drawable.arrow_down2);
			} else {
				showPopWindow();
			}
			break;
		case R.id.pop_year_down:
			// The year arrows change only popYear and its label; nothing is requested until a
			// month is picked.
			popYear = popYear - 1;
			pop_year.setText(popYear+"年");
			break;
		case R.id.pop_year_up:
			popYear = popYear + 1;
			pop_year.setText(popYear+"年");
			break;

		}
	}

	/**
	 * Sends type 1 to the points endpoint to clear a red dot; the outcome is only logged and never
	 * changes this screen.
	 */
	public void requestData3() {
		RequestParam mParam = new RequestParamSub(getActivity());
		HttpURL mURL = new HttpURL();
		mURL.setmBaseUrl("https://api.lender.example/user/points");
		mURL.setmGetParamPrefix("type")
				.setmGetParamValues("1");
		mParam.setmHttpURL(mURL);
		mParam.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener3(), createMyReqErrorListener3(),
				mParam);
	}

	private Response.Listener<Object> createMyReqSuccessListener3() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				ResultInfo mResultInfo = (ResultInfo) response;
				if (!isDetached()) {
					if (mResultInfo.getmCode() == 0) {
						Log.e("", "我的提问---红点消除成功");
					} else {
						Log.e("", "我的提问---红点消除失败");
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener3() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					Log.e("", "我的提问---红点消除失败");
				}
			}
		};
	}
}
