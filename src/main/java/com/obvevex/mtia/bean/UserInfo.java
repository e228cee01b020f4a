package com.obvevex.mtia.bean;

/**
 * 用户信息。解析器各自 new 一个；getInstance() 是 SharePreferenceUtils 读写登录用户时共用的那一个。
 */
public class UserInfo {

	/**
	 * Created lazily by getInstance. Instances made with the public constructor are separate
	 * objects.
	 */
	private static UserInfo mInstance;

	public UserInfo() {
	}

	/**
	 * synchronized, so threads racing on the first call all get the same object.
	 */
	public static synchronized UserInfo getInstance() {
		if (mInstance == null) {
			mInstance = new UserInfo();
		}
		return mInstance;
	}

	/**
	 * Every field is a string and stays null until set.
	 */
	private String uid;
	private String username;
	private String avatar;
	private String nickname;
	private String email;
	private String token;
	private String money;
	private String type;
	private String pass;
	private String qq;
	private String weibo;
	private String boke;
	private String sex;
	private String weixinhao;
	private String fans;
	private String idiograph;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getBoke() {
		return boke;
	}

	public void setBoke(String boke) {
		this.boke = boke;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getWeixinhao() {
		return weixinhao;
	}

	public void setWeixinhao(String weixinhao) {
		this.weixinhao = weixinhao;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getIdiograph() {
		return idiograph;
	}

	public void setIdiograph(String idiograph) {
		this.idiograph = idiograph;
	}

}
