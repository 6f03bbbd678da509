/*
 * Central constants for the messaging server, all grouped in one class with no methods. Most
 * fields are static final, but some (log indexes, thread counts, server modes, buffer size, ZK
 * results, message origins) are plain public statics that any code can reassign. The message type
 * values are single bits, so a type can be tested or combined with bitwise operators.
 * userSecretMap is filled once, when the class is first initialised, and maps each SIGN_* value,
 * written as a decimal string, to a format pattern.
 */
package com.ralvalor.mx.mxs.common;

import java.util.HashMap;
import java.util.Map;

public class DefaultValues {

	public static final String RETURN_MESSAGE_SUCCESS = "ok";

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
		// Each key is the decimal text of the matching SIGN_* constant, for example SIGN_DELETE 9
		// is looked up as "9". Its value is a String.format pattern with %s and/or %d slots, so
		// "%s%d" with "abc" and 5 gives "abc5".
		userSecretMap.put("1", "name%sappid");
		userSecretMap.put("2", "%s%d");
		userSecretMap.put("3", "%s%d");
		userSecretMap.put("4", "%s%d");
		userSecretMap.put("5", "/info/%s%d");
		userSecretMap.put("6", "%s%d");
		userSecretMap.put("7", "%s_wideXheight.jpg%d");
		// Unlike the others, this pattern has only a %d slot and no %s.
		userSecretMap.put("8", "durationXwide.jpg%d");
		userSecretMap.put("9", "/delete/%s%d");
	}

	public static final String SERVER_FLAG = "mx-api";
	public static final String CHARSET = "UTF-8";
	public static final int METRICS_LOGGAP = 10000;	
	public static final long MQ_SEND_TIMEOUT = 1500L;
	
	/**
	 * The test and JMX markers are negative, which keeps them outside any range that begins at
	 * LOG_INDEX_START (1). LOG_INDEX_INIT (0) is separate from both.
	 */
	public static long LOG_INDEX_INIT = 0L;
	public static long LOG_INDEX_START = 1L;
	public static long LOG_INDEX_TEST = -1L;
	public static long LOG_INDEX_JMX = -100L;

	public static int THRIFT_THREAD_NUM_LISTENER = 10;
	public static int THRIFT_THREAD_NUM_WORKER = 50;
	public static int SERVER_MODE_THREAD_POOL = 1;
	public static int SERVER_MODE_NONBLOCK = 2;
	public static int SERVER_MODE_THREADEDSELECTOR = 3;
	public static int THRIFT_THREAD_QUEUE_SIZE = 10;
	
	/**
	 * The three ID/ACK results are distinct negative values, -1, -2 and -3.
	 */
	public static long ID_ERROR = -1L;	
	public static long ACK_SEND_OK = -2L;
	public static long ACK_SEND_FAIL = -3L;
	public static int GROUP_MXA_SIZE = 100;

	/**
	 * Thirty days counted in seconds: 60*60*24*30 = 2,592,000. The product fits in an int before
	 * it is widened to long.
	 */
	public static long PS_DEFAULT_EXP = 60 * 60 * 24 * 30;
	
	/**
	 * Add, delete and unchanged are coded as 1, -1 and 0.
	 */
	public static int CONFIG_NODE_STATE_ADD = 1;
	public static int CONFIG_NODE_STATE_DEL = -1;
	public static int CONFIG_NODE_STATE_NORMAL = 0;
	
	public static String SELF_NAME = "IMServer";	
	
	public static final String SUFFIX_LOCK = ".lock";
	public static final String PREFIX_MSG = "ims.";
	/**
	 * The sort and hash suffixes differ (".z" and ".h"), so keys built from the same base stay
	 * distinct.
	 */
	public static final String SUFFIX_MSG_SORT = ".z";
	public static final String SUFFIX_MSG_HASH = ".h";
	public static final long SET_LOCK_SUC = 1L;
	public static final long SET_LOCK_FAIL = 0L;
	public static final String IN_USE = "1";	
	public static final long WAIT_KEY_MAX_TIME = 100L;
	public static final int SLEEP_INTERVAL = 10;
	public static final int KEY_LOCK_EXPIRED = 10;

	/**
	 * In Redis range indexing, 0 through -1 covers everything from the first element to the last.
	 */
	public static final int SET_RANGE_START = 0;
	public static final int SET_RANGE_END = -1;
	
	public static final String TYPE_MESSAGE_ID = "messageId";
	public static final String ZKROOT_IMSERVER_PRE = "/imserver";
	public static final String DIR_FLAG = "/";
	public static final String ZK_USE = "1";	
	public static final String REDUCE_USE = "0";
	public static final int MAX_WAIT = 3000;
	public static final int MAX_ACTIVE = 500;
	public static final int MAX_IDLE = 60000;
	public static final int MILLIS_PER_SECOND = 1000;

	public static final int REDIS_DB_NUM = 0;
	/**
	 * These strings are lookup names for stored Lua script digests. They are not digests
	 * themselves.
	 */
	public static final String ADD_LUA_SHA = "add_sha";
	public static final String ADD_MSGS_LUA_SHA = "add_msgs_sha";
	public static final String DEL_LUA_SHA = "del_sha";	
	public static final String EXPEL_LUA_SHA = "expel_sha";
	public static final String GET_LUA_ID_SHA = "get_id_sha";
	public static final String GET_LUA_START_SHA = "get_start_sha";
	public static final String UPDATE_LUA_MSG_STATE_SHA="update_msg_state_sha";
	public static final String GET_LUA_MSG_LEN_SHA = "get_msg_len_sha";
	
	public static final String ERR_CODE = "res";
	public static final String ERR_DESC = "errdesc";
	public static final String ERR_FAIL = "fail";
	public static final String ERR_SUCC = "success";
	public static final String ERR_INVAD_PARAM = "invalid parameter";
	
	/**
	 * Both values are distinct powers of two, so they can be ORed together: 2 | 4 = 6.
	 */
	public static final int RPC_BACK = 2;
	public static final int RPC_THROUGH_NO_CACHE = 4;
		
	public static final int DEV_CHG = 1;
	public static final int DEV_UNCHG = 0;
	
	public static final String LOG_USER = "user";
	public static final String LOG_DEV = "device";
	public static final String LOG_ERR_CODE = "errcode";
	public static final String LOG_ERR_SUCC = "success";
	public static final String LOG_ERR_DEV_CHG = "chg";
	public static final String LOG_ERR_CODE_LAST_DEV = "lastdev";
	
	
	// json相关
	public static final String JSONRPC_MSG = "message";
	/**
	 * This key holds the same text, "sst", as SST further down, so both names address one JSON
	 * field.
	 */
	public static final String CURRENT_SVR_TIME = "sst";
	
	// 新协议改动属性
	public static final String FLAG_ID = "flagid";
	public static final String EXT_KEY = "ext";
	
	// 消息协议项属性
	public static final String FI = "fi";
	public static final String FST = "fst";
	public static final String I = "i";
	public static final String LC = "lc";
	public static final String RST = "rst";
	public static final String SST = "sst";
	public static final String T = "t";
	public static final String TO = "to";
	public static final String C = "c";
	public static final String STAT = "stat";
	public static final String MSGID_STAT="msgid";

	public static final String CONTENT_KEY ="content";

	/**
	 * Shift binds tighter than |, so this is 16 and IM_GSTAT_VALUE is 16 | 4 = 20. These equal
	 * MSG_TYPE_STATE and MSG_TYPE_GROUP_STAT.
	 */
	public static final int IM_STAT_VALUE = 1 << 4;
	public static final int IM_GSTAT_VALUE = IM_STAT_VALUE | 1 << 2;
	public static final int IM_BATCH_LIMIT_NUM = 50;

	public static final int MSG_MIN_STAT = 0;
	public static final int MSG_MAX_STAT = 5;
	/**
	 * Each type occupies its own bit, from 1 (bit 0) up to 8192 (bit 13).
	 */
	public static final int MSG_TYPE_TEXT = 1 << 0;
	public static final int MSG_TYPE_FILE = 1 << 1;
	public static final int MSG_TYPE_GROUP = 1 << 2;
	public static final int MSG_TYPE_FLUSH = 1 << 3;
	public static final int MSG_TYPE_STATE = 1 << 4;
	public static final int MSG_TYPE_SYS = 1 << 5;
	public static final int MSG_TYPE_IMAGE_TEXT = 1 << 6;
	public static final int MSG_TYPE_RECALL= 1 << 7;
	public static final int MSG_TYPE_AT= 1 << 8;
	public static final int MSG_TYPE_CS = 1 << 9;
	public static final int MSG_TYPE_SUBSCRIBE = 1 << 10;
	public static final int MSG_TYPE_GROUP_NOTICE=1 << 11;
	public static final int MSG_TYPE_GROUP_RECEIPT=1 << 12;
	public static final int MSG_TYPE_ENCRYPT=1 << 13;

	/**
	 * ORs bits 0 through 11, giving 4095 (0xFFF). GROUP_RECEIPT (4096) and ENCRYPT (8192) are left
	 * out of this mask.
	 */
	public static final int MSG_TYPE_VERIFY = MSG_TYPE_TEXT | MSG_TYPE_FILE | MSG_TYPE_GROUP | MSG_TYPE_FLUSH
			| MSG_TYPE_STATE | MSG_TYPE_SYS | MSG_TYPE_IMAGE_TEXT |MSG_TYPE_RECALL
			|MSG_TYPE_AT|MSG_TYPE_CS|MSG_TYPE_SUBSCRIBE|MSG_TYPE_GROUP_NOTICE;

	public static final int MSG_TYPE_ZERO=0;
	/**
	 * Combined types are group plus one other bit: 16 | 4 = 20 here and 128 | 4 = 132 for recall.
	 */
	public static final int MSG_TYPE_GROUP_STAT = MSG_TYPE_STATE | MSG_TYPE_GROUP;
	public static final int MSG_TYPE_GROUP_RECALL = MSG_TYPE_RECALL | MSG_TYPE_GROUP;

	public static final int MSGBEAN_DEFAULT_INT = -1;

	/**
	 * These long results run from -1 to -5. Their numbering differs from the int
	 * UPDATE_MSG_STATE_* codes below, where no-right is -3 rather than -5, so converting between
	 * the two needs an explicit mapping.
	 */
	public static final long INS_REDIS_ERROR = -1L;
	public static final long GROUP_STATE = -2L;
	public static final long UPDATED_STATE = -3L;
	public static final long NOTFIND_STATE = -4L;
	public static final long NOTRIGTH_STATE = -5L;

	public static final String JMX_CALLER = "JMX";
	public static final String RPC_CALLER = "IMS";
	
	/**
	 * Both OK codes are 1, and the group failure codes follow as 2 and 3.
	 */
	public static final long RESULTBEAN_OK = 1L;
	public static final long GROUPBEAN_OK = 1L;
	public static final long GROUP_IS_NOT_EXIST = 2L;
	public static final long GROUP_USER_NOT_RELATION = 3L;
	
	/**
	 * 16,384,000 bytes is 16000 × 1024.
	 */
	public static long THRIFT_MAX_READ_BUF = 16384000L;
	
    /**
     * The prefix ends with "/" and the platform and suffix parts begin with one, so concatenating
     * them yields single separators.
     */
    public static final String TOPICK_PREFIX = "xdja/d/";
    public static final String TOPIC_APP_ATP_ID = "atp";
    public static final String TOPIC_APP_OA_ID = "eoa";
    public static final String TOPIC_APP_POLICE_ID = "policevp";
    
    public static final String TOPIC_PC = "/pc";
    public static final String TOPIC_ANDROID = "/ad";
    public static final String TOPICK_SUFFIX = "/im";
    
    public static final int UPDATE_MSG_STATE_NORIGHT = -3;//无权限
    public static final int UPDATE_MSG_STATE_NOTFIND = -2;//群组信息找不到
    public static final int UPDATE_MSG_STATE_FAIL = -1;//redis问题导致失败,参考INS_REDIS_ERROR
    public static final int UPDATE_MSG_STATE_UPDATED = 0;//无需更新
    public static final int UPDATE_MSG_STATE_DONE = 1;//更新成功
    public static final int UPDATE_MSG_STATE_OVER = 2;//mxc_token已更新过
    
    public static int ZK_ADD_FAIL = 0;//zk出现异常或者连接不可用为ZK能用
    public static int ZK_ADD_ROOT = 1;//根目录找不到为ZK能用
    public static int ZK_ADD_SUC = 2;//mx节点为IMS注册成功

    public static final String EXT_DETAIL = "imdt";
    
    public static final String DEFAULT_MQ_EXCHANGE = "SC_EXCHANGE";
    public static final String CHECKFRI = "checkFri";
    
    /**
     * The message-origin values overlap: OA_MESSAGE and CUSTOMER_MESSAGE are both 0, so the number
     * alone cannot tell them apart. The friend-check flags use 1 and 0.
     */
    public static int POLICE_MESSAGE = 2;
    public static int NEEDCHECKFRI = 1;
    
    public static int ATP_MESSAGE  = 1;
    public static int UNNEEDCHECKFRI = 0;
    
    public static int OA_MESSAGE = 0;
    
    public static int CUSTOMER_MESSAGE = 0;

    //限制消息的最大长度
    public static final int MAX_MSG_LENGTH=65535;
    
    /**
     * 0 targets both device and account, while 1 and 2 target only one of them.
     */
    public static final int PUSH_DEVICE_AND_ACCOUNT = 0;
    public static final int PUSH_DEVICE = 1;
    public static final int PUSH_ACCOUNT = 2;
    
    /**
     * Same text as TOPIC_APP_ATP_ID.
     */
    public static final String SYSTEM_PUSH_FLAG = "atp";
    
    public static final int CONTAINSELF_YES = 1;
    public static final int CONTAINSELF_NO = 0;
    
    /**
     * The two string accounts are the first two numbers of the inclusive range 20001–20010, which
     * holds ten accounts. The ATP range 10001–10010 follows the same layout.
     */
    public static final String OA_MESSAGE_ASSIT_ACCOUNT = "20001";
    public static final String OA_FILE_ASSIT_ACCOUNT = "20002";
    public static final int OA_SYSTEM_ACCOUNT_MIN = 20001;
    public static final int OA_SYSTEM_ACCOUNT_MAX = 20010;     // 预留10个

    public static final int ATP_SYSTEM_ACCOUNT_MIN = 10001;
    public static final int ATP_SYSTEM_ACCOUNT_MAX = 10010;    // 预留10个
    
    public static final String SUBTYPE = "subType";
    public static final int SUBTYPE_MESSAGE_ASSIT = 1;
    public static final int SUBTYPE_FILE_ASSIT = 2;
    
	public static final String SHELL_CMD_QUIT = "quit";
	public static final String SHELL_CMD_EXIT = "exit";
	/**
	 * This is the only shell command spelled with a capital letter; an exact equals() comparison
	 * would need that case.
	 */
	public static final String SHELL_CMD_SHUTDOWN = "Shutdown";
	public static final String SHELL_CMD_IMS = "IMS";
	public static final String SHELL_CMD_NODES = "nodes";
	public static final String SHELL_CMD_ACKNODES = "acknodes";
	/**
	 * "an", "om" and "cm" are short forms of acknodes, openmetrics and closemetrics.
	 */
	public static final String SHELL_CMD_AN = "an";
	public static final String SHELL_CMD_OPENMETRICS = "openmetrics";
	public static final String SHELL_CMD_OM = "om";
	public static final String SHELL_CMD_CLOSEMETRICS = "closemetrics";
	public static final String SHELL_CMD_CM = "cm";

	//统计信息过期时间，默认一个星期
	public static final int STATISTICS_INFO_EXPIRE = 60 * 60 * 24 * 7;

	/**
	 * The flag is carried as the string "1" or "0", not as an int.
	 */
	public static final String PUSH_TO_THIRD_PLATFORM = "1";
	public static final String NOT_PUSH_TO_THIRD_PLATFORM = "0";
	
	public static final int SESSION_TYPE_NORMAL = 1;
	public static final int SESSION_TYPE_GROUP = 2;
}
