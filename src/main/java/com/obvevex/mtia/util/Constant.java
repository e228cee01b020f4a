/*
 * Holds app-wide values as static fields: broadcast action names, request and message codes,
 * endpoint URLs, request parameter values and a few flags. Most endpoint URLs are built when the
 * class loads by appending a path to BASEURL; others are written out in full with act and op query
 * parameters. The fields that are not final (city, the shop-car and message URLs, the type codes
 * and the boolean flags) are shared state that any code can reassign, and every reader sees the
 * change.
 */
package com.obvevex.mtia.util;

import com.renrezo.base.utils.Constants;

public class Constant extends Constants {

    /**
     * Action strings identify broadcasts; a sender and its receiver must use the same constant,
     * and each value must differ from the others or one intent would reach receivers meant for
     * another.
     */
    public static final String ACTION_REPLY_SUCCESS = "ia_reply_success_broadcast";
    // 我行我Ask 列表   我的回答刷新
    public static final String ACTION_REFLASH_MYREPLY = "REFLASH_MYREPLY_BROADCAST";
    // 粉丝页面刷新 为俺加油/大V加油
    public static final String ACTION_REFLASH_FANS_1 = "REFLASH_FANS_1_BROADCAST";
    // 粉丝页面刷新 炫耀 
    public static final String ACTION_REFLASH_FANS_2 = "REFLASH_FANS_2_BROADCAST";
    // 发布页面刷新 服务中专家
    public static final String ACTION_REFLASH_PUBLISH_1 = "REFLASH_PUBLISH_1_BROADCAST";
    // 发布页面刷新 已完成专家
    public static final String ACTION_REFLASH_PUBLISH_2 = "REFLASH_PUBLISH_2_BROADCAST";
    // 我行我Ask专家主页关注取消  刷新  
    public static final String ACTION_REFLASH_IA_MAIN_1 = "REFLASH_IA_MAIN_1_BROADCAST";
    
    //我行我ask提问成功
    public static final String ACTION_ASK_SUCCESS = "ia_ask_broadcast";
    
    //首页各种分类点击的广播--为了l实现点击之后刷新数据
    public static final String ACTION_HOME_TYPE_SELECTED = "HOME_TYPE_SELECTED_BROADCAST";
    
    //创建黑嘿服务后的广播--发布界面刷新
    public static final String ACTION_ADD_MESSAGE_SUCCESS = "ia_add_message_broadcast";
    
    //详情页面支付后的广播
    public static final String ACTION_MESSAGE_DETAIL_PAY_SUCCESS = "MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST";
    
	/**
	 * 0x101, 0x102 and 0x103 are 257, 258 and 259 in decimal, kept distinct so a single switch can
	 * tell them apart.
	 */
	public static final int FLAG_ABOUT = 0x101;
	public static final int FLAG_HELPE = 0x102;
	public static final int FLAG_REGISTER_XIEYI = 0x103;
    
	/**
	 * Not final and with no initial value, so city is null until some code assigns it, and every
	 * reader shares the one value.
	 */
	public static  String city;
    /**
     * Each path constant below that appends to BASEURL is fixed when the class loads; for example
     * LOGIN is BASEURL followed by /user/login.
     */
    public static final String BASEURL = "https://api.app.example";
    /**
     * IMG_BASEURL names the same host as BASEURL but with the http scheme.
     */
    public static final String IMG_BASEURL = "http://api.app.example";
    public static final String LOGIN = BASEURL + "/user/login";
    public static final String LOGOUT = BASEURL + "/user/loginOut";
    public static final String FEEDBACK = BASEURL + "/user/userFeedback";
    public static final String REGISTER = BASEURL + "/user/signup";
    public static final String HOME = BASEURL + "/message/list";
    public static final String NEWS_LIST = BASEURL + "/news/list";
    public static final String NEWS_DETAIL = BASEURL + "/news/detail";
    public static final String SEARCH = BASEURL + "/search/list";
    public static final String MESSAGE_DETAIL = BASEURL + "/message/detail";
    public static final String USER_PRAISE = BASEURL + "/message/like";
    public static final String USER_COMMENT = BASEURL + "/message/comment";
    public static final String MYCOMMENT = BASEURL + "/user/myComments";
    public static final String USER_FAV = BASEURL + "/message/collection";
    public static final String USER_ATTENTION =  BASEURL + "/attention/atte";
    public static final String MYCOMMENT_DELETE = BASEURL + "/message/delcomment";
    public static final String MYFAV = BASEURL + "/user/myCollections";
    public static final String MYSCORE = BASEURL + "/user/charge";
    public static final String MET_IA = BASEURL + "/met/get";
    public static final String MYFANS = BASEURL + "/user/fans";
    public static final String MYFANS_DELETE = BASEURL + "/attention/removeFans";
    public static final String IA_POINT = BASEURL + "/attention/messages";
    public static final String IA_LIST = BASEURL + "/attention/list";
    /**
     * Spelled out in full instead of built from BASEURL, so it holds the same text as BASEURL +
     * "/attention/replys" but would not follow a change to BASEURL.
     */
    public static final String IA_ASK_ANSWER = "https://api.app.example/attention/replys";
    public static final String CLEAR_RED = BASEURL + "/user/points";
    public static final String USER_ACTIVE = BASEURL + "/userActive/add";
    public static final String FORGET_PASS = BASEURL + "/user/forgotpwd";
    public static final String UNREAD = BASEURL + "/user/unread";
    
