/*
 * Serves the MXServer Thrift interface by answering device, group, friendship, profile,
 * subscription and file-signing requests through static service classes, and by pushing profile
 * changes to an account's devices. A static initialiser runs once when the class loads. It reads
 * system.properties from the classpath root to find four file paths, reconfigures Logback, and
 * loads the other three files into one shared Config. It then sets up the profile provider, three
 * RPC clients, a Spring context for the friend service, and the push mode. If either loading step
 * returns false, the JVM exits with code 1. Profile update and delete handlers first write through
 * ProfileServiceProvider.service and then call pushMessage or pushMessageExceptCardNo, which turn
 * the account's devices into topic lists and send through PushService according to pushVersion.
 */
package com.ralvalor.mx.mxs.thrift;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.ralvalor.atp.uic.start.UserInformationClient;
import com.ralvalor.contactclient.start.ContactRpcClient;
import com.ralvalor.eoa.friend.service.IFriendService;
import com.ralvalor.mx.mxs.common.DefaultValues;
import com.ralvalor.mx.mxs.common.MetricsTool;
import com.ralvalor.mx.mxs.common.ReturnValues;
import com.ralvalor.mx.mxs.common.Utils;
import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.config.ConfigKeys;
import com.ralvalor.mx.mxs.service.AccountService;
import com.ralvalor.mx.mxs.service.FriendService;
import com.ralvalor.mx.mxs.service.GroupService;
import com.ralvalor.mx.mxs.service.PushService;
import com.ralvalor.mx.mxs.service.SignService;
import com.ralvalor.mx.mxs.service.entity.NoDisturbProfile;
import com.ralvalor.mx.mxs.service.entity.RoamingProfile;
import com.ralvalor.mx.mxs.service.provider.ProfileServiceProvider;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;
import com.ralvalor.mx.mxs.thrift.datatype.RoamingConfigBean;
import com.ralvalor.pushmanagerclient.start.Message;
import com.ralvalor.pushmanagerclient.start.PMClient;
import com.ralvalor.thrift.datatype.ResListStr;
import com.ralvalor.thrift.datatype.ResLongListStr;
import com.ralvalor.thrift.datatype.ResMapStrStr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * MXS处理接口Handler
 *
 */
public class MxServerImpl implements MXServer.Iface{
    /**
     * Static fields initialise in text order, so this logger exists before the static block runs.
     * After setLogCfg reconfigures the Logback context, the same logger writes through the newly
     * configured appenders.
     */
    private static Logger logger = LoggerFactory.getLogger(MxServerImpl.class);

    /**
     * Fixed prefix for the log flags. It stays the same if the class is renamed.
     */
    private static String getClassName(){
        return "MxServerImpl";
    }

    /**
     * The device type list handed to every account push, holding "ad" and "pc".
     */
    private static final List<String> DEVICE_TYPES = new ArrayList<String>(){
        {
            add("ad");
            add("pc");
        }
    };
    /**
     * Holds the Spring context built in getConfig. oaFriendService is looked up from it once and
     * used by checkSendPermission on every request.
     */
    private static ApplicationContext context;
    private static IFriendService oaFriendService;
    /**
     * Separator that wrapSession places between a session id and its session type.
     */
    private static final String Segment = ":";

    /**
     * These static accessors give other classes the RPC clients built in getConfig. A client is
     * returned even if its init call failed, because getConfig only logs that failure.
     */
    public static UserInformationClient getAccountClient() {
        return accountClient;
    }

    public static ContactRpcClient getContactClient() {
        return contactClient;
    }

    public static PMClient getPMClient() {
        return pmClient;
    }

    /**
     * These explicit null initialisers run before the static block only because they are declared
     * above it. Declared below it, they would overwrite the clients that getConfig has just
     * created.
     */
    private static UserInformationClient accountClient = null;
    private static ContactRpcClient contactClient = null;
    private static PMClient pmClient = null;
    /**
     * The merged Config of the service, datasource and dependence files. Startup reads it for the
     * clients and push mode, and sign reads its sign.* keys again on every call.
     */
    private static Config config;
    /**
     * Chooses the push path in pushMessage and pushMessageExceptCardNo, compared against the three
     * DefaultValues push constants.
     */
    private static int pushVersion;
    /**
     * Log index used for all startup log lines, which have no request id.
     */
    private static final long INITLOGINDEX = -1;
    /**
     * Topic templates: the literal "cardId" or "account" is replaced by the real id before
     * pushing.
     */
    private static String topic = "xdja/d/cardId/mxs";
    /**
     * Used with String.matches, so the whole card id, not just part of it, must be ASCII letters
     * and digits to get the full device topic.
     */
    private static String standardCardReg = "[a-zA-Z0-9]+";
    /**
     * Short topic for atp card ids that fail standardCardReg, and for every non-blank card id when
     * appId is anything other than atp.
     */
    private static String thirdPartyTopic = "cardId/mxs";
    /**
     * Only an appId of atp adds this topic. The account id replaces the word account and leaves
     * the fixed prefix and suffix in place.
     */
    private static String pushToAccountTopic = "atp/account/mxs";

    //系统配置文件名
    private static final String SYS_CONFIG_FILE_PATH = "system.properties";

    /**
     * getSysConfig fills these from system.properties. logbackUrlPath feeds setLogCfg, and the
     * other three are the files getConfig loads in order.
     */
    private static String serviceUrlPath;
    private static String datasourceUrlPath;
    private static String logbackUrlPath;
    private static String dependenceUrlPath;


    static {
        // getSysConfig must run before getConfig, because getConfig opens the file paths that
        // getSysConfig stores in the static fields.
        String logFlag = getClassName()+".init";

        //获取系统配置信息
        if (!getSysConfig(INITLOGINDEX)) {
        	// System.exit stops the whole JVM, not just this class, so a missing or incomplete
        	// system.properties keeps the server from starting at all.
        	logger.error("[lid:{}][{}] get sysConfig data fail!", INITLOGINDEX, logFlag);
            System.exit(1);
        }

        // Reached only when all four paths are non-blank and Logback has been reconfigured from
        // the logback path.
        if (!getConfig(INITLOGINDEX)){
            logger.error("[lid:{}][{}]get configuration fail!", INITLOGINDEX, logFlag);
            System.exit(1);
        }
    }

