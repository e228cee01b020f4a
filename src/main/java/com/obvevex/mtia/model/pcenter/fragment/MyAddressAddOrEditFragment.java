/*
 * A screen for creating or editing a delivery address. onCreate picks the mode from the intent
 * extra "flag". It loads the province/city/county tree from the ACache entry "area" or from the
 * server, and getData parses that JSON into mProvinces, mCityMap and mCouMap. Tapping the region
 * row opens a SpinnersDialog over those collections, and each pick comes back through
 * onClickNotify, which updates the labels, region_text and city. Save runs checkInput and then
 * posts either an add or a modify request. In edit mode the title bar also offers a delete
 * request, and every successful request finishes the activity with Constant.ADDRESS_ADD_SUCCESS.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.Area;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.ACache;
import com.obvevex.mtia.bean.MyAddress;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.parser.AddressAreaParser;
import com.obvevex.mtia.model.pcenter.parser.GetAddressParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ManagerListener;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.view.wheel.SpinnersDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the spinner pick callback (onClickNotify) and the click handler for the region
 * row and save button, so all three entry points share the same selection fields.
 */
public class MyAddressAddOrEditFragment extends CommonFragment implements
		ManagerListener.spinnerClickListener, View.OnClickListener {
	private TextView mSpinnerCity, mSpinnerCounty, mSpinnerProvince;
	private Intent mIntent;
	/**
	 * Address passed in the intent extra "address"; in edit mode it prefills the form, and
	 * requestData1 overwrites its fields before it is returned to the caller.
	 */
	private MyAddress address;
	/**
	 * Compared against the literal 1, so only flag 1 means edit; a missing extra defaults to 0 and
	 * gives add mode.
	 */
	private int mIntentFlag;
	private RelativeLayout region;
	private TextView save;
	private EditText zip, name, phone, detail;
	private CheckBox box;
	private Area area1;
	/**
	 * Names of the picked province, city and county, joined into city by onClickNotify.
	 */
	private String city1, city2, city3;
	public static final int ADD_ADDRESS_FLAG = 0;
	public static final int EDIT_ADDRESS_FLAG = 1;
	/**
	 * city has the form ",province,city,county", the same layout initView splits; region_text is
	 * the value sent as "region", taken from a picked county's path or from the existing address.
	 */
	private String city,region_text;
	private ACache mCache;
	private JSONObject mObject;
	/**
	 * City lists keyed by the province Area objects built in getData; mCouMap below maps each city
	 * Area to its counties in the same way.
	 */
	Map<Area, ArrayList<Area>> mCityMap = new HashMap<Area, ArrayList<Area>>();
	private ArrayList<Area> mProvinces = new ArrayList<Area>();
	Map<Area, ArrayList<Area>> mCouMap = new HashMap<Area, ArrayList<Area>>();
	private boolean isAddAddressFragment = true;
	private String mProvinceId = null, mCityId = null, mCountyId = null;
	/**
	 * Its uid is sent as the "token" parameter of every request here.
	 */
	private UserInfo mUserInfo = SharePreferenceUtils.getInstance(getActivity())
			.getUserInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
		// 获取缓存对象
		mObject = mCache.getAsJSONObject("area");
		// Registering here lets selections made in SpinnersDialog reach onClickNotify.
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(
				this);
		// A cached tree is parsed at once; otherwise getArea fetches it, and parsing happens later
		// through addHandler.
		if (mObject != null) {
			getData();
		} else {
			// 重新获取地址信息
			getArea();
		}
		// 处理传递过来的数据
		mIntent = getActivity().getIntent();
		mIntentFlag = mIntent.getIntExtra("flag", 0);
		// In add mode this may be null, and checkInput relies on that to decide whether to show
		// the missing-city message.
		address = (MyAddress) mIntent.getExtras().get("address");
		if (mIntentFlag == 1) {
			isAddAddressFragment = false;
		} else {
			isAddAddressFragment = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_address_add_or_edit,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
	}

	private void initView(View view) {
		mSpinnerCity = (TextView) view.findViewById(R.id.changeadd_city);
		mSpinnerCounty = (TextView) view.findViewById(R.id.changeadd_county);
		mSpinnerProvince = (TextView) view
				.findViewById(R.id.changeadd_province);
		region = (RelativeLayout) view.findViewById(R.id.address_region);
		region.setOnClickListener(this);
		zip = (EditText) view.findViewById(R.id.address_zip);
		save = (TextView) view.findViewById(R.id.address_save_btn);
		save.setOnClickListener(this);
		name = (EditText) view.findViewById(R.id.addressee_name);
		phone = (EditText) view.findViewById(R.id.contact_phone);
		detail = (EditText) view.findViewById(R.id.address_detail);
		box = (CheckBox) view.findViewById(R.id.set_defaul_checkbox);
		// Edit-mode prefill, e.g. region ",P,C,X" splits into ["", "P", "C", "X"], so indices 1 to
		// 3 hold the three names; region_text is seeded from getRegion_num so saving works without
		// a new pick.
		if (!isAddAddressFragment) {
			box.setChecked(address.ismIsDefault());
			name.setText(address.getmName());
			phone.setText(address.getmPhone());
			detail.setText(address.getmAddress());
			String s[] = address.getRegion().split(",");
			mSpinnerProvince.setText(s[1]);
			mSpinnerCity.setText(s[2]);
			mSpinnerCounty.setText(s[3]);
			zip.setText(address.getZip());
			region_text=address.getRegion_num();

		}
	}

	/**
	 * Only edit mode gets the delete action in the title bar, since add mode has no server id to
	 * delete.
	 */
	private void initTitle() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		if (isAddAddressFragment) {
			setTitleText(R.string.new_address);
		} else {
			setTitleText(R.string.edit_address);
			setRightText(R.string.delete_address, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AskDialog dialog = new AskDialog(getActivity(), "删除地址",
							"确认删除地址？", "确定", "取消");
					dialog.setListener(new AskDialog.OnAskDialogClickListener() {
						@Override
						public void onAskDialogConfirm() {
							// show the loading dialog
							mLoadHandler.sendEmptyMessage(Constant.NET_LOAD);
							RequestParam param = new RequestParamSub(
									getActivity());
							HttpURL url = new HttpURL();
							url.setmBaseUrl("https://api.shop.example?act=member_centre&op=delAddress");
							Map<String, String> requestMapParams = new HashMap<String, String>();
							requestMapParams.put("token", mUserInfo.getUid());
							// getmId() is concatenated with "" so any id type becomes the string
							// the map needs.
							requestMapParams.put("address_id", address.getmId() + "");
							param.setmPostarams(new JSONObject(requestMapParams));
							param.setmHttpURL(url);
							param.setPostRequestMethod();
							param.setmParserClassName(CommonParser.class
									.getName());
							RequestManager.getRequestData(getActivity(),
									createDeleteReqSuccessListener(),
									createDeleteReqErrorListener(), param);
						}

						@Override
						public void onAskDialogCancel() {
						}
					});
					dialog.show();
				}
			});
		}
	}

	/**
	 * Removing pending failure messages before sending keeps at most one NET_FAILURE queued for
	 * the loading handler.
	 */
	private Response.ErrorListener createDeleteReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler
						.removeMessages(Constant.NET_FAILURE);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_FAILURE);
			}

		};
	}

	/**
	 * A code of 0 means the delete succeeded and closes the screen with ADDRESS_ADD_SUCCESS; any
	 * other code shows the server's getmData text and the user stays on the form.
	 */
	private Response.Listener<Object> createDeleteReqSuccessListener() {
		return new Response.Listener<Object>() {
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				AppLog.Logd(object.toString());
				ResultInfo info = (ResultInfo) object;
				int resultCode = info.getmCode();
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (resultCode == 0) {
					// Callbacks can arrive after the fragment is gone, so getActivity is used only
					// while it is still attached.
					if (!isDetached()) {
						SmartToast.showText("删除成功");
						getActivity().setResult(Constant.ADDRESS_ADD_SUCCESS);
						getActivity().finish();
					}
				} else {
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					SmartToast.showText(info.getmData());
				}
			}
		};
	}

	/**
	 * Add path: sends the form fields as a JSON POST body parsed by CommonParser; region_text has
	 * already passed checkInput, because add mode has a null address.
	 */
	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.shop.example?act=member_centre&op=addAddress");
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", mUserInfo.getUid());
		requestMapParams.put("name", name.getText().toString());
		requestMapParams.put("address", detail.getText().toString());
		requestMapParams.put("phone", phone.getText().toString());
		requestMapParams.put("zip", zip.getText().toString());
		requestMapParams.put("region", region_text);
		// The checkbox maps to "1" or "0" for the default-address flag.
		if (box.isChecked())
			requestMapParams.put("default", "1");
		else
			requestMapParams.put("default", "0");
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo result = (ResultInfo) object;
				int resultCode = result.getmCode();
				// A detached fragment ignores the result entirely, including the loading-state
				// message.
				if (!isDetached()) {
					if (resultCode == 0) {
						mLoadHandler
								.sendEmptyMessage(Constant.NET_SUCCESS);
						SmartToast.showText("添加成功");
						// The launching intent is returned unchanged, because the caller only
						// needs the result code to know it should reload.
						Intent intent = getActivity().getIntent();
						getActivity().setResult(Constant.ADDRESS_ADD_SUCCESS, intent);
						getActivity().finish();
					} else {
						mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
						SmartToast.showText("添加失败，请重试");
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					mLoadHandler
							.removeMessages(Constant.NET_FAILURE);
					mLoadHandler
							.sendEmptyMessage(Constant.NET_FAILURE);
				}
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_region:
			// The dialog needs all three collections filled; otherwise this tap only re-parses the
			// cached JSON or refetches it, and the user has to tap again once the data is ready.
			if (mProvinces.size() > 0 && mCityMap.size() > 0
					&& mCouMap.size() > 0) {
				SpinnersDialog spinnersDialog = new SpinnersDialog(
						getActivity(), mProvinces, mCityMap, mCouMap);
				spinnersDialog.show();
			} else {
				if (mObject != null) {
					getData();
				} else {
					getArea();
				}
			}
			break;
		case R.id.address_save_btn:
			// Mode decides the endpoint: requestData for add, requestData1 for modify.
			if (checkInput()) {
				if (isAddAddressFragment)
					requestData();
				else
					requestData1();
			}
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: name, phone format,
	 * region, then street detail. When region_text is empty in edit mode (address non-null), it
	 * returns false without any message.
	 */
	private boolean checkInput() {
		boolean result = false;
		if (Utility.isEmpty(name.getText().toString())) {
			SmartToast.showText("收件人姓名不能为空");
		} else if (!Utility.isPhone(phone.getText().toString())) {
			SmartToast.showText("手机号码错误，请重新填写");
		} else if (Utility.isEmpty(region_text)) {
			if(address==null)
			SmartToast.showText("城市不能为空");
		}else if(Utility.isEmpty(detail.getText().toString())){
			SmartToast.showText("详细地址不能为空");
		}else
			result=true;
		return result;

	}

	/**
	 * Fetches the full area tree; AddressAreaParser must produce a JSONObject, because the success
	 * listener casts the result to one.
	 */
	private void getArea() {
		mLoadHandler.sendEmptyMessage(Constant.NET_LOAD);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.shop.example?act=member_centre&op=getCity");
		param.setmHttpURL(url);
		param.setmParserClassName(AddressAreaParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createAreaReqSuccessListener(), createAreaReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createAreaReqSuccessListener() {
		return new Response.Listener<Object>() {
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				// The response replaces mObject and is cached with a 3600-second lifetime, so
				// later screens skip the network until it expires.
				mObject = (JSONObject) object;
				// put到缓存中去
				mCache.put("area", mObject, 3600);// 60分钟为有效时间
				if (!isDetached()) {
					mLoadHandler
							.sendEmptyMessage(Constant.NET_SUCCESS);
					// Parsing goes through addHandler, and clearing any queued message first means
					// overlapping responses trigger one getData call, not two.
					addHandler.removeMessages(0);
					addHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	private Response.ErrorListener createAreaReqErrorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler
						.removeMessages(Constant.NET_FAILURE);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_FAILURE);
			}

		};
	}

	/**
	 * what 0 is a province, 1 is a city, and anything else is a county. Picking a higher level
	 * resets the lower labels to placeholders and clears their ids, and only a county pick sets
	 * region_text. Picking P, C, then X leaves city as ",P,C,X".
	 */
	@Override
	public void onClickNotify(Area area, int what) {
		area1 = area;
		String name = area.getmName();
		String id = area.getmId() + "";
		// 如果选择的省级地区
		if (what == 0) {
			mSpinnerProvince.setText(name);
			city1 = "";
			city1 = city1 + name;
			mProvinceId = id;
			mSpinnerCity.setText("市");
			mSpinnerCounty.setText("县");
			mCityId = null;
			mCountyId = null;

		} else if (what == 1) {
			city2 = "";
			city2 = city2 + name;
			mSpinnerCity.setText(name);
			mCityId = id;
			mSpinnerCounty.setText("县");
			mCountyId = null;
		}
		// 如果选择的县级
		else {
			region_text = area.getPath();
			city3 = "";
			city3 = city3 + name;
			mSpinnerCounty.setText(name);
			mCountyId = id;
		}
		city = "," + city1 + "," + city2 + "," + city3;
	}

	/**
	 * Handler created with the fragment, so getData runs on that thread's message queue rather
	 * than inside the network callback.
	 */
	public Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {
			getData();
		}

	};

	// 解析地址数据
	private void getData() {
		int code = -1;
		try {
			code = mObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		if (code == 0) {
			JSONArray array = mObject.optJSONArray("data");
			if (array == null) {
				return;
			}
			int length = 0;
			if (array != null && (length = array.length()) > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject cityObject = array.optJSONObject(i);
					Area newCity = new Area();
					newCity.setmId(cityObject.optInt("id"));
					newCity.setmName(cityObject.optString("name"));
					newCity.setmParentId(cityObject.optInt("parent"));
					String path = cityObject.optString("path");
					newCity.setPath(path);
					mProvinces.add(newCity);
					JSONArray subCityArray = cityObject
							.optJSONArray("sub_area");
					if (subCityArray != null) {
						int subLength = subCityArray.length();
						ArrayList<Area> newCityList = new ArrayList<Area>();
						for (int j = 0; j < subLength; j++) {
							JSONObject subCity = subCityArray.optJSONObject(j);
							Area newSubCity = new Area();
							newSubCity.setmId(subCity.optInt("id"));
							newSubCity.setmName(subCity.optString("name"));
							newSubCity.setmParentId(subCity.optInt("parent"));
							String path2 = subCity.optString("path");
							newSubCity.setPath(path2);
							newCityList.add(newSubCity);
							JSONArray thirdArray = subCity
									.optJSONArray("sub_area");
							if (thirdArray != null) {
								int thirdLen = thirdArray.length();
								ArrayList<Area> thridCity = new ArrayList<Area>();
								for (int k = 0; k < thirdLen; k++) {
									JSONObject thirdObj = thirdArray
											.optJSONObject(k);
									Area newThridCity = new Area();
									newThridCity.setmId(thirdObj.optInt("id"));
									newThridCity.setmName(thirdObj
											.optString("name"));
									newThridCity.setmParentId(thirdObj
											.optInt("parent"));
									String path3 = thirdObj.optString("path");
									newThridCity.setPath(path3);
									thridCity.add(newThridCity);
								}
								mCouMap.put(newSubCity, thridCity);
							}
						}
						mCityMap.put(newCity, newCityList);
					}
				}
			}
		}
	}
	/**
	 * Edit path: unlike requestData it shows the loading state first. It copies the edited name,
	 * address and phone into address so the caller receives the updated object.
	 */
	public void requestData1() {
		mLoadHandler.sendEmptyMessage(Constant.NET_LOAD);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.shop.example?act=member_centre&op=modifyAddress");
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.put("token", mUserInfo.getUid());
		requestMapParams.put("address_id", address.getmId());
		requestMapParams.put("name", name.getText().toString());
		address.setmName(name.getText().toString());
		requestMapParams.put("address", detail.getText().toString());
		address.setmAddress(detail.getText().toString());
		requestMapParams.put("phone", phone.getText().toString());
		address.setmPhone(phone.getText().toString());
		requestMapParams.put("zip", zip.getText().toString());
		if (box.isChecked())
			requestMapParams.put("default", "1");
		else
			requestMapParams.put("default", "0");
		// With no new county pick, the address's stored region number is sent so the region is not
		// erased.
		if (region_text==null) {
			requestMapParams.put("region", address.getRegion_num());
		}else {
			requestMapParams.put("region", region_text);
		}
		// city stays null unless a pick was made or onResume copied Constant.city, so the stored
		// region text changes only in those cases.
		if (city != null) {
			address.setRegion(city);
		}
		param.setmPostarams(new JSONObject(requestMapParams));
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener1(), createMyReqErrorListener(), param);
	}

	/**
	 * On success the edited address is attached under "loccity" so the caller can update its copy
	 * without refetching.
	 */
	private Response.Listener<Object> createMyReqSuccessListener1() {
		return new Response.Listener<Object>() {
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				ResultInfo result = (ResultInfo) object;
				int resultCode = result.getmCode();
				if (!isDetached()) {
					if (resultCode == 0) {
						mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
						SmartToast.showText("修改成功");
						Intent intent = getActivity().getIntent().putExtra("loccity", address);
						getActivity().setResult(Constant.ADDRESS_ADD_SUCCESS, intent);
						getActivity().finish();
					} else {
						mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
						SmartToast.showText("修改失败，请重试");
					}
				}
			}

		};
	}
	/**
	 * A non-null static Constant.city set elsewhere replaces the local region text each time the
	 * screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Constant.city!=null) {
			city=Constant.city;
		}
	}
}