    public static final String GET_CODE = BASEURL + "/user/vercode";
    public static final String GET_PcenterInfo = BASEURL + "/user/info";
    public static final String Update_PcenterInfo = BASEURL + "/user/editInfo";
    public static final String GET_PcenterHome = BASEURL + "/user/detail";
    public static final String ASK = BASEURL + "/question/ask";
    public static final String ASK_LIST_RECOMENT = BASEURL + "/question/recoment";
    public static final String ASK_LIST_ASK_REPLY = BASEURL + "/question/askList";
    public static final String ASK_LIST_DAI_REPLY = BASEURL + "/question/replys";
    public static final String ASK_LIST_REPLY = BASEURL + "/question/reply";
    public static final String MYASK = BASEURL + "/user/askList";
    public static final String MYASK_DELETE = BASEURL + "/question/delask";
    public static final String HEAD_UPLOAD = BASEURL + "/user/modifyprofile";
    public static final String MYSERVICE =  BASEURL + "/user/myServices";
    public static final String MYPUBLISH =  BASEURL + "/message/myMessage";
    public static final String MYREPLY =  BASEURL + "/user/replys";
    public static final String MYPUBLISH_DELETE =  BASEURL + "/message/delMsg";
    public static final String REPLY_MESSAGE =  BASEURL + "/message/reply";
    
    public static final String BUY_INFO =  BASEURL + "/message/pay";
    public static final String BUY_COMMIT =  BASEURL + "/message/firm";
    public static final String UPDATE_PHONE =  BASEURL + "/user/editMobile";
    public static final String UPDATE_PASS =  BASEURL + "/user/modifypwd";
    
    public static final String ADDMESSAGE =  BASEURL + "/message/add";
    
    public static final String ALIPAY_ORDER_CALLBACK_URL = BASEURL + "/common/alipay"; //支付宝支付成功后的回调地址
    
    /**
     * These URLs are not final and carry their endpoint in the act and op query parameters rather
     * than in a path, so they can be reassigned at runtime, unlike the BASEURL paths above.
     */
    public static String CANCEL_ORDER = "https://api.app.example?act=member_order&op=order_cancel";
    public static String EXITMONEY = "https://api.app.example?act=member_order&op=order_refund";
	public static String MYMESSAGE = "https://api.app.example?act=member_message&op=index";
	public static String MYMESSAGEDELETE = "https://api.app.example?act=member_message&op=dropbatchmsg";
	public static String MYMESSAGEDETAIL = "https://api.app.example?act=member_message&op=showmsgbatch";
    public static String SHOPCAR = "https://api.app.example?act=member_cart&op=cart_list";
    public static String SHOPCAR_UPDATE_COUNT = "https://api.app.example?act=member_cart&op=cart_quantity";
    public static String SHOPCAR_DELETE = "https://api.app.example?act=member_cart&op=cart_del";
    public static String SHOPCAR_SETTLE = "https://api.app.example?act=member_buy&op=buy_step1";
    public static String SHOPCAR_SETTLE2 = "https://api.app.example?act=member_buy&op=buy_step2";
    
