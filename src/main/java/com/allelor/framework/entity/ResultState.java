/*
 * Lists the states that a task, a cache access or an HTTP exchange can end in, each pairing an int
 * code with a Chinese description. Through EnumMessage the code serves as key and the description
 * as value. Codes fall into groups: small positives for task progress, -1 to -17 for client-side
 * and cache failures, and three-digit values mirroring HTTP status codes, plus a few codes beyond
 * them. Declaration order does not follow code order, so ordinal() and getState() give different
 * sequences.
 */
package com.allelor.framework.entity;

import com.allelor.framework.entity.enumUtils.EnumMessage;

public enum ResultState implements EnumMessage<Integer, String> {
	
	/**
	 * Task lifecycle codes run from 1 to 8; CANCEL is -3, negative like the failure codes.
	 */
	STATE_TASK_BEGAIN                              (1,   "任务开始")		,
	STATE_TASK_WAITTING_FOR_OTHER                  (2,   "等待其他任务完成")		,
	STATE_TASK_RUNNING                             (3,   "任务执行中")		,
	STATE_TASK_CANCEL                              (-3,   "已经取消")		,
	STATE_TASK_FORMATING                           (4,   "正在解析")		,
	/**
	 * FORMATED is 8 although it is declared before COMPLETED (5) and UNCOMPLETED (6), so
	 * comparisons must use the code, not the position.
	 */
	STATE_TASK_FORMATED                             (8,  "数据解析完成")		,
	STATE_TASK_COMPLETED                           (5,   "任务完成")		,
	STATE_TASK_UNCOMPLETED                         (6,   "任务未完成")		,
	/**
	 * ResultData starts its task state at this constant and its detailed state at
	 * STATE_TASK_HTTP_CLIENTERR_NULL below.
	 */
	STATE_TASK_FAILD                               (-1,  "任务失败")		,
	/**
	 * JSONResultData compares its task state with this constant after the parent constructor has
	 * read the response.
	 */
	STATE_TASK_SUCCESS                             (7,   "获取成功")		,
	STATE_TASK_FALID_COUSTOM                       (-2,  "自定义错误")		,
	/**
	 * Network-side client failures take -4 to -13, one code per kind of problem, such as no data,
	 * a parse error, a timeout or a missing connection.
	 */
	STATE_TASK_HTTP_CLIENTERR_NULL                 (-4,  "没有获取数据")		,
	STATE_TASK_HTTP_CLIENTERR_NODATATYPE           (-5,  "数据格式错误")		,
	STATE_TASK_HTTP_CLIENTERR_DATAPARASE           (-6,  "数据解析错误")		,
	STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO         (-7,  "网络连接失败")		,
	STATE_TASK_HTTP_CLIENTERR_UNKNOWNHOSTERR       (-8,  "服务器连接发生未知错误")		,
	STATE_TASK_HTTP_CLIENTERR_TIMEOUT              (-9,  "连接超时")		,
	STATE_TASK_HTTP_CLIENTERR_SOCKETCONNECTIONERR  (-10, "Socket连接发生错误")		,
	STATE_TASK_HTTP_CLIENTERR_EXCEPTION            (-11, "客户端程序发生异常")		,
	STATE_TASK_HTTP_CLIENTERR_NOCONNECTION         (-12, "没有可用的网络连接")		,
	STATE_TASK_HTTP_CLIENTERR_HTTPCONNECTIONERR    (-13, "Http连接发生错误")		,
	/**
	 * Disk cache failures continue the negative sequence at -14 to -17.
	 */
	STATE_TASK_CACHE_CLIENTERR_NULL                (-14, "没有磁盘缓存数据")		,
	STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION      (-15, "读取缓存发生异常")		,
	STATE_TASK_CACHE_CLIENTERR_WRITE_EXCEPTION     (-16, "写入缓存发生异常")		,
	STATE_TASK_CACHE_CLIENTERR_READ_FORMATEERR     (-17, "读取缓存格式化数据发生异常")		,
	/**
	 * From here the code equals the HTTP status number, so a response status of 404 matches
	 * STATE_TASK_HTTP_STATUS_404_NOTFOUND by its getState value.
	 */
	STATE_TASK_HTTP_STATUS_100_CONTINUE2REQUEST    (100, "继续发送请求")		,
	STATE_TASK_HTTP_STATUS_101_SWITCHPROTOCOL      (101, "需要切换通讯协议来完成本次请求")		,
	STATE_TASK_HTTP_STATUS_102_PROCESSING          (102, "正在处理数据")		,
	STATE_TASK_HTTP_STATUS_200_REQUESTSUCCEED      (200, "请求成功")		,
	STATE_TASK_HTTP_STATUS_201_CREATERESSUCCEED    (201, "请求成功，服务器资源已经准备就绪")		,
	STATE_TASK_HTTP_STATUS_202_CREATERESFAILD      (202, "请求成功，但服务器资源未能生成")		,
	STATE_TASK_HTTP_STATUS_203_HEADERINVALID       (203, "请求成功，但生成的头信息无效")		,
	STATE_TASK_HTTP_STATUS_204_NULLENTITY          (204, "请求成功，但没有任何实体信息")		,
	STATE_TASK_HTTP_STATUS_205_NEEDRESETZREQUEST   (205, "请求成功，但没有任何实体，需重置旧内容")		,
	STATE_TASK_HTTP_STATUS_206_PARTIALSUCCEED      (206, "请求成功，返回部分内容")		,
	STATE_TASK_HTTP_STATUS_207_ALLSUCCEEDWITHSINGLECODE (207, "请求成功，各部分均处理完成")		,
	STATE_TASK_HTTP_STATUS_300_REDIRECTIONWITHMOREURLS  (300, "重定向，且多地址可选")		,
	STATE_TASK_HTTP_STATUS_301_REDIRECTIONPERMANENT     (301, "永久性重定向")		,
	STATE_TASK_HTTP_STATUS_302_REDIRECTIONTEMPORARY     (302, "暂时性重定向")		,
	STATE_TASK_HTTP_STATUS_303_REDIRECTIONWITHOTHERURL  (303, "重定向去GET另一个URI资源")		,
	STATE_TASK_HTTP_STATUS_304_GETWITHTHESAMEDOC        (304, "GET内容未改变")		,
	STATE_TASK_HTTP_STATUS_305_MUSTPROXY                (305, "需要使用代理进行本次访问")		,
	/**
	 * 307 carries the same description as 302, so a description alone does not identify a
	 * constant.
	 */
	STATE_TASK_HTTP_STATUS_307_REDIRECTIONTEMPORARY2    (307, "暂时性重定向")		,
	STATE_TASK_HTTP_STATUS_400_SEMANTICERROR            (400, "请求错误，请检查语义和参数")		,
	STATE_TASK_HTTP_STATUS_401_AUTHFAILURE              (401, "请求错误，鉴权失败")		,
	STATE_TASK_HTTP_STATUS_402_RESERVE402               (402, "预留代码")		,
	STATE_TASK_HTTP_STATUS_403_REFUSAL2EXECUTE          (403, "身份认证失败，拒绝执行")		,
	STATE_TASK_HTTP_STATUS_404_NOTFOUND                 (404, "未发现内容")		,
	STATE_TASK_HTTP_STATUS_406_REQUESTHEADERERROR       (406, "请求头中的内容条件无法满足")		,
	/**
	 * 405 is declared after 406, another place where ordinal order differs from code order.
	 */
	STATE_TASK_HTTP_STATUS_405_REQUESTMETHODERROR       (405, "请求方法不被允许")		,
	STATE_TASK_HTTP_STATUS_407_AUTHFAILUREWIHPROXY      (407, "代理服务器鉴权失败")		,
	STATE_TASK_HTTP_STATUS_408_CLIENTTIMEOUT            (408, "客户端请求超时")		,
	STATE_TASK_HTTP_STATUS_409_CONFLICT                 (409, "请求与被请求的资源的当前状态之间存在冲突")		,
	STATE_TASK_HTTP_STATUS_410_RESOURCEINVALID          (410, "被请求的资源失效")		,
	STATE_TASK_HTTP_STATUS_411_REQUESTHEADERWIHOUTLENGTH(411, "请求头未包含Content-Length字段")		,
	STATE_TASK_HTTP_STATUS_412_REQUESTHEADERCONDITIONSLESS(412, "请求头未包含必需的先决条件")		,
	STATE_TASK_HTTP_STATUS_413_DATAOUTOFRANGE           (413, "提交数据的大小超过服务器接受范围")		,
	STATE_TASK_HTTP_STATUS_414_URLLENOUTOFRANGE         (414, "请求的URI过长")		,
	STATE_TASK_HTTP_STATUS_415_THISENTITYNOTSUPPORT     (415, "请求提交的实体格式不被服务器支持")		,
	STATE_TASK_HTTP_STATUS_416_HEADERRANGEISILLEGAL     (416, "文件或已下载完成")		,
	STATE_TASK_HTTP_STATUS_417_HEADEREXPECTNOTSUPPORT   (417, "请求Expect中的内容无法被满足")		,
	STATE_TASK_HTTP_STATUS_421_CLIENTIPOUTOFRANGE       (421, "客户端IP地址到服务器的连接数超过了最大范围")		,
	STATE_TASK_HTTP_STATUS_422_SEMANTICERROR            (422, "请求格式正确，但语义错误")		,
	STATE_TASK_HTTP_STATUS_423_RESOURCELOCKED           (423, "请求的资源被锁定")		,
	STATE_TASK_HTTP_STATUS_424_PREVIOUSREQUESTERROR     (424, "之前的请求发生过错误")		,
	STATE_TASK_HTTP_STATUS_426_CLIENTSWITCHERROR        (426, "客户端应当切换到TLS/1.0")		,
	STATE_TASK_HTTP_STATUS_449_CLIENTRETRY              (449, "请在执行完适当的操作后进行重试")		,
	STATE_TASK_HTTP_STATUS_500_SERVERERROR              (500, "服务端程序运行出现错误")		,
	STATE_TASK_HTTP_STATUS_501_SERVERNOTSUPPORTTHISMEHOD(501, "服务器不支持此请求方法")		,
	STATE_TASK_HTTP_STATUS_502_GATEWAYERROR             (502, "网关错误")		,
	STATE_TASK_HTTP_STATUS_503_SERVERNOTAVAILABLE       (503, "服务器当前不可用，可能过载或发生程序错误")		,
	STATE_TASK_HTTP_STATUS_504_GATEWAYTIMEOUT           (504, "网关超时")		,
	STATE_TASK_HTTP_STATUS_505_HTTPVERSIONNOTSUPPORT    (505, "服务器不支持此Http协议版本")		,
	STATE_TASK_HTTP_STATUS_506_SERVERCONFIGERROR        (506, "服务器配置有误")		,
	STATE_TASK_HTTP_STATUS_507_SERVERCANNOTSAVEREQUESTINFO(507, "服务器空间不足")		,
	STATE_TASK_HTTP_STATUS_509_SERVERBANDWIDTHERROR     (509, "服务器达到带宽限制(非官方状态码)")		,
	STATE_TASK_HTTP_STATUS_510_RESPONSESTRATEGYERROR    (510, "获取资源的策略并没有满足")		,
	/**
	 * 600, 9999 and 10001 lie outside the standard HTTP status range; 9999 marks an unknown server
	 * error and 10001 a missing server response.
	 */
	STATE_TASK_HTTP_STATUS_600_NULLHEADER               (600, "只有消息体，没有返回响应头")		,
	STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN              (9999, "服务器出现未知错误，代码不详。")		,
	STATE_TASK_HTTP_STATUS_10001_ERRUNKNOWN             (10001, "服务器未响应");

	/**
	 * The constructor, which every constant goes through, replaces these initial values.
	 */
	private int state = -1;
	private String des = "";


	ResultState(int state,String des) {
		this.des = des;
		this.state = state;
	}

	/**
	 * 获取状态
	 * @return 状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置状态
	 * @param state 状态
	 */
	public void setState(int state) {
		// Each constant is one shared instance, so this changes the code that every user of the
		// constant sees for the rest of the process, and getKey returns the new value too.
		this.state = state;
	}

	/**
	 * 获取状态描述
	 * @return 描述
	 */
	public String getDes() {
		return des;
	}

	/**
	 * 设置状态描述
	 * @param des 描述
	 */
	public void setDes(String des) {
		// As with setState, the new description replaces the one every holder of this constant
		// sees, including through getValue.
		this.des = des;
	}

	@Override
	public Integer getKey() {
		// Autoboxes the int code to meet the Integer key type of EnumMessage.
		return state;
	}

	@Override
	public String getValue() {
		return des;
	}

}
