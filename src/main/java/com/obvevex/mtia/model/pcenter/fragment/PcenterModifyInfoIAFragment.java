/*
 * Edits one profile field of the current user, chosen by an integer flag and a starting value that
 * are read from the hosting activity's intent extras when the fragment attaches. Flags 1 to 7 show
 * a single text box whose title, length limit and input type are set in initData, and the header's
 * right-hand button submits it. Flag 8 shows a two-row sex chooser that submits as soon as a row
 * is tapped. requestData sends the edited value as a named GET parameter, and a result code of 0
 * closes the activity with RESULT_OK so the caller can react.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.util.Constant;

public class PcenterModifyInfoIAFragment extends CommonFragment {

	/**
	 * Selects which field is edited and is read in onAttach, so it is set before any view code
	 * runs. Flags 1 to 8 have branches. Any other value, including 0 when the extra is missing
	 * (getInt defaults to 0), gets the text layout with no title and no request parameter.
	 */
	private int FLAG = -1;
	private EditText id_pcenterinfo_line1_et1;
	private LinearLayout id_pcenterinfo_line1;
	private LinearLayout id_pcenterinfo_line2;
	private ImageView sex_0,sex_1;
	/**
	 * Holds the sex code for flag 8. It starts as the incoming value, becomes "0" or "1" when a
	 * row is tapped, and is sent as the request value.
	 */
	private String sex = "";
	private String VALUE = "";
	private LinearLayout modify_info_1,modify_info_2;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getExtras() must return a non-null bundle here, so the starting activity has to pass
		// extras.
		FLAG = activity.getIntent().getExtras().getInt("flag");
		VALUE = activity.getIntent().getExtras().getString("value");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenterinfo_modifyinfo,null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because it finds the text box and sex icons and copies VALUE
		// into sex, and initData reads all of these.
		initView(view);
		initData();
	}
	/**初始化视图
	 * @param view 
	 * @return void
	 */
	private void initView(View view){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		modify_info_1 = (LinearLayout) view.findViewById(R.id.modify_info_1);
		modify_info_2 = (LinearLayout) view.findViewById(R.id.modify_info_2);
		
		id_pcenterinfo_line1= (LinearLayout) view.findViewById(R.id.id_pcenterinfo_line1);
		id_pcenterinfo_line2= (LinearLayout) view.findViewById(R.id.id_pcenterinfo_line2);
		// Only one of the two layouts is wired up. For flag 8 the text box is never looked up, so
		// initData's text branches are safe only because they run when FLAG is not 8.
		if(FLAG != 8){
			modify_info_1.setVisibility(View.VISIBLE);
			modify_info_2.setVisibility(View.GONE);
			id_pcenterinfo_line1_et1 = (EditText) view.findViewById(R.id.id_pcenterinfo_line1_et1);
			setRightText(R.string.save_address, new View.OnClickListener() {// 定义头部标题区的事件 

				@Override
				public void onClick(View v) {
					// The email is checked only when something was typed. For example, "" is still
					// sent, while "abc" stops with a toast and no request.
					if(FLAG == 3){
						String email = id_pcenterinfo_line1_et1.getText().toString();
						if(!Utility.isEmpty(email) && !Utility.isEmail(email)){
							SmartToast.showText("邮箱格式不正确！");
							return ;
						}
					}
					requestData();
				}
			});
		}else{
			sex_0 = (ImageView) view.findViewById(R.id.sex_0);
			sex_1 = (ImageView) view.findViewById(R.id.sex_1);
			modify_info_1.setVisibility(View.GONE);
			modify_info_2.setVisibility(View.VISIBLE);
			// Carries the current value so that initData can mark the matching row before the user
			// taps anything.
			sex = VALUE;
			id_pcenterinfo_line1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a row sends the request at once without redrawing the checkmarks,
					// and a successful response finishes the activity.
					sex = "0";
					requestData();
				}
			});
			id_pcenterinfo_line2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sex = "1";
					requestData();
				}
			});
		}
	}
	/**初始化数据
	 * @return void
	 */
	private void initData(){
		// Each text flag gets a title, a length cap and the starting value. For example, flag 3
		// allows 254 characters with an email keyboard, flag 6 allows 30 characters over several
		// lines, and flag 2 limits the keyboard to digits.
		switch (FLAG) {
		case 1:
			setTitleText("修改昵称");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			break;
		case 2:
			setTitleText("修改QQ");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			id_pcenterinfo_line1_et1.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 3:
			setTitleText("修改邮箱");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(254)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			id_pcenterinfo_line1_et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 4:
			setTitleText("修改微博");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			break;
		case 5:
			setTitleText("修改博客");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			break;
		case 6:
			setTitleText("修改个人签名");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			id_pcenterinfo_line1_et1.setSingleLine(false);
			break;
		case 7:
			setTitleText("修改公众号");
			id_pcenterinfo_line1_et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			id_pcenterinfo_line1_et1.setText(VALUE);
			break;
		case 8:
			setTitleText("选择性别");
			// Only "0" marks the first row; any other value, including an empty string, marks the
			// second.
			if(sex.equals("0")){
				sex_0.setVisibility(View.VISIBLE);
				sex_1.setVisibility(View.INVISIBLE);
			}else{
				sex_0.setVisibility(View.INVISIBLE);
				sex_1.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void requestData() {
		showUIDialogState(true);
		RequestParam mReqParam = new RequestParamSub(getActivity());
		HttpURL mHttpUrl = new HttpURL();
		mHttpUrl.setmBaseUrl("https://api.sample-host.example/user/editInfo");
		// The flag picks the parameter name. Flags 1 to 7 send the text box contents, flag 8 sends
		// the sex code, and any other flag sends the base URL with no parameter.
		switch (FLAG) {
		case 1:
			mHttpUrl.setmGetParamPrefix("nickname").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 2:
			mHttpUrl.setmGetParamPrefix("qq").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 3:
			mHttpUrl.setmGetParamPrefix("mail").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 4:
			mHttpUrl.setmGetParamPrefix("weibo").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 5:
			mHttpUrl.setmGetParamPrefix("boke").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 6:
			mHttpUrl.setmGetParamPrefix("idiograph").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 7:
			mHttpUrl.setmGetParamPrefix("publicNum").setmGetParamValues(id_pcenterinfo_line1_et1.getText().toString());
			break;
		case 8:
			mHttpUrl.setmGetParamPrefix("sex").setmGetParamValues(sex+"");
			break;
		default:
			break;
		}
		mReqParam.setmHttpURL(mHttpUrl);
		mReqParam.setmParserClassName(CommonParser.class.getName());
		// The parser class name set above is the same string that onStop passes to cancelAll.
		RequestManager.getRequestData(getActivity(),creatReqSuccessListener(), createErrorListener(),mReqParam);
	}
	private Response.Listener<Object> creatReqSuccessListener() {
		
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo inifo = (ResultInfo)object;
				// Code 0 means the edit succeeded. Any other code shows the server's data text as
				// a toast and keeps the screen open for another try.
				if (inifo.getmCode() == 0) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				else{
					SmartToast.showText(inifo.getmData());
				}
			}
		};
	}
	
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Skips UI work once the fragment has left its activity, because getActivity()
				// would then be null.
				if(getActivity() == null || isDetached()){
					return;
				}
				showUIDialogState(false);
				SmartToast.showText("修改失败");
			}
		};
	}
	
	@Override
	public void onStop() {
		// Volley's cancelAll drops pending requests whose tag equals this name, so their listeners
		// do not fire after the fragment stops.
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		super.onStop();
	}

}