    public static String USER_TYPE_0 = "0";//普通用户
    public static String USER_TYPE_1 = "1";//专家
    
    public static String CODE_TYPE_0 = "0";//注册
    public static String CODE_TYPE_1 = "1";//修改
    public static String CODE_TYPE_2 = "2";//忘记密码

	/**
	 * Static flags shared across the app: one screen can set them and another read them; unread
	 * starts true while the others start false, and nothing here resets them.
	 */
	public static boolean ask_clear = false;
	public static boolean yeji_clear = false;
	public static boolean unread = true;
	public static boolean service_clear = false;
	public static boolean CLEAR_SEARCH = false;
    
    public static final int DEFAULT_SIZE = 15;
    public static final int DEFAULT_SIZE2 = 20;
    /**
     * 2 * 1024 gives a buffer size of 2048 bytes.
     */
    public static final int IO_BUFFER_SIZE = 2 * 1024;
    
    /**
     * 2327 equals 0x917, the one value missing from the 0x900 to 0x919 run below, so it does not
     * clash with those codes if they share a handler.
     */
    public static final int ADD_MESSAGE = 2327;

	/**
	 * Appending a query string that starts with ? to BASEURL yields the same form as the
	 * written-out act/op URLs above, with no path between host and query.
	 */
	public static final String GET_ADDRESS = BASEURL + "?act=member_centre&op=getAddress";
	/**
	 * 124 and 125 are small decimal codes, far below 0x900 (2304), so they do not collide with the
	 * status codes below.
	 */
	public static final int ADDOREDIT_ADDRESS = 124;
	public static final String DEL_ADDRESS = BASEURL + "?act=member_centre&op=delAddress";
	public static final int ADDRESS_ADD_SUCCESS = 125;
	public static final String EDIT_ADDRESS = BASEURL + "?act=member_centre&op=modifyAddress";
	public static final String ADD_ADDRESS = BASEURL + "?act=member_centre&op=addAddress";
	public static final String GETAREA = BASEURL + "?act=member_centre&op=getCity";
	public static final String DELETE_ORDER = BASEURL + "?act=member_order&op=delete_recycle";
	public static final String MYORDER = BASEURL + "?act=member_order&op=order_list";
    public static final String MYFAVORITE_URL = "https://api.app.example?act=member_centre&op=myFavorite";
    
	/**
	 * Codes run upward from 0x900 (2304); hex 0x910 follows 0x909, so in decimal the values jump
	 * from 2313 to 2320 and are distinct but not consecutive.
	 */
	public static final int OTHER = 0X900;
	public static final int NETWORK_NOT_AVALIABLE_MESSAG = 0x901;  
	public static final int NET_STATUS_NODATA = 0x902;
	public static final int NET_SUCCESS = 0x903;
	public static final int NET_LOAD = 0x904;
	public static final int NET_REFRESH = 0x905;
	public static final int NET_FAILURE = 0x906;
	public static final int NET_REFRESHING = 0x907;
	public static final int NET_LOGOUT = 0x908;
	public static final int NET_UPLODE = 0x909;
	public static final int NET_UPDATE = 0x910;
	public static final int MODIFY_PHONE = 0x911;
	public static final int MODIFY_PASS = 0x912;
	public static final int MODIFY_NICKNAME = 0x913;
	public static final int MODIFY_EMAIL = 0x914;
	public static final int RELOGIN = 0x915;
	public static final int SUBMIT_REPLY = 0x916;
	public static final int SAVE_MESSAGE = 0x918;
	public static final int MODIFY_INFO = 0x919;
	
	 /**
	  * Action names written in lower case; like the ACTION_ strings above, they only work if
	  * sender and receiver use the same constant.
	  */
	 public static final String ACTION_NAME_CHOOSEALL = "choose_all";
	    public static final String ACTION_NAME_CHECKBOX = "show_checkbox";
	    public static final String ACTION_NAME_CHECKBOX2 = "hind_checkbox";
	    public static final String ACTION_NAME_DELETE = "delete_message";
	    public static final String ACTION_NAME_FRESH = "broadcast_refresh";
	    public static final String ACTION_NAME_CALLBACK = "huidiao_cancel";

}
