/*
 * Builds explicit Intents for the app's screens and starts them, either from a Context or from a
 * support Fragment so that results come back to that fragment. Data travels as Intent extras under
 * fixed string keys such as "id", "flag" and "message". Methods that use startActivityForResult
 * pass a request code, most taken from Constant, and the calling fragment's onActivityResult tells
 * the returning screen apart by that code. withoutContent makes a separate copy of a message with
 * its content emptied before it is handed on.
 */
package com.obvevex.mtia.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.renrezo.utils.IntentBundleKey;
import com.obvevex.mtia.bean.MyAddress;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.ask.activities.AskOnlyActivity;
import com.obvevex.mtia.model.goods.activities.IADetailInfoActivity;
import com.obvevex.mtia.model.goods.activities.IAMainActivity;
import com.obvevex.mtia.model.home.activities.BuyServiceActivity;
import com.obvevex.mtia.model.home.activities.HomeCommentDetailActivity;
import com.obvevex.mtia.model.home.activities.HomeMessageDetailActivity;
import com.obvevex.mtia.model.home.activities.MySearchActivity;
import com.obvevex.mtia.model.home.activities.PictureDetailActivity;
import com.obvevex.mtia.model.msg.activities.NewsDetailActivity;
import com.obvevex.mtia.model.pcenter.activities.AddMessageActivity;
import com.obvevex.mtia.model.pcenter.activities.EditPassWordActivity;
import com.obvevex.mtia.model.pcenter.activities.FeedbackActivity;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.obvevex.mtia.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.mtia.model.pcenter.activities.MyFavoriteActivity;
import com.obvevex.mtia.model.pcenter.activities.MyOrderActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyInfoIAActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyPassActivity;
import com.obvevex.mtia.model.pcenter.activities.PcenterModifyPhoneActivity;
import com.obvevex.mtia.model.pcenter.activities.RegisterActivity;
import com.obvevex.mtia.model.pcenter.activities.SettingActivity;
import com.obvevex.mtia.model.pcenter.activities.WebViewActivity;
import com.obvevex.mtia.model.pcenter.mymessage.activities.MyMessageActivity;
import com.obvevex.mtia.model.pcenter.mymessage.activities.MyMessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转
 * 
 */
public class UIHelper {
	
