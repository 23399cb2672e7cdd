package cn.jaldatix.business.user.model;

/***
 * 用户管理操作类型枚举
 */
public enum UserManageOperationType {

	LOGIN, // 登录
	USERINFO, // 用户信息
	LOGOUT, // 注销
	MODIFYUSERINFO,
	REGISTER

}