    /**
     * Fills the four static path fields. Any path that is blank makes this return false, and the
     * class then exits on load.
     */
    private static boolean getSysConfig(long logIndex){
        String logFlag = getClassName() + ".getSysConfig";
        // A separate Config used only for system.properties. Only the four path strings copied
        // into static fields outlive this method.
        Config sysConfig = new Config();
        // The system file is looked up in the classpath root directory, so it has to exist there
        // as a real file.
        if (!sysConfig.loadConfig(MxServerImpl.class.getResource("/").getPath().concat(SYS_CONFIG_FILE_PATH), false)) {
            // The resolved path is rebuilt here only for the error message. It is the classpath
            // root directory joined with system.properties.
            logger.error("[lid:{}][{}] Loading System configure data from file:{} fail!", logIndex, logFlag,MxServerImpl.class.getResource("/").getPath().concat(SYS_CONFIG_FILE_PATH));
            return false;
        }

        // 读取logback.xml位置
        logbackUrlPath = sysConfig.getString(ConfigKeys.LOGBACK_URL_PATH);
        // The logback path is checked and applied first. If it is blank, the method stops before
        // any other path is read, and the remaining static path fields stay null.
        if (StringUtils.isBlank(logbackUrlPath)) {
            logger.error("[lid:{}][{}] Cann't get configure file path from system configure file:{} ", logIndex, logFlag, SYS_CONFIG_FILE_PATH);
            return false;
        }
        // Logback is reconfigured before the other paths are read, so the path log lines below
        // already use the configured appenders.
        if (!setLogCfg(logIndex,logbackUrlPath)) {
            logger.error("[lid:{}][{}] set logCfg fail!", logIndex, logFlag);
            return false;
        }
        logger.info("[lid:{}][{}] Will get configure data from file path:{} ", logIndex, logFlag, logbackUrlPath);

        //读取系统配置文件路径
        serviceUrlPath = sysConfig.getString(ConfigKeys.SERVICE_URL_PATH);
        // The remaining paths are read in a fixed order. The first blank one returns false, and
        // the fields after it stay unset, which is harmless because the class then exits.
        if (StringUtils.isBlank(serviceUrlPath)) {
            logger.error("[lid:{}][{}] Cann't get configure file path from system configure file:{} ", logIndex, logFlag, SYS_CONFIG_FILE_PATH);
            return false;
        }
        logger.info("[lid:{}][{}] Will get configure data from file path:{} ", logIndex, logFlag, serviceUrlPath);


        datasourceUrlPath = sysConfig.getString(ConfigKeys.DATASOURCE_URL_PATH);
        if (StringUtils.isBlank(datasourceUrlPath)) {
            logger.error("[lid:{}][{}] Cann't get configure file path from system configure file:{} ", logIndex, logFlag, SYS_CONFIG_FILE_PATH);
            return false;
        }
        logger.info("[lid:{}][{}] Will get configure data from file path:{} ", logIndex, logFlag, datasourceUrlPath);

        dependenceUrlPath = sysConfig.getString(ConfigKeys.DEPENDENCE_URL_PATH);
        if (StringUtils.isBlank(dependenceUrlPath)) {
            logger.error("[lid:{}][{}] Cann't get configure file path from system configure file:{} ", logIndex, logFlag, SYS_CONFIG_FILE_PATH);
            return false;
        }
        logger.info("[lid:{}][{}] Will get configure data from file path:{} ", logIndex, logFlag, dependenceUrlPath);
        return true;
    }

    /**
     * Loads all three files into one Config and then creates the RPC clients and the Spring
     * context. A client whose init fails is only logged. Startup goes on and this still returns
     * true.
     */
    private static boolean getConfig(long logIndex) {
        String logFlag = getClassName()+".getConfig";

        // The three files are loaded into this one Config in turn, each with true as the second
        // argument, where getSysConfig passed false. Any file that fails to load stops startup.
        config = new Config();
        if (!config.loadConfig(serviceUrlPath, true)) {
            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",logIndex, logFlag, serviceUrlPath);
            return false;
        }
        if (!config.loadConfig(datasourceUrlPath, true)) {
            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",logIndex, logFlag, datasourceUrlPath);
            return false;
        }
        if (!config.loadConfig(dependenceUrlPath, true)) {
            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",logIndex, logFlag, dependenceUrlPath);
            return false;
        }
        try {
            // ProfileServiceProvider.init must succeed before any request, since the roaming,
            // no-disturb and top profile handlers all go through ProfileServiceProvider.service. A
            // failure here ends startup with exit code 1.
            ProfileServiceProvider.init(config);
        } catch (Exception e) {
            logger.error("[lid:{}][{}] init profile service fail! detail:\n{}", logIndex, logFlag, Utils.getStackTrace(e));
            return false;
        }


        // This client is initialised with INITLOGINDEX, while the other two get logIndex. From the
        // static block both are -1.
        accountClient = new UserInformationClient(config.getString("rpc.account.ip"), config.getInt("rpc.account.port"), config.getInt("rpc.account.timeoutMillis"));
        if (accountClient.init(INITLOGINDEX)) {
            logger.info("UserInformationClient init success! host:{}, port:{}", config.getString("rpc.account.ip"), config.getInt("rpc.account.port"));
        } else {
            logger.error("UserInformationClient init fail! host:{}, port:{}", config.getString("rpc.account.ip"), config.getInt("rpc.account.port"));
        }

        // Unlike the account client, the contact client gets no timeout value from the config,
        // only host and port.
        contactClient = new ContactRpcClient(config.getString("rpc.contact.ip"), config.getInt("rpc.contact.port"));
        if (contactClient.init(logIndex)) {
            logger.info("ContactRpcClient init success! host:{}, port:{}", config.getString("rpc.contact.ip"), config.getInt("rpc.contact.port"));
        } else {
            logger.error("ContactRpcClient init fail! host:{}, port:{}", config.getString("rpc.contact.ip"), config.getInt("rpc.contact.port"));
        }

        // Like the other two clients, a failed init here only writes an error line. The client
        // object is still stored and returned by getPMClient.
        pmClient = new PMClient(config.getString("rpc.push.ip"), config.getInt("rpc.push.port"));
        if(pmClient.init(logIndex)){
            logger.info("PMClient init success! host:{}, port:{}", config.get("rpc.push.ip"), config.getInt("rpc.push.port"));
        } else {
            logger.error("PMClient init fail! host:{}, port:{}", config.get("rpc.push.ip"), config.getInt("rpc.push.port"));
        }

        // The friend service used by checkSendPermission comes from these three Spring files. If
        // bean lookup fails here, class loading fails.
        context = new ClassPathXmlApplicationContext("classpath:applicationContext-base.xml",
                "classpath:applicationContext-motan-client-base.xml",
                "classpath:applicationContext-motan-friend-client.xml");
        // The cast needs the bean named friendService to implement IFriendService. Otherwise a
        // ClassCastException aborts class loading, as would a missing bean or a failed context.
        oaFriendService = (IFriendService) context.getBean("friendService");

        // Read once at startup, so a change to rpc.push.version takes effect only after a restart.
        pushVersion = config.getInt("rpc.push.version");
        // The label comes from comparing pushVersion with the three DefaultValues constants. An
        // unmatched value is only logged here, and later every push returns false for it.
        logger.info("push to {}",
                pushVersion == DefaultValues.PUSH_DEVICE_AND_ACCOUNT ? "both device and account" :
                        pushVersion == DefaultValues.PUSH_DEVICE ? "device" :
                                pushVersion == DefaultValues.PUSH_ACCOUNT ? "account"
                                        : " null , fatal error");
        return true;
    }