	/**
	 * 页面跳转-登录
	 * @param mContext
	 */
	public static void toLoginActivity(Context mContext){
		
		// mContext should be an Activity, since no FLAG_ACTIVITY_NEW_TASK is added for a
		// non-Activity context.
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 页面跳转-注册
	 * @param mContext
	 */
	public static void toRegisterActivity(Context mContext){
		
		Intent intent = new Intent(mContext, RegisterActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 页面跳转-字符串所表示的Activity
	 * @param fragment
	 * @param className
	 */
	public static void toClassActivity(Fragment fragment,String className){
		
		// className must be a fully qualified class name; if it cannot be loaded the stack trace
		// is printed, intent stays null and nothing is started.
		Intent intent = null;
		try {
			intent = new Intent(fragment.getActivity(), Class.forName(className));
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		}
		if (null != intent) {		
			// Request code 0 is fixed, so the fragment's onActivityResult receives results from
			// every screen started this way under that same code.
			fragment.startActivityForResult(intent, 0);
		}
	}
	
	public static void toEditPassWordActivity(Fragment context,String phone,String code){
		
		Intent intent = new Intent(context.getActivity(), EditPassWordActivity.class);
		// The phone and code strings go to the next screen under the keys "phone" and "code"; null
		// values are passed as null.
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		context.startActivity(intent);
	}	
	
	public static void toMyMessageActivity(Fragment context){
		
		Intent intent = new Intent(context.getActivity(), MyMessageActivity.class);
		context.startActivity(intent);
	}
	
	public static void toMyMessageDetailActivity(Fragment context,String token,String ids){
		
		Intent intent = new Intent(context.getActivity(), MyMessageDetailActivity.class);
		// The token travels as an ordinary string extra alongside the message ids.
		intent.putExtra("token", token);
		intent.putExtra("ids", ids);
		context.startActivity(intent);
	}	
	
	public static void toWebViewActivity(Fragment context,int flag){
		
		Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
		// flag is an int here; other methods use the same key "flag" for a boolean, so each target
		// must read it with the matching type.
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}
	
	public static void toMyOrderActivity(Fragment context){
		
		Intent intent = new Intent(context.getActivity(), MyOrderActivity.class);
		context.startActivity(intent);
	}	
	
	public static void toFeedbackActivity(Fragment context){
		
		Intent intent = new Intent(context.getActivity(), FeedbackActivity.class);
		context.startActivity(intent);
	}	
	
	public static void toSettingActivity(Fragment context){
		// Plain startActivity: the fragment gets no result back from this screen.
		Intent intent = new Intent(context.getActivity(), SettingActivity.class);
		context.startActivity(intent);
	}
	public static void toModifyPhoneActivity(Fragment context){
		Intent intent = new Intent(context.getActivity(), PcenterModifyPhoneActivity.class);
		// The request codes let the fragment tell which screen returned; each must stay distinct
		// within one fragment.
		context.startActivityForResult(intent, Constant.MODIFY_PHONE);
	}
	public static void toPcenterModifyInfoIAActivity(Fragment context,int flag,String value){
		Intent intent = new Intent(context.getActivity(),PcenterModifyInfoIAActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("value", value);
		// The result of this edit comes back to the fragment under Constant.MODIFY_INFO.
		context.startActivityForResult(intent, Constant.MODIFY_INFO);
	}
	public static void toModifyPassActivity(Fragment context){
		Intent intent = new Intent(context.getActivity(), PcenterModifyPassActivity.class);
		context.startActivityForResult(intent, Constant.MODIFY_PASS);
	}
	public static void toMyAddressAddOrEditActivity(Fragment fragment,int flag,MyAddress address){
		Intent intent = new Intent(fragment.getActivity(), MyAddressAddOrEditActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("address", address);
		// This request code is what the calling fragment must check in onActivityResult.
		fragment.startActivityForResult(intent, Constant.ADDOREDIT_ADDRESS);
	}
	public static void toMyAddressesActivity(Fragment context){
		Intent intent = new Intent(context.getActivity(), MyAddressesActivity.class);
		// This one uses the literal 2324 as its request code rather than a Constant, so the
		// fragment must compare against that number.
		context.startActivityForResult(intent, 2324);
	}
	
	public static void toGBuyDetailsActivity(Fragment context, String proId) {
		
	}

	public static void toMyFavoriteActivity(Fragment context) {
		Intent intent = new Intent(context.getActivity(), MyFavoriteActivity.class);
		context.startActivity(intent);
	}

	/** A copy of the message without its content, to hand to another screen; the list keeps its own item. */
	public static MyMessage withoutContent(MyMessage pMessage) {
		// Serialising to JSON and parsing back gives an object that shares no state with pMessage,
		// so clearing the content cannot affect the original; fields Gson skips, such as transient
		// ones, come back at their defaults. A null pMessage round-trips to null, so setmContent
		// then throws.
		MyMessage copy = new Gson().fromJson(new Gson().toJson(pMessage), MyMessage.class);
		copy.setmContent("");
		return copy;
	}

	public static void toHomeMessageDetailActivity(Fragment context,MyMessage pMessage) {
		Intent intent = new Intent(context.getActivity(), HomeMessageDetailActivity.class);
		// The message is passed as given, content included; withoutContent can be used to drop the
		// content first.
		intent.putExtra("message", pMessage);
		context.startActivity(intent);
	}
	 
	public static void toIAMainActivity(Context context,MyMessage pMessage) {
		// Takes a plain Context, so it can be called from outside a fragment, and no result is
		// returned.
		Intent intent = new Intent(context, IAMainActivity.class);
		intent.putExtra("message", pMessage);
		context.startActivity(intent);
	}

	public static void toNewsDetailActivity(Fragment context, String proId) {
		Intent intent = new Intent(context.getActivity(), NewsDetailActivity.class);
		intent.putExtra("id", proId);
		context.startActivity(intent);
	}

	public static void toIADetailInfoActivity(Context context, String proId) {
		Intent intent = new Intent(context, IADetailInfoActivity.class);
		intent.putExtra("id", proId);
		context.startActivity(intent);
	}

	public static void toAskOnlyActivity(Context context,MyMessage message) {
		Intent intent = new Intent(context, AskOnlyActivity.class);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	public static void toPictureDetailsActivity(Context context,
			List<String> mProduct,boolean flag) {
		
		Intent intent = new Intent(context, PictureDetailActivity.class);
		// The cast requires mProduct to actually be an ArrayList; any other List implementation
		// throws ClassCastException here.
		intent.putStringArrayListExtra(IntentBundleKey.PRODUCT, (ArrayList<String>) mProduct);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	public static void toHomeCommentDetailActivity(Fragment context,Question question,String userid) {
		Intent intent = new Intent(context.getActivity(), HomeCommentDetailActivity.class);
		// The question goes under IntentBundleKey.PRODUCT, the same key the picture screen uses
		// for its list, while the user id goes under "id"; the reply result returns under
		// Constant.SUBMIT_REPLY.
		intent.putExtra(IntentBundleKey.PRODUCT, question);
		intent.putExtra("id", userid);
		context.startActivityForResult(intent, Constant.SUBMIT_REPLY);
	}

	public static void toAddMessageActivity(Fragment context,String proId,boolean isEdit) {
		Intent intent = new Intent(context.getActivity(), AddMessageActivity.class);
		intent.putExtra("id", proId);
		// isEdit is stored as a boolean under "flag", so the target has to read it with
		// getBooleanExtra.
		intent.putExtra("flag", isEdit);
		context.startActivity(intent);
	}

	public static void toMySearchActivity(Fragment fragment,int tag) {
		Intent intent = new Intent(fragment.getActivity(), MySearchActivity.class);
		// tag is an int extra that the search screen receives unchanged.
		intent.putExtra("tag", tag);
		fragment.startActivity(intent);
	}

	public static void toBuyServiceActivity(Context context,MyMessage pMessage) {
		Intent intent = new Intent(context, BuyServiceActivity.class);
		// The message is the only extra passed to this screen.
		intent.putExtra("message", pMessage);
		context.startActivity(intent);
	}

}
