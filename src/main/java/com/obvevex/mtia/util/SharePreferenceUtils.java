/*
 * Stores the logged-in user's profile, the first-run and login flags, the chosen area, a font size
 * and a push on/off switch in one private SharedPreferences file, behind a single lazily created
 * instance. Every write opens an editor, puts or removes keys and calls commit, so the values are
 * stored before the method returns. Readers fall back to fixed defaults when a key is absent, and
 * getUserInfo copies the stored fields into the object from UserInfo.getInstance().
 */
package com.obvevex.mtia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrezo.bean.Area;
import com.obvevex.mtia.bean.UserInfo;

/**
 * 操作SharePreferences
 * 
 */
public class SharePreferenceUtils {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SharePreferenceUtils sharePreferenceUtils = null;
	
	/**
	 * Every value lives in the preferences file with this name; changing it leaves all data
	 * already saved under the old name unread.
	 */
	private static final String SP_FILE_NAME = "hylmtia";
	
	/**
	 * The string values, not the constant names, are what is persisted, so changing one makes the
	 * value saved under the old key invisible to the readers below.
	 */
	private static final String UID = "uid";
	private static final String USERNAME = "username";
	private static final String AVATAR = "avatar";
	private static final String NICKNAME = "niakname";
	private static final String EMAIL = "email";
	private static final String TOKEN = "token";
	private static final String MONEY = "money";
	private static final String TYPE = "type";
	private static final String PASS = "pass";
	private static final String QQ = "QQ";
	private static final String WEIBO = "weibo";
	private static final String BOKE = "boke";
	private static final String SEX = "sex";
	
	/**
	 * clearUserInfo does not touch these two flags, so the first-run and login state survive a
	 * cleared profile.
	 */
	private static final String IS_FISRT = "is_first";
	private static final String IS_LOGIN = "is_login";
	
	private static final String AREA_NAME = "area_name";
	private static final String AREA_ID = "area_id";
	private static final String AREA_PARENTID = "area_parentid";
	
	private static final String FONT_SIZE = "font_size";
	private static final String JPUSH_SWICH = "hpush_switch";
	
	private SharedPreferences mSharePreference = null;
	private Context mContext = null;
	
	private SharePreferenceUtils(Context context) {	
		
		mContext = context;
		
		// MODE_PRIVATE keeps the file readable only by this application.
		mSharePreference = mContext
				.getSharedPreferences(
						SP_FILE_NAME,
						Context.MODE_PRIVATE);
	}

	/**
	 * 获取实例对象
	 * 
	 * @return
	 */
	public static SharePreferenceUtils getInstance(Context context) {
		
		if (null == sharePreferenceUtils) {
			// Only the application context is kept, so the singleton does not keep an Activity
			// alive; the context passed on later calls is ignored.
			sharePreferenceUtils = new SharePreferenceUtils(
					context.getApplicationContext());
		}
		return sharePreferenceUtils;
	}
	
