package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 当前登录用户，缓存在本地（user/USER_LOGIN）
 */
public class User extends AppCacheData implements Serializable {
	/**
	 * 用户id
	 */
	private int uid = 0;
	/**
	 * 手机号（登录名）
	 */
	private String phone_num = "";
	/**
	 * 登录密码
	 */
	private String password = "";
	/**
	 * 昵称
	 */
	private String nickname = "";
	/**
	 * 头像地址
	 */
	private String avator = "";
	/**
	 * 邮箱
	 */
	private String email = "";
	/**
	 * 性别：M 男，F 女
	 */
	private String gender = "M";
	/**
	 * 生日
	 */
	private String birthday = "";
	/**
	 * 客户端标识
	 */
	private String token = "";

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 用于日志，不含密码
	 */
	@Override
	public String toString() {
		return "User [uid=" + uid + ", phone_num=" + phone_num + ", nickname=" + nickname
				+ ", avator=" + avator + ", email=" + email + ", gender=" + gender
				+ ", birthday=" + birthday + "]";
	}
}