    /**
     * Returns false without logging when the file is missing. reset() drops the current appenders
     * before the new file is applied. If parsing then fails, the context stays reset.
     */
    private static boolean setLogCfg(long logIndex, String path) {
        String logFlag = getClassName()+".setLogCfg";
        File file = new File(path);

        if (!file.exists()) {
            return false;
        }

        // The cast works only when Logback is the SLF4J binding in use, because only then is the
        // logger factory a LoggerContext.
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        JoranConfigurator joranConfigurator = new JoranConfigurator();
        joranConfigurator.setContext(lc);
        lc.reset();
        try {
            // doConfigure reads the XML file and installs its appenders and levels into the
            // freshly reset context.
            joranConfigurator.doConfigure(file);
        } catch (JoranException e) {
            logger.error("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, Utils.getStackTrace(e));
            return false;
        }

        return true;
    }

    @Override
    public List<DeviceInfo> getDeviceListByAccount(long logIndex, String caller, String account) throws TException {
    	String logFlag = getClassName()+".getDeviceListByAccount";
        logger.info("开始执行getDeviceListByAccount请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"]");
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        // The timer is stopped in finally, so a lookup that throws is still timed before the
        // TException goes out.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        try {
        	// A failed lookup is thrown on, so the caller gets an error and not an empty list.
        	list = AccountService.getDevsByAccount(logIndex,account);
        } catch (Throwable throwable) {
            logger.error("getDeviceListByAccount ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	// printStackTrace writes to standard error, not to the configured log, and only
            	// when debug is enabled. The error line above carries just the message.
            	throwable.printStackTrace();
            }
            // Wrapping the throwable keeps it as the cause, so the Thrift layer receives a
            // TException whatever AccountService threw.
            throw new TException(throwable);
        } finally {
            mTimer.stop();
        }
        logger.info("结束执行getDeviceListByAccount请求,请求ID["+logIndex+"]");
        // Each device is logged on its own line at debug level, after the timer has stopped and
        // the end line has been written.
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            for (DeviceInfo dev : list){
                logger.debug(dev.toString());
            }
            logger.debug("----------------------------------------------------------------------------");
        }