	/**
	 * 保存用户信息
	 * @param userInfo
	 */
	public synchronized void saveUserInfo(UserInfo userInfo){
		
		// A null userInfo writes nothing and leaves the stored profile as it was.
		if (null != mSharePreference && null != userInfo) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.putString(UID, userInfo.getUid());
			editor.putString(USERNAME, userInfo.getUsername());
			editor.putString(AVATAR, userInfo.getAvatar());
			editor.putString(NICKNAME,userInfo.getNickname());
			editor.putString(EMAIL, userInfo.getEmail());
			editor.putString(TOKEN, userInfo.getToken());
			editor.putString(MONEY, userInfo.getMoney());
			editor.putString(TYPE, userInfo.getType());
			// The password is not kept on the device; one saved by an earlier version is dropped.
			editor.remove(PASS);
			editor.putString(QQ, userInfo.getQq());
			editor.putString(WEIBO, userInfo.getWeibo());
			editor.putString(BOKE, userInfo.getBoke());
			editor.putString(SEX, userInfo.getSex());
			
			// commit applies all the puts above together and writes synchronously, so the profile
			// is stored before the method returns.
			editor.commit();
		}
	}
	/**
	 * 清空用户信息
	 */
	public synchronized void clearUserInfo(){
		
		if (null != mSharePreference) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			// Only the profile keys go; area, font size, push switch and the two flags keep their
			// values.
			editor.remove(UID);
			editor.remove(USERNAME);
			editor.remove(AVATAR);
			editor.remove(NICKNAME);
			editor.remove(EMAIL);
			editor.remove(TOKEN);
			editor.remove(MONEY);
			editor.remove(TYPE);
			editor.remove(PASS);
			editor.remove(QQ);
			editor.remove(WEIBO);
			editor.remove(BOKE);
			editor.remove(SEX);
			editor.commit();
		}
	}
	/**
	 * 获取用户信息
	 * 
	 * @return UserInfo
	 */
	public synchronized UserInfo getUserInfo(){
		
		if (null != mSharePreference) {
			
			// The default "0" marks that no user was saved; only a stored uid other than "0" makes
			// this method return a profile.
			String uid = mSharePreference.getString(UID, "0");
			
			String username = mSharePreference.getString(USERNAME, null);
			
			String avatar = mSharePreference.getString(AVATAR, null);

			String nickname = mSharePreference.getString(NICKNAME,null);
			
			String email = mSharePreference.getString(EMAIL, null);
			
			String token = mSharePreference.getString(TOKEN, null);
			
			// Because saveUserInfo removes PASS, this reads null after any save of the profile.
			String pass = mSharePreference.getString(PASS, null);
			
			String type = mSharePreference.getString(TYPE, null);
			
			String money = mSharePreference.getString(MONEY, null);
			
			String qq = mSharePreference.getString(QQ, null);
			
			String weibo = mSharePreference.getString(WEIBO, null);
			
			String boke = mSharePreference.getString(BOKE, null);
			
			String sex = mSharePreference.getString(SEX, null);			
			
			// The object from UserInfo.getInstance() is filled in place and returned; when no uid
			// is stored it is left unchanged and null is returned instead.
			UserInfo userInfo = UserInfo.getInstance();
			
			if(!uid.equals("0")){
				
				userInfo.setUid(uid);
				userInfo.setUsername(username);
				userInfo.setAvatar(avatar);
				userInfo.setNickname(nickname);
				userInfo.setEmail(email);
				userInfo.setToken(token);
				userInfo.setPass(pass);
				userInfo.setType(type);
				userInfo.setMoney(money);
				userInfo.setQq(qq);
				userInfo.setWeibo(weibo);
				userInfo.setBoke(boke);
				userInfo.setSex(sex);
							
				return userInfo;
			}
		}
		
		return null;
	}
	/**
	 * Unlike getUserInfo there is no uid check and no lock: whenever the preferences exist this
	 * returns the UserInfo.getInstance() object with its username and pass overwritten, even when
	 * both read as null.
	 */
	public UserInfo getUserInfo2(){
		
		UserInfo userInfo = null;
		if(null != mSharePreference){
			String username = mSharePreference.getString(USERNAME, null);
			String pass = mSharePreference.getString(PASS, null);
			
			userInfo = UserInfo.getInstance();
			userInfo.setUsername(username);
			userInfo.setPass(pass);
		}
		
		return userInfo;
	}
	/**
	 * 获取用户Token
	 * 
	 * @return String
	 */
	public String getUserInfoToken(){
		
		if (null != mSharePreference) {
			
			return mSharePreference.getString(TOKEN, null);
		}
		
		return null;
	}
	/**
	 * 获取用户ID
	 * 
	 * @return String
	 */
	public String getUserInfoUID(){
		
		if (null != mSharePreference) {
			
			// The default here is null, not the "0" that getUserInfo uses, so with no saved user
			// this returns null.
			return mSharePreference.getString(UID, null);
		}
		
		return null;
	}
	/**
	 * 获取 当前是否为第一次运行
	 * @return
	 */
	public Boolean isFirst(){
		
		if (null != mSharePreference ) {
			
			// Defaults to true, so the app counts as on its first run until saveIsFirst stores a
			// value; null is returned only when there are no preferences.
			return mSharePreference.getBoolean(IS_FISRT, true);
		}
		
		return null;
	}
	/**
	 * 保存 当前是否为第一次运行
	 * @param isDisplay
	 */
	public void saveIsFirst(Boolean isDisplay){
		
		// A null argument is ignored, leaving the stored flag unchanged.
		if (null != mSharePreference && null != isDisplay) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.putBoolean(IS_FISRT, isDisplay);
			editor.commit();
		}
	}
	/**
	 * 获取 当前是否登录
	 * @return
	 */
	public Boolean isLogin(){
		
		if (null != mSharePreference ) {
			
			// Defaults to false: without a stored flag the user counts as logged out.
			return mSharePreference.getBoolean(IS_LOGIN, false);
		}
		
		return null;
	}
	/**
	 * 保存 当前是否登录
	 * @param isLogin
	 */
	public void saveIsLogin(Boolean isLogin){
		
		if (null != mSharePreference && null != isLogin) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.putBoolean(IS_LOGIN, isLogin);
			editor.commit();
		}
	}
	public int getFontSize(){
		// Falls back to 1 both when nothing is saved and when there are no preferences;
		// setFontSize stores any int without a range check.
		return mSharePreference != null ? mSharePreference.getInt(FONT_SIZE,1) : 1;
	}
	public void setFontSize(int size){
		if(null != mSharePreference){
			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.putInt(FONT_SIZE,size);
			editor.commit();
		}
	}
	/**
	 * 获取城市
	 * @return
	 */
	public synchronized Area getArea(){
		
		if (null != mSharePreference) {
			
			int id = mSharePreference.getInt(AREA_ID, 0);
			String name = mSharePreference.getString(AREA_NAME, null);
			int parentId = mSharePreference.getInt(AREA_PARENTID, 0);
			
			// With nothing saved this still returns an Area, with id 0, a null name and parent id
			// 0, rather than null.
			Area area = new Area();
			area.setmId(id);
			area.setmName(name);
			area.setmParentId(parentId);
			
			return area;
		}
		
		return null;
	}
	/**
	 * 保存城市
	 * @param area
	 */
	public synchronized void saveArea(Area area){
		
		if (null != mSharePreference && null != area) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.putInt(AREA_ID, area.getmId());
			editor.putString(AREA_NAME, area.getmName());
			editor.putInt(AREA_PARENTID, area.getmParentId());
			editor.commit();
		}
	}
	
	public synchronized void clearArea(){
		if (null != mSharePreference) {
			
			SharedPreferences.Editor editor = mSharePreference.edit();
			// After this, getArea returns the empty Area described there, with id 0.
			editor.remove(AREA_ID);
			editor.remove(AREA_NAME);
			editor.remove(AREA_PARENTID);
			editor.commit();
		}
	}
	public void setJpushSwich(Boolean code){
		if(null != mSharePreference){
			SharedPreferences.Editor editor = mSharePreference.edit();
			// The Boolean argument is unboxed for putBoolean, so it must not be null.
			editor.putBoolean(JPUSH_SWICH,code);
			editor.commit();
		}
	}
	
	public Boolean getJpushSwich(){
		// Defaults to true, so push counts as on until setJpushSwich stores false.
		return mSharePreference != null ? mSharePreference.getBoolean(JPUSH_SWICH,true) : null;
	}
}
