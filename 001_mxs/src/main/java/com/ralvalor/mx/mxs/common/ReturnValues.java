package com.ralvalor.mx.mxs.common;

/**
 * Codes are public static but not final, so any class can reassign them and change what every
 * caller sees.
 */
public class ReturnValues {

	public static final String VERSION = "1.0.1";

	// success
	public static int SUCCESS = 200;// 成功
	public static int SUC_PARTIAL = 201;// 成功部分失败
	public static int SUC_DEV_CHANGE = 202;// 更换设备成功

	// error
	public static int SERVER_UNWORKING = 550; // 服务器不工作
	public static int NO_CONTENT = 551; // 请求无内容
	public static int PARAMETER_ERROR = 552; // 参数有误
	public static int INNER_ERROR = 553; // 服务器内部错误

	// mx error
	public static int ACCOUNT_NOT_IN_GROUP = 606; // 账号不在工作组内
	public static int MXS_NO_SEND_AUTH = 703;// 登录用户没有发送权限

}
