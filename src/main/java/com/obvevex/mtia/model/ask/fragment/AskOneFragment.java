/*
 * Lets the user pick up to three recommended experts from a horizontal list and send them one
 * question. On creation it reads the stored user, posts message 0 to the handler and starts a
 * request; requestData fetches the recommended experts into mLists, which backs the list adapter.
 * Tapping an item flips its attention flag between "0" and "1" and adds or removes it in iaLists,
 * and setIaList then rebuilds the header text and the id string. The question can be typed in a
 * popup dialog whose text is copied back to suggest_et when it closes. Either submit path calls
 * requestData2, and its success handler clears all selections.
 */
package com.obvevex.mtia.model.ask.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.ask.adapter.AdatperRecomentIA;
import com.obvevex.mtia.model.ask.parser.AskOneParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.interfaces.OnAskSuccessChangedListener;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.HorizontalListView;
import com.obvevex.mtia.util.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class AskOneFragment extends CommonFragment  implements View.OnClickListener{
    private HorizontalListView mHorizontalListView;
    private TextView ask_one_askWho,suggest_et,ask_submit;
    /**
     * Comma-separated ids of the selected experts, rebuilt by setIaList and sent as the "sender"
     * parameter; null until setIaList first runs.
     */
    String iaIdList;
    MyDialog pop_dialog;
    TextView pop_yes;
    private EditText inputEditText;
    private OnAskSuccessChangedListener mAskSuccessChanged;
    private OnTabTitleChangedListener mOnTabTieleChanged;
    /**
     * Stays -1 unless newInstance sets it, and is what message 0 reports as the tab position.
     */
    private int mPosition = -1;
    private AdatperRecomentIA mAdapter;
    private UserInfo mUserInfo;
    private String tag ="AskOneFragment";
    /**
     * Header built by setIaList and reused as the popup's question line.
     */
    Spanned askWhoText;
    /**
     * Selected experts in the order they were tapped, capped at three by the item click handler;
     * entries are removed with List.remove, which matches by equals.
     */
    private ArrayList<MyMessage> iaLists=new ArrayList<MyMessage>();
    /**
     * Recommended experts shown in the list; the fetch appends to it without clearing.
     */
    private ArrayList<MyMessage> mLists=new ArrayList<MyMessage>();
    /**
     * The listeners and tab position belong to this instance; one recreated by the system has
     * none, and the handler then tells no listener.
     */
    public static AskOneFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged,OnAskSuccessChangedListener mAskSuccessChangedListener) {
        AskOneFragment f = new AskOneFragment();
        f.mAskSuccessChanged = mAskSuccessChangedListener;
        f.mOnTabTieleChanged = onTabTieleChanged;
        f.mPosition = pos;
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.Loge(tag, "onCreate");
        // Read only here; a null user sends both submit paths to LoginActivity instead of posting.
        mUserInfo=SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
        // Message 0 reports this tab's position with -1 to the tab-title listener, if it has one.
        handler.sendEmptyMessage(0);
     	startReqTask(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ask_one,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData must follow initView, since it sets the adapter on the list found there.
        initData();
    }
    private void initView(View view) {
    	mHorizontalListView=(HorizontalListView) view.findViewById(R.id.home_list);	
    	ask_one_askWho=(TextView) view.findViewById(R.id.ask_one_askWho);	
    	suggest_et=(TextView) view.findViewById(R.id.suggest_et);
    	ask_submit=(TextView) view.findViewById(R.id.ask_submit);
    	mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flag "0" means unselected. Selecting works only while fewer than three are
				// chosen; with three already chosen a fourth tap only shows the limit dialog; any
				// other flag deselects. Example: with A, B, C selected, tapping D shows the
				// dialog, and tapping B leaves A and C.
				if(mLists.get(position).getmIsAttention().equals("0")&&iaLists.size()<3){
        			mLists.get(position).setmIsAttention("1");
        			iaLists.add(mLists.get(position));
				}else if(mLists.get(position).getmIsAttention().equals("0")&&iaLists.size()==3){
					showDialog();
    			}else{
    				mLists.get(position).setmIsAttention("0");
    				iaLists.remove(mLists.get(position));
    			}
				// Runs on every branch, so the header and iaIdList always match iaLists after a
				// tap.
				setIaList();
       			mAdapter.notifyDataSetChanged();	
			}});
    	 suggest_et.setOnClickListener(this);
    	 ask_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mUserInfo!=null){
					if(iaLists.size()==0){
						SmartToast.showText("请先选择提问的专家！");
					}else if(TextUtils.isEmpty(suggest_et.getText().toString().trim())){
						SmartToast.showText("提问内容不能为空！");
					}else{
						// Stays disabled until a response or error listener, or onStop, enables it
						// again, so one tap sends one request.
						ask_submit.setEnabled(false);
						AppLog.Loge("开始提交提问信息===================");	
						// Emptiness is checked on the trimmed text, but the untrimmed text is
						// sent.
						requestData2(suggest_et.getText().toString()); 
					}
		       }else{
		    	   startActivity(new Intent(getActivity(),LoginActivity.class));
		       }
			}
		});
    	
    }
  
    private void showPopWindow() {
    	// A new dialog is built on each call, so pop_dialog, pop_yes and inputEditText always
    	// refer to the latest one.
    	pop_dialog = new MyDialog(getActivity(), R.style.dialog_style);
		pop_dialog.setContentView(R.layout.pop_reply_layout);
		pop_dialog.setCanceledOnTouchOutside(true);
		pop_dialog.setCancelable(true);
		 
        pop_dialog.show();	
		TextView pop_cancel=(TextView ) pop_dialog.findViewById(R.id.pop_cancel);
	    pop_yes=(TextView ) pop_dialog.findViewById(R.id.pop_yes);
	    pop_yes.setText("提交");
	    TextView item_question=(TextView ) pop_dialog.findViewById(R.id.item_question);
	    // askWhoText stays null until setIaList first runs, so the header is hidden only before any
	    // expert has been toggled. After that it shows even when the selection is empty.
	    if(askWhoText==null){
	    	item_question.setVisibility(View.GONE);
	    }else{
	    	 item_question.setText(askWhoText);
	    }       
	    inputEditText=(EditText ) pop_dialog.findViewById(R.id.suggest_et);
	    inputEditText.setHint(R.string.ask_input_hint);
	    // Prefills the dialog with the question already typed on the page.
	    if(!TextUtils.isEmpty(suggest_et.getText().toString().trim())){
	    inputEditText.setText(suggest_et.getText().toString());
	    }
		pop_cancel.setOnClickListener(this);
		 pop_yes.setOnClickListener(this);
		// Waits 200 ms for the dialog to show, then toggles the soft keyboard, which shows it when
		// hidden.
		openKeyboard(new Handler(), 200);
		pop_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only non-blank text is copied back, trimmed, so closing with an empty field
				// keeps the page's earlier text.
				if(!TextUtils.isEmpty(inputEditText.getText().toString().trim())){
				suggest_et.setText(inputEditText.getText().toString().trim());
				}
			}
		});
    }
    
    private void openKeyboard(Handler mHandler, int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}
    private void showDialog() {
		// Shown when a fourth expert is tapped; confirm only closes it and cancel does nothing
		// here.
		final AskDialog dialog = new AskDialog(getActivity(), "提示" , "每次提问最多只能向3位专家进行提问","确定","取消");
		dialog.setListener(new AskDialog.OnAskDialogClickListener() {
    	@Override
		public void onAskDialogConfirm() {
    		 dialog.dismiss();
    	}	
		@Override
		public void onAskDialogCancel() {
		} });
		dialog.show();
	}
    /**
     * Joins names with "、" and ids with ",", with no separator after the last. Example: experts A
     * (id 5) and B (id 9) give the header 向A、B提问 with the names in red and iaIdList "5,9"; an
     * empty selection gives 向提问 and "".
     */
    private void setIaList(){
    	StringBuilder iaNameBuilder = new StringBuilder();
		StringBuilder iaIdBuilder = new StringBuilder();
		for(int i=0;i<iaLists.size();i++){
			if(i!=iaLists.size()-1){
			iaNameBuilder.append(iaLists.get(i).getmIssuer());
			iaNameBuilder.append("、");
			iaIdBuilder.append(iaLists.get(i).getmIssuerID());
			iaIdBuilder.append(",");
			}else{
				iaNameBuilder.append(iaLists.get(i).getmIssuer());
				iaIdBuilder.append(iaLists.get(i).getmIssuerID());
			}
		}
		askWhoText = Html.fromHtml("向<font color=red>"+iaNameBuilder+"</font>提问");     	      
		ask_one_askWho.setText(askWhoText); 
		iaIdList=iaIdBuilder.toString();
    } 
    private void initData() {
       // mLists is passed to the adapter; later code changes mLists and calls notifyDataSetChanged
       // to redraw.
       mAdapter = new AdatperRecomentIA(getActivity(),mLists);
       mHorizontalListView.setAdapter(mAdapter);
    }
	@Override
	public void requestData(){
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// Takes no query parameters; AskOneParser turns the reply into the ResultInfo whose object
		// is read as a list of MyMessage.
		url.setmBaseUrl("https://api.service.example/question/recoment");
		param.setmHttpURL(url);
		param.setmParserClassName(AskOneParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(),createMyReqErrorListener(),param);
	}
	private Response.Listener<Object> createMyReqSuccessListener() {
    	
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The loading state is cleared before the detach check, so it ends even when the
				// result is dropped.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo)object;
				if(!isDetached()){
					// Code 0 is success; for any other code the reply's data string is shown as
					// the message.
					if(result.getmCode()==0){
						@SuppressWarnings("unchecked")
						List<MyMessage> list = (List<MyMessage>) result.getObject();
				    	// A null or empty list leaves mLists as it was and shows a toast that no
				    	// experts were added.
				    	if (list != null&& list.size()>0) {
				    		mLists.addAll(list);
				    	}else{
				    		SmartToast.showText("未添加推荐专家！");
				    	}
				    	mAdapter.notifyDataSetChanged();
					}else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"+error.getMessage());
				if(!isDetached()){
					showUIDialogState(false);
				}
			}
		};
	}
	/**
	 * Shows the loading state, then posts the selected ids and the question text; both submit
	 * paths call this only after their checks pass.
	 */
	public void requestData2(String content){
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/question/ask");
		// Uses iaIdList from the last setIaList call, which matches iaLists at that moment.
		url.setmGetParamPrefix("sender").setmGetParamValues(iaIdList);
		url.setmGetParamPrefix("content").setmGetParamValues(content);
		param.setmHttpURL(url);
		// Parsed with CommonParser, whose class name onStop also uses to cancel this request.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener2(),createMyReqErrorListener2(),param);
	}
	private Response.Listener<Object> createMyReqSuccessListener2() {
    	
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				// Re-enabled before the detach check, so the button recovers even if the result is
				// dropped.
				ask_submit.setEnabled(true);
				ResultInfo result = (ResultInfo)object;
				if(!isDetached()){
					// After success every selection is cleared and both text fields are emptied.
					// setIaList then resets the header and iaIdList, and message 1 tells the
					// ask-success listener.
					if(result.getmCode()==0){
				       SmartToast.showText("提问成功");
				       // Broadcasts "ia_ask_broadcast" so other components can react to the new
				       // question.
				       getActivity().sendBroadcast(new Intent("ia_ask_broadcast"));
				       iaLists.clear();
				       for(int i=0;i<mLists.size();i++){
				    	   mLists.get(i).setmIsAttention("0");
				       }
				       mAdapter.notifyDataSetChanged();
				       suggest_et.setText("");
				       inputEditText.setText("");
				       setIaList();
				       handler.sendEmptyMessage(1);
					}else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}
	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"+error.getMessage());
				if(!isDetached()){
					showUIDialogState(false);
					ask_submit.setEnabled(true);
					SmartToast.showText("提问失败！");
				}
			}
		};
	}
	@Override
	public void onStop() {
		super.onStop();
		// Requests are cancelled by tags named after the parser class. This assumes RequestManager
		// tags each request with its parser class name. A cancelled request calls no listener, so
		// the loading state and the submit button are restored here.
		RequestManager.getRequestQueue().cancelAll(AskOneParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		showUIDialogState(false);
		ask_submit.setEnabled(true);
	}
	// 0: reset this tab's title, 1: notify that a question was submitted
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(mOnTabTieleChanged!=null)
					mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,-1);
				break;
			case 1:
				if(mAskSuccessChanged!=null)
					mAskSuccessChanged.setOnAskSuccessChangedListener(1);
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		// suggest_et opens the popup, pop_cancel closes it, and pop_yes closes it and submits.
		switch (v.getId()) {
		case R.id.suggest_et:
			showPopWindow();
			break;
		case R.id.pop_cancel:
			// Dismissing runs the dismiss listener, which copies any non-blank dialog text to
			// suggest_et.
			pop_dialog.dismiss();
			break;
		// Same checks as the submit button, but this one checks and sends the dialog text, as
		// the dismiss listener copies it into suggest_et only after this click.
		case R.id.pop_yes:
			pop_dialog.dismiss();
			if(mUserInfo!=null){
				if(iaLists.size()==0){
					SmartToast.showText("请先选择提问的专家！");
				}else if(TextUtils.isEmpty(inputEditText.getText().toString().trim())){
					SmartToast.showText("提问内容不能为空！");
				}else{
					ask_submit.setEnabled(false);
					AppLog.Loge("开始提交提问信息===================");	
					requestData2(inputEditText.getText().toString()); 
				}
	       }else{
	    	   startActivity(new Intent(getActivity(),LoginActivity.class));
	       }
			break;
		default:
			break;
		}
	}
}
