package com.ralvalor.mx.mxs.common;

import java.util.HashMap;
import java.util.Map;

public final class DefaultValues {

	public static final String RETURN_MESSAGE_SUCCESS = "ok";

	// 用户工作组签名推送类型
	// 0.推送设备同时也推送账户
	// 1.仅推送设备
	// 2.仅推送账户
	public static final int PUSH_DEVICE_AND_ACCOUNT = 0;
	public static final int PUSH_DEVICE = 1;
	public static final int PUSH_ACCOUNT = 2;

	// MSG签名类型
	public static final int SIGN_ADDUSER = 1;
	public static final int SIGN_UPLOAD = 2;
	public static final int SIGN_TRUNKFORM = 3;
	public static final int SIGN_TRUNKUPLOAD = 4;
	public static final int SIGN_INFO = 5;
	public static final int SIGN_DOWNLOAD = 6;
	public static final int SIGN_IMAGETHUMB = 7;
	public static final int SIGN_VIDEOTHUMB = 8;
	public static final int SIGN_DELETE = 9;

	// MSG签名密钥映射
	public static Map<String, String> userSecretMap = new HashMap<String, String>();

	static {
		// Keys are the SIGN_* codes as strings, e.g. SIGN_DOWNLOAD 6 maps to "6". Values use
		// Formatter placeholders: String.format("%s%d", "a", 5) gives "a5". Entry "8" has no %s.
		userSecretMap.put("1", "name%sappid");
		userSecretMap.put("2", "%s%d");
		userSecretMap.put("3", "%s%d");
		userSecretMap.put("4", "%s%d");
		userSecretMap.put("5", "/info/%s%d");
		userSecretMap.put("6", "%s%d");
		userSecretMap.put("7", "%s_wideXheight.jpg%d");
		userSecretMap.put("8", "durationXwide.jpg%d");
		userSecretMap.put("9", "/delete/%s%d");
	}

	public static final String TOPIC_APP_ATP_ID = "atp";// atp的appID
	public static final String TOPIC_APP_OA_ID = "eoa";// eoa的appID
	public static final String TOPIC_APP_POLICE_ID = "policevp";// 警务通的appID

	/**
	 * Ends with a slash, so a name can be appended directly.
	 */
	public static final String TOPICK_PREFIX = "xdja/d/";

	public static final String SERVER_FLAG = "mx-api";

}
