package cn.jaldatix.basic.bean;

/**
 * 可获得积分的动作
 */
public enum UserActionForScoreType {
	/**
	 * 签到
	 */
	SIGN,
	/**
	 * 分享
	 */
	SHARE
}