        // The list is the one AccountService returned. The empty list created above is used only
        // if nothing replaced it.
        return list;
    }

    @Override
    public GroupBean checkReceiverStatus(long logIndex, String caller, String fromAccount,String toAccount) throws TException {
    	String logFlag = getClassName()+".checkReceiverStatus";
        logger.info("开始执行checkReceiverStatus请求,请求ID["+logIndex+"],调用方["+caller+"],账户1["+fromAccount+"],账户2["+toAccount+"]");
        GroupBean bean = new GroupBean();
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        // 判断是否为好友关系
        if (!FriendService.isRelation(logIndex, fromAccount, toAccount)) {
            // FriendService.isRelation decides the relation. When it is false, code 2 is returned
            // with no members and no device lookup.
            bean.setCode(2);
            bean.setMessage("NOT Relation");
        } else {
            bean.setCode(1);
            // The devices of both the sender and the receiver are fetched in one batch and
            // attached as the members map.
            Map<String, List<DeviceInfo>> devs = AccountService.getDevsByAccounts(logIndex, Lists.newArrayList(fromAccount, toAccount));
            logger.info("[lid:{}][{}] checkReceiverStatus, devs:{}", logIndex, logFlag, devs);
            bean.setMembers(devs);

        }
        // Neither service call here is inside a try, so an exception from FriendService or
        // AccountService propagates to the Thrift caller.
        mTimer.stop();
        logger.info("结束执行checkReceiverStatus请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(bean.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return bean;
    }
    @Override
    public ResultBean checkSendPermission(long logIndex, String caller, String fromAccount, String toAccount, String appId, String ext) throws TException {
        String logFlag = getClassName()+".checkSendPermission";
        logger.info("[{}][{}] check send permission for : {}, send account : {}, receive account : {}, ext:{}", logIndex, logFlag, appId, fromAccount, toAccount, ext);
        // isFriend's code and result decide the answer. Code SUCCESS with result 1 means friends.
        // Code SUCCESS with any other result gives MXS_NO_SEND_AUTH. A non-SUCCESS code gives
        // INNER_ERROR.
        com.ralvalor.eoa.friend.service.bean.ResultBean oaResultBean = oaFriendService.isFriend(fromAccount, toAccount);

        // The MXS ResultBean that is returned, distinct from the friend service's ResultBean of
        // the same simple name above.
        ResultBean bean = new ResultBean();
        if(oaResultBean.getCode() == ReturnValues.SUCCESS){
            if(oaResultBean.getResult() == 1){
                bean.setCode(ReturnValues.SUCCESS);
                bean.setMessage("is friend");
            } else {
                bean.setCode(ReturnValues.MXS_NO_SEND_AUTH);
                bean.setMessage("no relation:" + oaResultBean.getResult());
            }
        } else {
            bean.setCode(ReturnValues.INNER_ERROR);
            bean.setMessage("no relation:" + oaResultBean.getResult());
        }
        // The log text reads is friend only when result is 1, whatever the code is. The code and
        // the built bean are logged alongside it.
        logger.info("[{}][{}] check send permission result : {}, code : {}, resultBean:{}", logIndex, logFlag, (oaResultBean.getResult() == 1 ? "is friend" : "no relation"), oaResultBean.getCode(), bean.toString());
        return bean;
    }
    /**
     * Codes: 2 means the group is empty, 3 means fromAccount is not a member, and 1 means success
     * with every member's devices. A null member list, or an exception, returns the bean with no
     * code set.
     */
    @Override
    public GroupBean getGroupInfo(long logIndex, String caller,String fromAccount, String groupId) throws TException {
        String logFlag = getClassName()+".getGroupInfo";
        logger.info("开始执行getGroupInfo请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+fromAccount+"],组ID["+groupId+"]");
        GroupBean bean=new GroupBean();
        // An empty map is attached for the code 2 and code 3 answers, so those callers get an
        // empty member map and not an absent one.
        Map<String,List<DeviceInfo>> Members= new HashMap<String, List<DeviceInfo>>();
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        try{
            // A nested timer measures only the membership lookup, and a second one below measures
            // only the device lookup, both inside the overall timer.
            MetricsTool.MetricsTimer mTimer1 = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag + ".getAllGroupMembers");
            List<String> accounts = GroupService.getAllGroupMembers(logIndex,groupId);
            mTimer1.stop();
            // Null means the group lookup failed, which is kept apart from an empty group below.
            if(accounts == null){
                logger.info("获取群成员信息失败,请求ID["+logIndex+"]");
                return bean;
            }
            if(accounts.isEmpty()){
            	bean.setMembers(Members);
                bean.setCode(2);
                bean.setMessage("群已不存在");
                return bean;
            }
            // Example: members [a, b] with fromAccount c gives code 3 and an empty map, while
            // fromAccount a goes on to the device lookup.
            if(!accounts.contains(fromAccount)){
                bean.setMembers(Members);
                bean.setCode(3);
                bean.setMessage("已被移出群，没有发送权限");
                return bean;
            }
            MetricsTool.MetricsTimer mTimer2 = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag + ".getDevsByAccounts");
            // Devices are fetched for every member, fromAccount included, and the whole map is
            // returned with code 1.
            Members= AccountService.getDevsByAccounts(logIndex,accounts);
            mTimer2.stop();
            bean.setCode(1);
            bean.setMembers(Members);
        }catch (Throwable throwable){
            logger.error("getGroupInfo ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	throwable.printStackTrace();
            }
        }finally {
            // The outer timer stops on every path, including the three early returns inside the
            // try, because finally runs on return.
            mTimer.stop();
        }
        logger.info("结束执行getGroupInfo请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(bean.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return bean;
    }

    /**
     * Skips the membership check of getGroupInfo and returns the devices of all members with code
     * 1. Exceptions are only logged.
     */
    @Override
    public GroupBean getGroupInfoBySys(long logIndex, String caller, String groupId) throws TException {
        logger.info("开始执行getGroupInfoBySys请求,请求ID["+logIndex+"],调用方["+caller+"],组ID["+groupId+"]");
        GroupBean bean=new GroupBean();
        Map<String,List<DeviceInfo>> Members= new HashMap<String, List<DeviceInfo>>();
        try{
            // The member list goes straight to getDevsByAccounts, with no null or empty check.
            // Code 1 is set only after that call returns, so a throw from either call leaves the
            // bean with no code and no members.
            List<String> accounts = GroupService.getAllGroupMembers(logIndex,groupId);
            Members= AccountService.getDevsByAccounts(logIndex,accounts);
            bean.setCode(1);
            bean.setMembers(Members);
        } catch (Throwable throwable) {
            logger.error("getGroupInfoBySys ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	throwable.printStackTrace();
            }
        }
        logger.info("结束执行getGroupInfoBySys请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(bean.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return bean;
    }

    @Override
    public GroupInfo getGroupInfoByGroupIdHaveAccount(long logIndex, String caller, String account, String groupId) throws TException {
        String logFlag = getClassName()+".getGroupInfoByGroupIdHaveAccount";
        logger.info("[lid:{}][{}] get group info by group id:{}, account:{}", logIndex, logFlag, groupId, account);
        // A blank account or groupId returns PARAMETER_ERROR before any service is called. This
        // method has no try, so exceptions from the services propagate to the caller.
        GroupInfo groupInfo = new GroupInfo();
        //校验入参
        if (StringUtils.isBlank(account) || StringUtils.isBlank(groupId)){
            logger.warn("[lid:{}][{}] parameter error, account or groupId is null or empty", logIndex, logFlag);
            groupInfo.setCode(ReturnValues.PARAMETER_ERROR);
            groupInfo.setMessage("参数错误");
            return groupInfo;
        }
        //通过群Id 获取群成员 查询异常
        List<String> accounts = GroupService.getAllGroupMembers(logIndex, groupId);
        // The same three-way split as getGroupInfo, but with ReturnValues codes: a null list gives
        // INNER_ERROR, an empty list NO_CONTENT, and a non-member ACCOUNT_NOT_IN_GROUP.
        if (accounts == null){
            logger.warn("[lid:{}][{}] get account members from group:{} fail", logIndex, logFlag, groupId);
            groupInfo.setCode(ReturnValues.INNER_ERROR);
            groupInfo.setMessage("获取账号列表失败");
            return groupInfo;
        }
        //通过群Id 获取群成员为0
        if (accounts.size() == 0){
            logger.warn("[lid:{}][{}] empty group:{}", logIndex, logFlag, groupId);
            groupInfo.setCode(ReturnValues.NO_CONTENT);
            groupInfo.setMessage("群已不存在");
            return groupInfo;
        }
        //群内无该账号
        if (!accounts.contains(account)){
            logger.warn("[lid:{}][{}] account:{} is not in group:{}, accounts:{}", logIndex, logFlag, account, groupId, accounts);
            groupInfo.setCode(ReturnValues.ACCOUNT_NOT_IN_GROUP);
            groupInfo.setMessage("已被移出群，没有发送权限");
            return groupInfo;
        }
        //设置群内成员
        groupInfo.setAccounts(accounts);
        //获取群内成员设备列表
        List<String> deviceList = AccountService.getDeviceListByAccounts(logIndex, accounts);
        // The accounts were set before this lookup, so an INNER_ERROR here still returns the
        // member list, only without card ids.
        if (deviceList == null){
            logger.warn("[lid:{}][{}] get device list by accounts :{} fail", logIndex, logFlag, accounts);
            groupInfo.setCode(ReturnValues.INNER_ERROR);
            groupInfo.setMessage("获取设备列表失败");
            return groupInfo;
        }
        // The card ids come back as one flat list of strings, unlike the map of DeviceInfo lists
        // that getGroupInfo returns.
        groupInfo.setCardIds(deviceList);
        groupInfo.setCode(ReturnValues.SUCCESS);
        logger.info("[lid:{}][{}] get group info success", logIndex, logFlag);
        return groupInfo;
    }

    @Override
    public ResultBean requestCheck(long logIndex,String caller,String ticket,String appId) throws TException {
        // ticket and appId appear only in this log line. The method does no check with them and
        // returns the same empty bean for any input.
        logger.info("开始执行requestCheck请求,请求ID["+logIndex+"],调用方["+caller+"],票据["+ticket+"],应用ID["+appId+"]");
        // Returns a new ResultBean with no fields set.
        ResultBean resultBean = new ResultBean();
        logger.info("结束执行requestCheck请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(resultBean.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return resultBean;
    }

    @Override
    public RoamingConfigBean getRoamingConfig(long logIndex, String caller,String account,String cardId) throws TException {
        logger.info("开始执行getRoamingConfig请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],卡ID["+cardId+"]");

        // Also returned as it is when the lookup throws, because the catch below only logs.
        RoamingConfigBean bean=new RoamingConfigBean();

        try {
            // When no profile exists, the bean is returned with its default fields.
            RoamingProfile profile = ProfileServiceProvider.service.GetRoamingProfile(account, cardId);
            if (profile != null) {
                //使用内部Profile
                bean.setCode(profile.getStatus());
                bean.setTime(profile.getTime());
            }
        } catch (Throwable throwable) {
            logger.error("getRoamingConfig ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	throwable.printStackTrace();
            }
        }

        logger.info("结束执行getRoamingConfig请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(bean.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return bean;
    }

    @Override
    public boolean UpdateRoamingProfile(long logIndex, String caller,String account,String cardId,int status,long time) throws TException {
        logger.info("开始执行UpdateRoamingProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],卡ID["+cardId+"],状态["+status+"],时间["+time+"]");
        try {
    		// Blank account or cardId, or negative status or time, is rejected. Zero status and
    		// zero time are accepted.
    		if ( StringUtils.isBlank(account) || StringUtils.isBlank(cardId) || status < 0 || time < 0 ){
    			logger.error("UpdateRoamingProfile ==>  parameter error!");
    			return false;
    		}
            // No result from the write is read, so reaching the end of the try returns true. Only
            // a throw from the service gives false.
            ProfileServiceProvider.service.UpdateRoamingProfile(account, cardId, status, time);
        } catch (Throwable throwable) {
            logger.error("UpdateRoamingProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
            // Any throwable, including one from the service write, is reported to the caller only
            // as false.
            return false;
        }
        logger.info("结束执行UpdateRoamingProfile请求,请求ID["+logIndex+"]");

        return true;
    }

    @Override
    public boolean UpdateNoDisturbProfile(long logIndex, String caller,String account,String sessionId,int sessionType,long time) throws TException {
        String logFlag = getClassName()+".UpdateNoDisturbProfile";
        logger.info("[lid:{}][{}] caller:{}, account:{}, sessionId:{}. sessionType:{}, time:{}", logIndex, logFlag, caller, account, sessionId, sessionType, time);
        try {
            // A blank caller makes the push use appId "atp" and its topic rules. Otherwise the
            // caller's value is used as appId. The push always uses "mx-api" as sid.
            String appId="atp";
            if(StringUtils.isNotBlank(caller)){
                appId=caller;
            }
            // The profile is stored before the push. A failed push returns false, but the stored
            // change is not undone.
            ProfileServiceProvider.service.UpdateNoDisturbProfile(account, sessionId, sessionType, time);
            // time is stored but not pushed. Receivers get the session in its id:type form and the
            // type updateNoDisturb.
            if(!pushMessage(logIndex, "mx-api", appId, account, wrapSession(sessionId, sessionType), "updateNoDisturb")){
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }

        } catch (Throwable throwable) {
            logger.error("UpdateNoDisturbProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
            return false;
        }
        logger.info("结束执行UpdateNoDisturbProfile请求,请求ID["+logIndex+"]");

        return true;
    }

    @Override
    public boolean UpdateNoDisturbProfileExceptCardNo(long logIndex, String caller,String account,String sessionId,int sessionType,long time,String cardNo) throws TException {
        String logFlag = getClassName()+".UpdateNoDisturbProfileExceptCardNo";
        logger.info("[lid:{}][{}] caller:{}, account:{}, sessionId:{}. sessionType:{}, time:{}, cardNo:{}", logIndex, logFlag, caller, account, sessionId, sessionType, time,cardNo);
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            // Same stored write as UpdateNoDisturbProfile. Only the push helper differs.
            ProfileServiceProvider.service.UpdateNoDisturbProfile(account, sessionId, sessionType, time);
            // The device whose card id equals cardNo exactly is left out of the push. Every other
            // device and the account topic still receive it.
            if(!pushMessageExceptCardNo(logIndex, "mx-api", appId, account, wrapSession(sessionId, sessionType), "updateNoDisturb", cardNo)){
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }

        } catch (Throwable throwable) {
            logger.error("UpdateNoDisturbProfileExceptCardNo ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
                throwable.printStackTrace();
            }
            return false;
        }
        logger.info("结束执行UpdateNoDisturbProfileExceptCardNo请求,请求ID["+logIndex+"]");

        return true;
    }

    @Override
    public Map<String, String> GetRoamingProfile(long logIndex, String caller,String account, String cardId) throws TException {
        logger.info("开始执行GetRoamingProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],卡ID["+cardId+"]");

        Map<String,String> resultMap = new HashMap<>();

        try {
            // When no profile exists, or the lookup throws, the map is returned empty.
            RoamingProfile profile = ProfileServiceProvider.service.GetRoamingProfile(account, cardId);
            if(profile != null){
                // Both values are stored as strings under the keys status and time. Status 1 and
                // time 1000 give {status=1, time=1000}.
                resultMap.put("status", String.valueOf(profile.getStatus()));
                resultMap.put("time", String.valueOf(profile.getTime()));
            }
        } catch (Throwable throwable) {
            logger.error("GetRoamingProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
                throwable.printStackTrace();
            }
        }

        logger.info("结束执行GetRoamingProfile请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(resultMap.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return resultMap;
    }

    @Override
    public List<Map<String, String>> GetNoDisturbProfile(long logIndex, String caller,String account) throws TException {
        logger.info("开始执行GetNoDisturbProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"]");

        List<Map<String, String>> result = new ArrayList<>();
        try {
            // If the lookup throws partway, the entries added so far are still returned.
            List<NoDisturbProfile> profiles = ProfileServiceProvider.service.GetNoDisturbProfile(account);
            // Each entry holds two string keys, so session s1 with type 2 becomes {sessionId=s1,
            // sessionType=2}. A null list from the service throws in this loop and is caught,
            // giving an empty result.
            for (NoDisturbProfile profile : profiles){
                Map<String,String> map=new HashMap<>();
                map.put("sessionId", profile.getSessionID());
                map.put("sessionType",String.valueOf(profile.getSessionType()));
                result.add(map);
            }
        } catch (Throwable throwable) {
            logger.error("GetNoDisturbProfile ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	throwable.printStackTrace();
            }
        }

        logger.info("结束执行GetNoDisturbProfile请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(result.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return result;
    }

    @Override
    public boolean DeleteNoDisturbProfile(long logIndex, String caller,String account,String sessionId,int sessionType,long time) throws TException {
        String logFlag = getClassName()+".DeleteNoDisturbProfile";
        logger.info("[lid:{}][{}] caller:{}, account:{}, sessionId:{}. sessionType:{}, time:{}", logIndex, logFlag, caller, account, sessionId, sessionType, time);
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            // The profile is deleted before the push. A failed push returns false, but the
            // deletion is not undone.
            ProfileServiceProvider.service.DeleteNoDisturbProfile(account, sessionId, sessionType);
            // The time argument is only logged. It is neither passed to the delete nor pushed,
            // which sends deleteNoDisturb with the session in its id:type form.
            if (!pushMessage(logIndex, "mx-api", appId, account, wrapSession(sessionId, sessionType), "deleteNoDisturb")) {
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }
        } catch (Throwable throwable) {
            logger.error("DeleteNoDisturbProfile ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
            	throwable.printStackTrace();
            }
            return false;
        }
        logger.info("结束执行DeleteNoDisturbProfile请求,请求ID["+logIndex+"]");

        return true;
    }

    @Override
    public boolean DeleteNoDisturbProfileExceptCardNo(long logIndex, String caller, String account, String sessionId, int sessionType, long time, String cardNo) throws TException {
        String logFlag = getClassName()+".DeleteNoDisturbProfileExceptCardNo";
        logger.info("[lid:{}][{}] caller:{}, account:{}, sessionId:{}. sessionType:{}, time:{}, cardNo:{}", logIndex, logFlag, caller, account, sessionId, sessionType, time, cardNo);
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            ProfileServiceProvider.service.DeleteNoDisturbProfile(account, sessionId, sessionType);
            // The same delete and push as DeleteNoDisturbProfile, except that the device whose
            // card id equals cardNo gets no push.
            if (!pushMessageExceptCardNo(logIndex, "mx-api", appId, account, wrapSession(sessionId, sessionType), "deleteNoDisturb", cardNo)) {
                logger.warn("[lid:{}][] push message fail", logIndex, logFlag);
                return false;
            }
        } catch (Throwable throwable) {
            logger.error("DeleteNoDisturbProfileExceptCardNo ==> "+throwable.getMessage());
            if (logger.isDebugEnabled()) {
                throwable.printStackTrace();
            }
            return false;
        }
        logger.info("结束执行DeleteNoDisturbProfileExceptCardNo请求,请求ID["+logIndex+"]");

        return true;
    }

    @Override
    public boolean UpdateTopProfile(long logIndex, String caller,String account,String sessionId) throws TException {
        String logFlag = getClassName()+".UpdateTopProfile";
        logger.info("开始执行UpdateTopProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],会话ID["+sessionId+"]");
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            // Top profiles push the bare sessionId, without the ":sessionType" suffix used for
            // no-disturb.
            ProfileServiceProvider.service.UpdateTopProfile(account, sessionId);
            if (!pushMessage(logIndex, "mx-api", appId, account, sessionId, "updateTop")) {
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }
            // The end log line and the true result sit inside the try, so they are reached only
            // when both the write and the push succeed.
            logger.info("结束执行UpdateTopProfile请求,请求ID["+logIndex+"]");

            return true;
        } catch (Throwable throwable) {
            logger.error("UpdateTopProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
            return false;
        }

    }

    @Override
    public boolean UpdateTopProfileExceptCardNo(long logIndex, String caller, String account, String sessionId, String cardNo) throws TException {
        String logFlag = getClassName()+".UpdateTopProfileExceptCardNo";
        logger.info("开始执行UpdateTopProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],会话ID["+sessionId+"]");
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            ProfileServiceProvider.service.UpdateTopProfile(account, sessionId);
            // cardNo keeps one device out of the push, as in the other ExceptCardNo handlers. The
            // stored top profile is the same as in UpdateTopProfile.
            if (!pushMessageExceptCardNo(logIndex, "mx-api", appId, account, sessionId, "updateTop", cardNo)) {
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }
            logger.info("结束执行UpdateTopProfile请求,请求ID["+logIndex+"]");

            return true;
        } catch (Throwable throwable) {
            logger.error("UpdateTopProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
                throwable.printStackTrace();
            }
            return false;
        }

    }
    @Override
    public List<String> GetTopProfile(long logIndex, String caller,String account) throws TException {
        logger.info("开始执行GetTopProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"]");

        List<String> result = new ArrayList<>();
        try {
            // The service result replaces the empty list. The empty list is returned only when the
            // call throws.
            result = ProfileServiceProvider.service.GetTopProfile(account);
        } catch (Throwable throwable) {
            logger.error("GetNoDisturbProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
        }

        logger.info("结束执行GetTopProfile请求,请求ID["+logIndex+"]");
        if (logger.isDebugEnabled()) {
            logger.debug("----------------------------------------------------------------------------");
            logger.debug(result.toString());
            logger.debug("----------------------------------------------------------------------------");
        }
        return result;
    }
    @Override
    public boolean DeleteTopProfile(long logIndex, String caller,String account,String sessionId) throws TException {
        String logFlag = getClassName()+".DeleteTopProfile";
        logger.info("开始执行DeleteTopProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],会话ID["+sessionId+"]");
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            // The profile is deleted before the push. A failed push returns false, but the
            // deletion is not undone.
            ProfileServiceProvider.service.DeleteTopProfile(account, sessionId);
            if (!pushMessage(logIndex, "mx-api", appId, account, sessionId, "deleteTop")) {
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }
            logger.info("结束执行DeleteTopProfile请求,请求ID[" + logIndex + "]");

            return true;
        } catch (Throwable throwable) {
            logger.error("DeleteTopProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
            return false;
        }

    }

    @Override
    public boolean DeleteTopProfileExceptCardNo(long logIndex, String caller, String account, String sessionId, String cardNo) throws TException {
        String logFlag = getClassName()+".DeleteTopProfileExceptCardNo";
        logger.info("开始执行DeleteTopProfile请求,请求ID["+logIndex+"],调用方["+caller+"],账户["+account+"],会话ID["+sessionId+"]");
        try {
            String appId = "atp";
            if(StringUtils.isNotBlank(caller)){
                appId = caller;
            }
            ProfileServiceProvider.service.DeleteTopProfile(account, sessionId);
            if (!pushMessageExceptCardNo(logIndex, "mx-api", appId, account, sessionId, "deleteTop", cardNo)) {
                logger.warn("[lid:{}][{}] push message fail", logIndex, logFlag);
                return false;
            }
            logger.info("结束执行DeleteTopProfile请求,请求ID[" + logIndex + "]");

            return true;
        } catch (Throwable throwable) {
            logger.error("DeleteTopProfile ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
                throwable.printStackTrace();
            }
            return false;
        }

    }

    @Override
    public boolean save3rdPartPNToken(long logIndex, String caller, String account, String type, String pnToken, String appid) throws TException {
        String logFlag = getClassName()+".save3rdPartPNToken";
        logger.info("save3rdPartPNToken,logIndex:{}, caller:{}, account:{}, type:{}, pnToken:{}, appId:{}",
                logIndex, caller, account, type, pnToken, appid);
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        boolean res = false;
        try{
            // Returns false when the service throws, as well as when it reports failure.
            res = AccountService.savePNToken(logIndex, account, type, pnToken, appid);
        }catch (Throwable throwable){
            logger.error("save3rdPartPNToken ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
        }finally {
            mTimer.stop();
        }
        logger.info("结束执行save3rdPartPNToken请求,请求ID:{}, res:{}", logIndex, res);
        return res;
    }

    @Override
    public String echo(long logIndex,String caller, String srcStr) throws TException {
        // Returns srcStr unchanged. The log line is the only side effect.
        logger.info("结束执行回声测试["+logIndex+","+caller+","+srcStr+"]");
        return srcStr;
    }

    /**
     * getSubscribeDevices查找订阅该公众号的设备
     */
    @Override
    public ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) throws TException {
        String logFlag = getClassName()+".getSubscribeDevices";
        logger.info("[lid:{}][{}] get subscribe devices", logIndex, logFlag);
        // start and endValue go straight to AccountService, with no range or order check here.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        ResLongListStr res = null;
        try{
            // An exception from the service is dropped, and null is returned and logged as the
            // result.
            res = AccountService.getSubscribeDevices(logIndex, caller, appId, subscribeId, start, endValue, ext);
        }catch (Exception e){

        }finally {
            mTimer.stop();
        }
        logger.info("[lid:{}][{}] res:{}", logIndex, logFlag, res);
        return res;
    }
    /**
     * getSubscribeAccounts查找订阅该公众号的账号
     */
    @Override
    public ResLongListStr getSubscribeAccounts(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) throws TException {
        String logFlag = getClassName()+".getSubscribeAccounts";
        logger.info("[lid:{}][{}] get subscribe accounts", logIndex, logFlag);
        // As in getSubscribeDevices, paging values and ext are passed through unchecked.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        ResLongListStr res = null;
        try{
            // An exception from the service is dropped, and null is returned and logged as the
            // result.
            res = AccountService.getSubscribeAccounts(logIndex, caller, appId, subscribeId, start, endValue, ext);
        }catch (Exception e){

        }finally {
            mTimer.stop();
        }
        logger.info("[lid:{}][{}] res:{}", logIndex, logFlag, res);
        return res;

    }

    /**
     * Pushes one profile change to the account's devices and returns whether the push succeeded.
     * Callers return false for the whole request when this returns false. caller becomes the push
     * sid, and appId decides how topics are built and which account the user push targets.
     */
    private boolean pushMessage(long logIndex, String caller, String appId, String account, String sessionId, String messageType){
        String logFlag = getClassName()+".pushMessage";
        logger.info("[lid:{}][{}] push message, appId:{}, account:{}, sessionId:{}, messageType:{}", logIndex, logFlag, appId, account, sessionId, messageType);
        // The device lookup is outside any try here. An exception, or a null list reaching the
        // loop below, goes up to the calling handler's catch, which returns false.
        List<DeviceInfo> deviceInfos = AccountService.getDevsByAccount(logIndex, account);
        logger.info("[lid:{}][{}] deviceInfo:{}", logIndex, logFlag, deviceInfos);
        List<String> dstDevices = new ArrayList<>();
        List<String>  dstAccounts = new ArrayList<>();
        // The topic lists depend on appId. For "atp", each non-blank cardId becomes a device topic
        // and one account topic is always added. So the "no target" return below is reached only
        // by other appIds.
        if("atp".equals(appId)){
            for(DeviceInfo deviceInfo : deviceInfos){
                String device = deviceInfo.getCardId();
                if(StringUtils.isNotBlank(device)){
                    // matches() needs the whole cardId to be letters and digits. "ABC123" gives
                    // "xdja/d/ABC123/mxs", while "a-b" falls to the short form "a-b/mxs".
                    if(device.matches(standardCardReg)){
                        dstDevices.add(topic.replace("cardId", device));
                    } else {
                        dstDevices.add(thirdPartyTopic.replace("cardId", device));
                    }
                }
            }
            // Only the literal "account" in the template is replaced. Account "u1" gives
            // "atp/u1/mxs".
            dstAccounts.add(pushToAccountTopic.replace("account", account));
        } else {
            for(DeviceInfo deviceInfo : deviceInfos){
                String device = deviceInfo.getCardId();
                // With one argument, isNoneBlank gives the same answer as isNotBlank. Every card
                // id gets the short topic, and only the card id's own prefix decides the list:
                // xdja/d/x gives xdja/d/x/mxs as a device topic, and k9 gives k9/mxs as an account
                // topic.
                if(StringUtils.isNoneBlank(device)){
                    String pnToken = thirdPartyTopic.replace("cardId", device);
                    if(device.startsWith("xdja/d/")){
                        dstDevices.add(pnToken);
                    } else {
                        dstAccounts.add(pnToken);
                    }
                }
            }
        }
        // Nothing to push counts as success, so the profile update that called this still returns
        // true.
        if(dstDevices.isEmpty() && dstAccounts.isEmpty()){
            //没有可推送的目标,直接返回成功
            logger.info("[lid:{}][{}] no device to push top message:{}", logIndex, logFlag, deviceInfos);
            return true;
        }
        // joMsg is the JSON body for the device push and message is the same content for the
        // account push. Both carry sid, con (the nested JSON text), exp 10000000 and the current
        // time. The two timestamps are read separately and may differ by a few milliseconds.
        JSONObject joMsg = new JSONObject();
        // join 'con'
        JSONObject con = new JSONObject();
        // The "message" field carries either the session id alone (top profile) or
        // "sessionId:sessionType" from wrapSession (no-disturb profile).
        con.put("message", sessionId);
        // type is the messageType argument. The calls in this class pass updateNoDisturb,
        // deleteNoDisturb, updateTop or deleteTop.
        con.put("type", messageType);
        // sid is the caller argument, which every handler here passes as mx-api, not the incoming
        // Thrift caller.
        joMsg.put("sid", caller);
        joMsg.put("con", con.toJSONString());
        joMsg.put("exp", 10000000);
        joMsg.put("st", System.currentTimeMillis());

        Message message = new Message(
                new Message.Builder()
                        .sid(caller)
                        .con(con.toJSONString())
                        .st(System.currentTimeMillis())
                        .exp(10000000L)
        );
        boolean res = false;
        // pushVersion picks the push path: 0 sends to device topics and then to accounts, 1 only
        // to device topics, 2 only to accounts. Any other value returns false without pushing, so
        // every caller reports failure.
        switch (pushVersion){
            case DefaultValues.PUSH_DEVICE_AND_ACCOUNT:
                // With && the account push runs only if the device push succeeded. A device
                // failure skips the account push and the result is false.
                res = PushService.sendMsg(logIndex, caller, joMsg.toJSONString(), dstDevices, 4)
                        && PushService.sendMsgByUser(logIndex, caller, message, appId, dstAccounts, 4, DEVICE_TYPES, null);
                logger.info("[lid:{}][{}] push message to device and account success, account:{}, device:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, deviceInfos, sessionId, messageType, res);
                break;
            case DefaultValues.PUSH_DEVICE:
                // Only dstDevices is used, and the account topics built above are dropped. The
                // list can be empty, for example with appId atp and no devices, and the outcome
                // then rests on PushService.sendMsg.
                res = PushService.sendMsg(logIndex, caller, joMsg.toJSONString(), dstDevices, 4);
                logger.info("[lid:{}][{}] push message to device success, account:{}, device:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, deviceInfos, sessionId, messageType, res);
                break;
            case DefaultValues.PUSH_ACCOUNT:
                // Only dstAccounts is used, and the device topics are dropped. With appId atp this
                // list always holds exactly one topic.
                res = PushService.sendMsgByUser(logIndex, caller, message, appId, dstAccounts, 4, DEVICE_TYPES, null);
                logger.info("[lid:{}][{}] push message to account success, account:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, sessionId, messageType, res);
                break;
            default:
                return false;
        }
        if(!res){
            logger.warn("[lid:{}][{}] push message fail, account:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, sessionId, messageType, res);
            return false;
        }
        logger.info("[lid:{}][{}] push message success, account:{}, sessionId:{}, messageType:{}", logIndex, logFlag, account, sessionId, messageType);



        return true;
    }

    /**
     * Builds the targets of pushMessage less the device whose card id is cardNo, the same message,
     * and follows the same pushVersion rules.
     */
    private boolean pushMessageExceptCardNo(long logIndex, String caller, String appId, String account, String sessionId, String messageType, String cardNo){
        // Logs under the same pushMessage flag as the other helper, so lines from both share one
        // label and differ only in their fields.
        String logFlag = getClassName()+".pushMessage";
        logger.info("[lid:{}][{}] push message, account:{}, sessionId:{}, messageType:{}", logIndex, logFlag, account, sessionId, messageType);
        List<DeviceInfo> deviceInfos = AccountService.getDevsByAccount(logIndex, account);
        logger.info("[lid:{}][{}] deviceInfos:{}", logIndex, logFlag, deviceInfos);
        List<String> dstDevices = new ArrayList<>();
        List<String>  dstAccounts = new ArrayList<>();
        if("atp".equals(appId)){
            for(DeviceInfo deviceInfo : deviceInfos){
                String device = deviceInfo.getCardId();
                // A null cardNo never equals a card id, so every device is kept and the result
                // matches pushMessage.
                if(StringUtils.isNotBlank(device) && !device.equals(cardNo)){
                    if(device.matches(standardCardReg)){
                        dstDevices.add(topic.replace("cardId", device));
                    } else {
                        dstDevices.add(thirdPartyTopic.replace("cardId", device));
                    }
                }
            }
            // The account topic is still added for atp, so the account push goes out even when
            // cardNo was the account's only device.
            dstAccounts.add(pushToAccountTopic.replace("account", account));
        } else {
            for(DeviceInfo deviceInfo : deviceInfos){
                String device = deviceInfo.getCardId();
                if(StringUtils.isNoneBlank(device) && !device.equals(cardNo)){
                    String pnToken = thirdPartyTopic.replace("cardId", device);
                    if(device.startsWith("xdja/d/")){
                        dstDevices.add(pnToken);
                    } else {
                        dstAccounts.add(pnToken);
                    }
                }
            }
        }
        // With an appId other than atp, and cardNo the only device, both lists are empty, and this
        // returns true without any push.
        if(dstDevices.isEmpty() && dstAccounts.isEmpty()){
            //没有可推送的目标,直接返回成功
            logger.info("[lid:{}][{}] no device to push top message:{}", logIndex, logFlag, deviceInfos);
            return true;
        }
        JSONObject joMsg = new JSONObject();
        // join 'con'
        JSONObject con = new JSONObject();
        con.put("message", sessionId);
        con.put("type", messageType);
        joMsg.put("sid", caller);
        joMsg.put("con", con.toJSONString());
        joMsg.put("exp", 10000000);
        joMsg.put("st", System.currentTimeMillis());

        Message message = new Message(
                new Message.Builder()
                        .sid(caller)
                        .con(con.toJSONString())
                        .st(System.currentTimeMillis())
                        .exp(10000000L)
        );

        boolean res = false;
        // The same switch as in pushMessage. An unmatched pushVersion returns false without
        // pushing or logging.
        switch (pushVersion){
            case DefaultValues.PUSH_DEVICE_AND_ACCOUNT:
                res = PushService.sendMsg(logIndex, caller, joMsg.toJSONString(), dstDevices, 4)
                        && PushService.sendMsgByUser(logIndex, caller, message, appId, dstAccounts, 4, DEVICE_TYPES, null);
                logger.info("[lid:{}][{}] push message to device and account success, account:{}, device:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, deviceInfos, sessionId, messageType, res);
                break;
            case DefaultValues.PUSH_DEVICE:
                res = PushService.sendMsg(logIndex, caller, joMsg.toJSONString(), dstDevices, 4);
                logger.info("[lid:{}][{}] push message to device success, account:{}, device:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, deviceInfos, sessionId, messageType, res);
                break;
            case DefaultValues.PUSH_ACCOUNT:
                res = PushService.sendMsgByUser(logIndex, caller, message, appId, dstAccounts, 4, DEVICE_TYPES, null);
                logger.info("[lid:{}][{}] push message to account success, account:{}, sessionId:{}, messageType:{}, res:{}", logIndex, logFlag, account, sessionId, messageType, res);
                break;
            default:
                return false;
        }
        if(!res){
            logger.warn("[lid:{}][{}] push message fail, account:{}, message:{}, type:{}, res:{}", logIndex, logFlag, account, sessionId, messageType, res);
            return false;
        }
        logger.info("[lid:{}][{}] push message success, account:{}, message:{}, type:{}", logIndex, logFlag, account, sessionId, messageType);
        return true;

    }

    /**
     * Joins the id and type with Segment, so ("s1", 2) becomes "s1:2".
     */
    private String wrapSession(String sessionId, int sessionType){
        // String concatenation turns a null sessionId into the text null, so (null, 2) gives
        // "null:2".
        return sessionId + Segment + sessionType;
    }

    /**
     * sign 获取远程文件签名
     */
    @Override
    public ResMapStrStr sign(long logIndex, String caller, String type, String fileId, String ext) throws TException {
        String logFlag = getClassName()+".sign";
        logger.info("[lid:{}][{}] get sign, caller:{}, type:{}, fileId:{}, ext:{}", logIndex, logFlag, caller, type, fileId, ext);
        // type must be a key in DefaultValues.userSecretMap. Blank or unknown types get
        // PARAMETER_ERROR before any config is read.
        if(StringUtils.isBlank(type) || StringUtils.isBlank(fileId) || !DefaultValues.userSecretMap.containsKey(type)){
            logger.warn("[lid:{}][{}] parameter error!", logIndex, logFlag, ReturnValues.PARAMETER_ERROR);
            return new ResMapStrStr(ReturnValues.PARAMETER_ERROR, null, null);
        }
        // Sign settings are read from the static Config on every call. Any blank setting gives
        // INNER_ERROR.
        String signUserId = config.getString("sign.userid");
        String signUserSecret = config.getString("sign.usersecret");
        if(StringUtils.isBlank(signUserId) || StringUtils.isBlank(signUserSecret)){
            logger.warn("[lid:{}][{}] init sign config info fail, userId:{}, userSecret blank:{}, ", logIndex,logFlag,signUserId,StringUtils.isBlank(signUserSecret));
            return new ResMapStrStr(ReturnValues.INNER_ERROR, null, null);
        }
        String signUrl = config.getString("sign.url");
        String signTime = config.getString("sign.time");
        if(StringUtils.isBlank(signUrl) || StringUtils.isBlank(signTime)){
            logger.warn("[lid:{}][{}] init sign server info fail, url:{}, time:{}", logIndex,logFlag,signUrl,signTime);
            return new ResMapStrStr(ReturnValues.INNER_ERROR, null, null);
        }
        // sign.time must parse as a long, but it is passed on as the original string.
        try{
            Long.parseLong(signTime);
        }catch (Exception e){
            logger.warn("[lid:{}][{}] init sign server info fail, url:{}, time:{}", logIndex,logFlag,signUrl,signTime);
            return new ResMapStrStr(ReturnValues.INNER_ERROR, null, null);
        }
        // The four checked settings are handed to SignService under these fixed keys. signTime is
        // passed as the string that was read.
        Map<String, String> signConfig = new HashMap<>();
        signConfig.put("signUserId", signUserId);
        signConfig.put("signUserSecret", signUserSecret);
        signConfig.put("signUrl", signUrl);
        signConfig.put("signTime", signTime);

        // Timing starts only after validation, so requests rejected above are not timed.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);
        ResMapStrStr res = null;
        // If SignService throws, the error is logged and null is returned.
        try{
            res = SignService.sign(logIndex, type, fileId, ext, signConfig);
        }catch (Throwable throwable){
            logger.error("sign ==> "+throwable.getMessage());
            if(logger.isDebugEnabled()){
            	throwable.printStackTrace();
            }
        }finally {
            mTimer.stop();
        }
        logger.info("结束执行sign请求,请求ID:{}, res:{}", logIndex, res);
        // A null here means SignService threw or returned null. Every validation failure above
        // returns a coded ResMapStrStr instead.
        return res;

    }

    /**
     * getGroupMembersByGroupId 获取群成员accountIds
     */
    @Override
    public ResListStr getGroupMembersByGroupId(long logIndex, String caller, String groupId) throws TException {
        String logFlag = getClassName()+".getGroupMembersByGroupId";
        logger.info("开始执行getGroupMembersByGroupId请求,请求ID["+logIndex+"],调用方["+caller+"],组ID["+groupId+"]");
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxServerImpl.class, logFlag);

        // Codes: null member list gives INNER_ERROR, empty list gives NO_CONTENT, and otherwise
        // SUCCESS with the accounts. The finally block stops the timer and logs the end line on
        // every path.
        try{
            List<String> accounts = GroupService.getAllGroupMembers(logIndex,groupId);
            if(accounts == null){
                logger.info("获取群成员信息失败,请求ID["+logIndex+"]");
                return new ResListStr(ReturnValues.INNER_ERROR, null, null);
            } else if(accounts.isEmpty()){
                // Example: members [a] give SUCCESS with [a], while an empty member list gives
                // NO_CONTENT with a null list.
                return new ResListStr(ReturnValues.NO_CONTENT, null, null);
            }else
                return new ResListStr(ReturnValues.SUCCESS, accounts, null);
        }catch (Throwable throwable){
            // Unlike getGroupInfo, which returns an uncoded bean, a throwable here becomes an
            // explicit INNER_ERROR result.
            logger.error("getGroupMembersByGroupId ==> "+throwable.getMessage());
            return new ResListStr(ReturnValues.INNER_ERROR, null, null);
        }finally {
            mTimer.stop();
            logger.info("结束执行getGroupMembersByGroupId请求,请求ID["+logIndex+"]");
        }

    }
}
