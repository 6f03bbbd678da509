package com.ralvalor.mx.mxs.common;

/**
 * Status codes are grouped by hundreds as in HTTP: 2XX success, 5XX server, 6XX message, 7XX mxs.
 * A new code stays inside its group.
 */
public class ReturnValues {
	public static final String VERSION = "1.0.1";
	//2XX feature from status ok(200) 
	public static int SUCCESS = 200;
	public static int SUC_PARTIAL = 201;
	public static int SUC_DEV_CHANGE = 202;
	
	//5XX server error 
	public static int SERVER_UNWORKING = 550;
	public static int NO_CONTENT = 551;
	public static int PARAMETER_ERROR = 552;
	public static int INNER_ERROR = 553;
	
	//6XX message error
	public static int MSG_FMT_ERROR = 601;
	public static int MSG_CON_ERROR = 602;
	//605表示消息不存在
	public static int MSG_STAT_UPDATED = 604;
	public static int MSG_NOT_EXIST = 605;
	//该帐号不在群中
	public static int ACCOUNT_NOT_IN_GROUP = 606;
	public static int MSG_STAT_NOT_RIGTH = 608;
	
	//7XX mxs error
	public static int MXS_NOT_EXIST = 701;
	public static int MXS_NO_SEND_AUTH = 703;
}
