/*
 * Gathers the JSON field names and request parameter names the app reads and sends, as string
 * constants in nested interfaces. UserKey covers user, login, address, order and points fields,
 * AddressKey covers address and area fields, and JsonKey itself adds generic ones such as id and
 * name. Interface fields are implicitly public static final and nested interfaces are implicitly
 * static, so callers write JsonKey.UserKey.MOBILE.
 */
package com.obvevex.mtia.util;

import com.renrezo.base.utils.JsonKeyBase;

/**
 * 各种json接口的Tag
 */
public interface JsonKey extends JsonKeyBase{

	/**
	 * Several constants share one string: ID and SUGGEST_ID are both "id", MOBILE and
	 * ADDRESS_PHONE are "phone", MEMBER_ID and TOKEN are "token", and NAME, TRUENAME and
	 * ADDRESS_NAME are "name"; changing one value does not change its twin.
	 */
	public interface UserKey {

	    public static final String ID = "id";
	    
	    //接口返回码
	    public static final String SCORE = "score";
	    //接口要传的参数
	    //回复
	    public static final String SUGGEST_ID = "id";
	    public static final String SUGGEST_TEXT = "content";
	    //登录
	    public static final String ID_CARD = "id_card";
	    public static final String MOBILE = "phone";
	    public static final String EMAIL = "email";
	    /**
	     * The string is the key itself, so it has to match the payload character for character as
	     * spelled here; renaming the constant is harmless, changing its text is not.
	     */
	    public static final String AVATAR = "avator";
	    public static final String ADDRESS_ID = "address_id";
	    public static final String ADDRESS_NAME = "name";
	    public static final String ADDRESS_PHONE = "phone";
	    public static final String ADDRESS_ZIP = "zip";
	    public static final String ADDRESS_REGION = "region";
	    public static final String ADDRESS_DETAIL = "address";
	    public static final String ADDRESS_CHECK = "default";
	    public static final String MEMBER_ID = "token";
	    public static final String MEMBER_NAME = "member_name";
	    public static final String CODEURL = "codeUrl";
	    public static final String CONTENT = "content";
	    public static final String CITY_ID = "city_id";
	    public static final String CITY_TEXT = "text";
	    public static final String ORDER_STATE = "status";
	    public static final String ORDER_ID = "order_id";
	    //学生
	    public static final String TRUENAME = "name";
	    public static final String DIYONG = "credit_diyong";
	    public static final String RATIO = "credit_ratio";
	    
	    //我的积分
	    public static final String POINTS_NAME = "member_name";
	    public static final String POINTS_SCORES = "member_scores";
	    
	    //积分兑换电影券
	    public static final String POINTS_URL = "url";
	    
	    //电影券
	    public static final String ORDER_FILM = "film";
	    
	    //产品id
	    public static final String PROUDCT_ID = "product_id";
	    
	    
	    //验证码
	    public static final String VCODE = "vcode";
	    public static final String JOINYEAR = "join_year";
	    
	    
	    public static final String TOKEN = "token";
	    public static final String NAME = "name";

	    public static final String TRUENAME2 = "member_truename";
	    
	    /**
	     * PASS and PASSWORD are both "password", and PASS2 and PASSWORD_CONFIRM are both
	     * "password_confirm".
	     */
	    public static final String PASS = "password";
	    public static final String PASS2 = "password_confirm";

	    public static final String PASSWORD = "password";
	    public static final String PASSWORD_CONFIRM = "password_confirm";

	    public static final String SMS = "smscode";
	    
	    //专属信息
	    public static final String COMMENT = "commentjson";
	    public static final String PRINCIPAL = "principal";
	    
		 public static final String SCHOOL_NAME = "school_name";
		    public static final String SCHOOL_ID = "school_id";

	}

	/**
	 * Address fields here use different key names from the UserKey ones for the same idea, such as
	 * MOBILE "mob_phone" against UserKey.ADDRESS_PHONE "phone", so pick the interface that matches
	 * the reply being parsed.
	 */
	public interface AddressKey {
		
		public static final String ADDRESSPKS = "addressPks";
		public static final String DEFAULT = "defaultAddress";
		public static final String ADDRESS = "address";
		public static final String REGIONID = "regionId";
		public static final String MOBILE = "mob_phone";
		public static final String NAME = "true_name";
		public static final String REGION = "region";
		public static final String STATE = "state";
		public static final String PATH = "path";
		public static final String ZIPCODE = "postCode";
		public static final String DETAIL = "location";
		public static final String CITY = "city_id";
		public static final String ISDEFAULT = "is_default";
		public static final String ID = "address_id";
		public static final String AREANAME = "name";

		/**
		 * AREAID is "id", the same string as JsonKey.ID and UserKey.ID.
		 */
		public static final String AREAID = "id";

		public static final String AREAPARENT = "parent";

		public static final String AREA_INFO = "area_info";

		public static final String SUBAREA = "sub_area";
	}

    /**
     * Top-level keys are reached as JsonKey.ID and sit alongside whatever JsonKeyBase defines.
     */
    public static final String ID = "id";
    public static final String PARENTID = "parentid";
    public static final String BANNERS = "banners";
    public static final String THUMB = "thumb";
    public static final String BIGIMAGE = "bigimage";
    public static final String IMG = "img";
    public static final String NAME = "name";
    public static final String TITLE = "title";
    public static final String TEXT = "text";

}
