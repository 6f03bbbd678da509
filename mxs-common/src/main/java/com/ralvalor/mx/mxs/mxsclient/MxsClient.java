/*
 * Wraps calls to the MXS Thrift service behind one shared instance. After init, each query method
 * checks its arguments, borrows a pooled RpcClientInfo through getServiceClient and calls the
 * matching MXServer.Client method. On success it hands the connection back with returnResource; on
 * TException it hands it back with returnBrokenResource. When init gets devMode true, no pool is
 * built: two JSON resources are read once into strings, and several methods answer from them or
 * with fixed results instead. init must run before any query, since the pool and the mode flag are
 * set only there. Most failures come back as null or false, but the two cross-platform checks
 * throw instead.
 */
package com.ralvalor.mx.mxs.mxsclient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.mx.mxs.thrift.common.ReturnValues;
import com.ralvalor.mx.mxs.thrift.common.Utils;
import com.ralvalor.mx.mxs.thrift.rpcstubpool.RpcClientInfo;
import com.ralvalor.mx.mxs.thrift.rpcstubpool.RpcStubMxsFactory;
import com.ralvalor.mx.mxs.thrift.rpcstubpool.RpcStubPool;
import com.ralvalor.mx.mxs.thrift.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mx.mxs.thrift.stub.MXServer;
import com.ralvalor.thrift.datatype.mx.mxs.DeviceInfo;
import com.ralvalor.thrift.datatype.mx.mxs.GroupBean;
import com.ralvalor.thrift.datatype.mx.mxs.GroupInfo;
import com.ralvalor.thrift.datatype.mx.mxs.ResBool;
import com.ralvalor.thrift.datatype.mx.mxs.ResLongListStr;
import com.ralvalor.thrift.datatype.mx.mxs.ResultBean;
import com.ralvalor.thrift.datatype.mx.mxs.RoamingConfigBean;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于连接mxs服务的基础客户端封装类
 *
 */
public class MxsClient {
    /**
     * Shared by every method; each log line carries the caller's logIndex and a "MxsClient.method"
     * tag so one request can be traced across calls.
     */
    private static Logger logger = LoggerFactory.getLogger(MxsClient.class);

    /**
     * Host, port and mode are kept only to build the RpcStubMxsFactory in init; no query method
     * reads them afterwards.
     */
    private String thriftHost;
    private int thriftPort;
    private int thriftMode;
    /**
     * Chosen once in init and checked at the top of the methods that have a local answer; it
     * decides between the JSON branch and the RPC branch.
     */
    private boolean devMode;

    /**
     * Both paths are passed to Class.getResourceAsStream without a leading slash, so they resolve
     * relative to this class's package on the classpath, not to the working directory.
     */
    private static final String ACCOUNT_FILE_PATH = "conf/account.json";
    private static final String GROUP_FILE_PATH = "conf/group.json";

    /**
     * Stay null until init succeeds outside dev mode, so any RPC path reached in dev mode or
     * before init has no pool to draw from.
     */
    private RpcStubMxsFactory rpcfactory = null;
    private RpcStubPool<RpcClientInfo<MXServer.Client>> rpcstubpool = null;

    /**
     * Created eagerly when the class loads; the private constructor leaves every field at its
     * default until init fills it.
     */
    private static MxsClient mxsInstance = new MxsClient();

    /**
     * Raw file text, not parsed JSON: each dev-mode lookup parses it again with Utils.str2Json, so
     * edits need a restart but parse cost is paid per call.
     */
    private String accountJson;
    private String groupJson;

    private MxsClient() {

    }

    /**
     * Always the same instance, so init called twice replaces the pool and JSON text for every
     * user of the client.
     */
    public static MxsClient getInstance() {
        return mxsInstance;
    }

    /**
     * 获取类名
     */
    private String getClassName() {
        return "MxsClient";
    }

    /**
     * 类初始化，设置连接池参数和连接方式等
     *
     * @param logIndex
     * @param thriftHost
     * @param thriftPort
     * @param thriftMode
     * @param timeout
     * @param config
     */
    public boolean init(long logIndex, String thriftHost, int thriftPort,
                        int thriftMode, int timeout, RpcStubPoolConfig config, boolean devMode) {
        // Arguments are validated before any field is assigned, so a bad host or port leaves the
        // previous configuration untouched and returns false.
        String logFlag = getClassName() + ".init";
        logger.info("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", logIndex, logFlag, thriftHost, thriftPort, thriftMode);

        if (!Utils.checkPort(thriftPort) || !Utils.checkString(thriftHost)) {
            logger.error("[lid:{}][{}] parameter error!host:{}, port:{}", logIndex, logFlag, thriftHost, thriftPort);
            return false;
        }
        this.thriftHost = thriftHost;
        this.thriftPort = thriftPort;
        this.thriftMode = thriftMode;
        this.devMode = devMode;
        // Only one of the two set-ups happens: the pool for real calls or the JSON text for dev
        // mode, never both.
        if (!devMode) {
            rpcfactory = new RpcStubMxsFactory(logIndex, this.thriftHost,
                    this.thriftPort, this.thriftMode, timeout);
            rpcstubpool = new RpcStubPool<>();
            // Fields and the new pool object are already assigned when pool init fails, so a false
            // return here still leaves the client in non-dev mode with an unusable pool.
            if (!rpcstubpool.init(logIndex, config, rpcfactory)) {
                logger.warn("[lid:{}][{}] rpcpool init failed!", logIndex, logFlag);
                return false;
            }
            logger.info("[lid:{}][{}] MxsClient init success!", logIndex, logFlag);
        } else {
            // A missing or unreadable resource yields an empty string rather than failing init, so
            // dev mode can start with no data and then answer lookups with null or "not found"
            // results.
            this.accountJson = readFile(logIndex, ACCOUNT_FILE_PATH);
            this.groupJson = readFile(logIndex, GROUP_FILE_PATH);
        }

        return true;
    }

    /**
     * 从连接池获取一个可用的客户端
     *
     * @param logIndex
     */
    public RpcClientInfo<MXServer.Client> getServiceClient(long logIndex) {
        // Callers own the returned connection and must give it back with returnResource or
        // returnBrokenResource, as every query method here does; the catch covers any Exception,
        // so a missing pool also ends in null rather than an exception.
        String logFlag = getClassName() + ".getServiceClient";
        RpcClientInfo<MXServer.Client> rpcconnect = null;
        try {
            rpcconnect = rpcstubpool.getResource(logIndex);
            return rpcconnect;
        } catch (Exception e1) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e1);
            if (rpcstubpool != null) {
                rpcstubpool.returnBrokenResource(logIndex, rpcconnect);
            }
            return null;
        }
    }

    /**
     * 获取指定账户信息
     *
     * @param logIndex
     * @param caller      调用模块名
     * @param account
     * @return 一个指定账号在MXS上的相关用户信息列表
     */
    public List<DeviceInfo> getDeviceListByAccount(long logIndex, String caller, String account) {
        // Real mode returns whatever list the server sends; dev mode builds one from the account
        // file, and the group lookups below reuse this method for each member.
        String logFlag = getClassName() + ".getDeviceListByAccount";
        logger.debug("[lid:{}][{}] account:{}", logIndex, logFlag, account);
        RpcClientInfo<MXServer.Client> ci = null;

        if (!Utils.checkString(account)) {
            logger.warn("[lid:{}][{}] account empty", logIndex, logFlag);
            return null;
        }

        // The account file is an object keyed by account, each holding a "cardNo" array; each
        // entry becomes DeviceInfo(card, 1). For {"a":{"cardNo":["c1","c2"]}} account "a" gives
        // two devices and any other account gives null.
        if (devMode) {
            if (Utils.checkString(accountJson)) {
                JSONObject object = Utils.str2Json(logIndex, accountJson);
                JSONObject jsonAccount = object.getJSONObject(account);
                if (null == jsonAccount) {
                    logger.info("[lid:{}][{}] account error, account:{}", logIndex, logFlag, account);
                    return null;
                }

                JSONArray devices = jsonAccount.getJSONArray("cardNo");

                if (null != devices) {
                    List<DeviceInfo> deviceInfos = new ArrayList<>();
                    for (int i = 0; i < devices.size(); i++) {
                        deviceInfos.add(new DeviceInfo(devices.getString(i), 1));
                    }
                    return deviceInfos;
                }
            }
            // Reached when the file text is empty or the account has no "cardNo" array, so callers
            // cannot tell a missing file from an account without devices.
            return null;
        }


        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            // A TException from this call skips returnResource and goes to the catch, which marks
            // the connection broken so the pool does not reuse it.
            List<DeviceInfo> deviceInfos = ci.getClient().getDeviceListByAccount(logIndex, caller, account);
            rpcstubpool.returnResource(logIndex, ci);

            return deviceInfos;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 检查消息接受对象状态
     *
     * @param logIndex 日志ID
     * @param caller   调用者
     * @param fromAccount  消息发送账号
     * @param toAccount  消息接受对象
     */
    public GroupBean checkReceiverStatus(long logIndex, String caller, String fromAccount, String toAccount) {
        String logFlag = getClassName() + ".checkReceiverStatus";
        logger.debug("[lid:{}][{}] fromAccount:{}, toAccount:{}", logIndex, logFlag, fromAccount, toAccount);
        RpcClientInfo<MXServer.Client> ci = null;

        if (!Utils.checkString(fromAccount) || !Utils.checkString(toAccount)) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}", logIndex, logFlag, fromAccount, toAccount);
            return null;
        }

        // Dev mode reports code 1 for any two non-empty accounts without looking at either JSON
        // file.
        if (devMode) {
            return new GroupBean(1, null, null);
        }
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            GroupBean resultBean = ci.getClient().checkReceiverStatus(logIndex, caller, fromAccount, toAccount);
            rpcstubpool.returnResource(logIndex, ci);

            return resultBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 检查是否具有消息发送权
     *
     * @param logIndex
     * @param caller      调用模块名
     * @param fromAccount 源账户名
     * @param toAccount   目标账号名
     * @param appId       目标端单点登录应用ID
     * @param ext
     * @return 权限验证结果，参数错误或异常时返回null
     */
    public ResultBean checkSendPermission(long logIndex, String caller, String fromAccount, String toAccount, String appId, String ext) {
        String logFlag = getClassName() + ".checkSendPermission";
        logger.debug("[lid:{}][{}] caller:{}, fromAccount:{}, toAccount:{}, appId:{}, ext:{}", logIndex, logFlag, caller, fromAccount, toAccount, appId, ext);

        RpcClientInfo<MXServer.Client> ci = null;
        // isBlank also rejects whitespace-only values; caller and ext are not checked and are
        // passed to the server as given.
        if (StringUtils.isBlank(fromAccount) || StringUtils.isBlank(toAccount) || StringUtils.isBlank(appId)) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}, appId:{}", logIndex, logFlag, fromAccount, toAccount, appId);
            return null;
        }

        // Dev mode grants permission with code 1 for every valid argument set.
        if (devMode) {
            return new ResultBean(1, null);
        }
        try {
            ci = getServiceClient(logIndex);
            if (null == ci) {
                logger.warn("[lid:{}][{}] cannot get mx client", logIndex, logFlag);
                return null;
            }

            ResultBean resultBean = ci.getClient().checkSendPermission(logIndex, caller, fromAccount, toAccount, appId, ext);
            rpcstubpool.returnResource(logIndex, ci);

            return resultBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened, detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * @param logIndex
     * @param fromAccount 组成员账号
     * @param groupId     群 ID
     * @return 群成员信息，members的key为群成员account，value为相关设备列表
     */
    public GroupBean getGroupInfo(long logIndex, String caller, String fromAccount, String groupId) {
        String logFlag = getClassName() + ".getGroupInfo";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;
        if (!Utils.checkString(fromAccount) || !Utils.checkString(groupId)) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);
            return null;
        }

        // Group file maps a group ID to an array of account names; each name is resolved through
        // the account file, and names with no device list there are dropped from members.
        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (null != groupMembers) {
                Map<String, List<DeviceInfo>> members = new HashMap<>(16);

                for (int i = 0; i < groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, caller, account);
                    if (Utils.checkString(account) && null != deviceInfos) {
                        members.put(account, deviceInfos);
                    }
                }

                // Code 1 is only given when the sender survived the filtering above. Example:
                // group "g" lists ["a","b"] and only "a" is in the account file, so members holds
                // {a}; fromAccount "b" then gets code 3.
                if (!members.isEmpty() && members.containsKey(fromAccount)) {
                    return new GroupBean(1, null, members);
                }
            }
            return new GroupBean(3, null, null);
        }


        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            GroupBean groupBean = ci.getClient().getGroupInfo(logIndex, caller, fromAccount, groupId);
            rpcstubpool.returnResource(logIndex, ci);

            // A bean with code 0 and neither members nor message set is treated as no answer and
            // turned into null, so callers never see that all-default bean.
            if (groupBean.code == 0 && groupBean.members == null && groupBean.message == null) {
                logger.warn("[lid:{}][{}] groupInfo empty", logIndex, logFlag);
                return null;
            }

            return groupBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 根据群组 获取群成员以及群成员设备信息
     *
     * @param logIndex 日志ID
     * @param caller 调用模块名
     * @param fromAccount 群成员账号
     * @param groupId 群组ID
     */
    public GroupInfo getGroupInfoAndVerifyAccount(long logIndex, String caller, String fromAccount, String groupId) {
        String logFlag = getClassName() + ".getGroupInfoAndVerifyAccount";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;
        if (!Utils.checkString(fromAccount) || !Utils.checkString(groupId)) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);
            return null;
        }

        // Same membership resolution as getGroupInfo, but card IDs of all surviving members are
        // flattened into one list alongside the account list.
        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (null != groupMembers) {
                List<String> accounts = new ArrayList<>();
                List<String> devices = new ArrayList<>();

                for (int i = 0; i < groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, caller, account);
                    if (Utils.checkString(account) && null != deviceInfos) {
                        accounts.add(account);
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            devices.add(deviceInfo.getCardId());
                        }
                    }
                }

                // An empty account or device list is reported like a missing group, so a group
                // whose members have no devices looks absent rather than empty.
                if (accounts.isEmpty() || devices.isEmpty()) {
                    return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "群已不存在", null, null, null);
                }

                if (accounts.contains(fromAccount)) {
                    return new GroupInfo(ReturnValues.SUCCESS, "success", accounts, devices, null);
                } else {
                    return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "成员不在群中", null, null, null);
                }
            }
            return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "群已不存在", null, null, null);
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS client", logIndex, logFlag);
                return null;
            }

            // The connection goes back to the pool before the result code is examined, so every
            // branch below returns with no connection held.
            GroupInfo groupInfo = ci.getClient().getGroupInfoByGroupIdHaveAccount(logIndex, caller, fromAccount, groupId);
            rpcstubpool.returnResource(logIndex, ci);

            // Only SUCCESS, ACCOUNT_NOT_IN_GROUP and NO_CONTENT reach the caller as a GroupInfo;
            // INNER_ERROR, PARAMETER_ERROR and any other code only log and fall through to null.
            if (groupInfo.getCode() == ReturnValues.SUCCESS) {
                logger.info("[lid:{}][{}] get group info by group id success, groupId {}", logIndex, logFlag, groupId);
                return groupInfo;
            } else if (groupInfo.getCode() == ReturnValues.ACCOUNT_NOT_IN_GROUP) {
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
                return groupInfo;
            } else if (groupInfo.getCode() == ReturnValues.NO_CONTENT) {
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
                return groupInfo;
            } else if (groupInfo.getCode() == ReturnValues.INNER_ERROR) {
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
            } else if (groupInfo.getCode() == ReturnValues.PARAMETER_ERROR) {
                logger.warn("[lid:{}][{}] get group info by group id  fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
            }
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened, detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 根据群ID获取群成员信息
     *
     * @param logIndex
     * @param caller      调用模块
     * @param groupId     群 ID
     * @return 群成员信息，members的key为群成员account，value为相关设备列表
     */
    public GroupBean getGroupInfoBySys(long logIndex, String caller, String groupId) {
        String logFlag = getClassName() + ".getGroupInfoBySys";
        logger.debug("[lid:{}][{}] groupId:{}", logIndex, logFlag, groupId);

        RpcClientInfo<MXServer.Client> ci = null;
        if (!Utils.checkString(groupId)) {
            logger.warn("[lid:{}][{}] parameter error, groupId:{}", logIndex, logFlag, groupId);
            return null;
        }

        // Unlike getGroupInfo there is no sender check: an existing group always gets code 1, even
        // with an empty members map; a group absent from the file gives null.
        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (null != groupMembers) {
                Map<String, List<DeviceInfo>> members = new HashMap<>(16);

                for (int i = 0; i < groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, caller, account);
                    if (Utils.checkString(account) && null != deviceInfos) {
                        members.put(account, deviceInfos);
                    }
                }

                // Members whose accounts are missing from the account file are silently left out
                // of the map.
                return new GroupBean(1, null, members);
            }

            return null;
        }


        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            GroupBean groupBean = ci.getClient().getGroupInfoBySys(logIndex, caller, groupId);
            rpcstubpool.returnResource(logIndex, ci);

            return groupBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 根据账号信息 获取设备漫游配置
     *
     * @param logIndex 日志ID
     * @param caller 调用模块
     * @param account 账号
     * @param cardId 设备ID
     */
    public RoamingConfigBean getRoamingConfig(long logIndex, String caller, String account, String cardId) {
        // Neither account nor cardId is validated; both are passed straight to the server.
        String logFlag = getClassName() + ".getRoamingConfig";
        logger.debug("[lid:{}][{}] account:{}, cardId:{}", logIndex, logFlag, account, cardId);

        RpcClientInfo<MXServer.Client> ci = null;
        // Dev mode has no roaming data, so it always answers null, the same value used for RPC
        // failures.
        if (devMode) {
            return null;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            RoamingConfigBean roamingConfigBean = ci.getClient().getRoamingConfig(logIndex, caller, account, cardId);
            rpcstubpool.returnResource(logIndex, ci);

            return roamingConfigBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * 测试接口
     *
     * @param logIndex 日志ID
     * @param caller 调用模块
     * @param srcStr 源字符串
     */
    public String echo(long logIndex, String caller, String srcStr) {
        String logFlag = getClassName() + ".echo";
        logger.debug("[lid:{}][{}] srcStr:{}", logIndex, logFlag, srcStr);

        RpcClientInfo<MXServer.Client> ci = null;
        // Dev mode echoes the input locally, so a dev-mode round trip never proves the server is
        // reachable.
        if (devMode) {
            return srcStr;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            String res = ci.getClient().echo(logIndex, caller, srcStr);
            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * Returns the whole resource with a '\n' after every line, including the last. On an
     * IOException it returns whatever was read before the failure, which may be an empty string;
     * a missing resource is logged and gives an empty string. Only IOException is caught.
     */
    private String readFile(long logIndex, String path) {
        String logFlag = getClassName() + ".readFile";
        StringBuilder sb = new StringBuilder();

        BufferedReader in = null;
        try {
            // Relative path, so the lookup is against this class's package; a null stream is
            // turned into FileNotFoundException to reuse the catch below.
            InputStream stream = MxsClient.class.getResourceAsStream(path);
            if (stream == null) {
                throw new FileNotFoundException(path);
            }
            in = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (FileNotFoundException e) {
            logger.warn("[lid:{}][{}] can not find file! detail:\n {}", logIndex, logFlag, e);
        } catch (IOException e) {
            logger.warn("[lid:{}][{}] read file exception! detail:\n {}", logIndex, logFlag, e);
        } finally {
            // Closing the BufferedReader also closes the wrapped resource stream; a failure here
            // is only logged and does not change the returned text.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.warn("[lid:{}][{}] cannot close BufferedReader for file:{}! detail:\n {}", logIndex, logFlag, path, e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * No dev-mode branch: with no pool, getServiceClient returns null and this yields null. start
     * and endValue are passed through without range checks.
     */
    public ResLongListStr getSubscribeAccounts(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) {
        String logFlag = getClassName() + ".getSubscribeAccounts";
        logger.info("[lid:{}][{}] get subscribe accounts", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(subscribeId)) {
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            ResLongListStr res = ci.getClient().getSubscribeAccounts(logIndex, caller, appId, subscribeId, start, endValue, ext);
            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * Same flow as getSubscribeAccounts but calls the device variant; blank appId or subscribeId
     * returns null before any connection is taken.
     */
    public ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) {
        String logFlag = getClassName() + ".getSubscribeDevices";
        logger.info("[lid:{}][{}] get subscribe devices", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(subscribeId)) {
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            ResLongListStr res = ci.getClient().getSubscribeDevices(logIndex, caller, appId, subscribeId, start, endValue, ext);
            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return null;
    }

    /**
     * false means both "not set" and every failure (blank arguments, no client, TException), so
     * callers cannot tell them apart.
     */
    public boolean checkIsSetDisturb(long logIndex, String caller, String account, String sessionId, int sessionType) {
        String logFlag = getClassName() + ".checkIsSetDisturb";
        logger.info("[lid:{}][{}] checkIsSetDisturb", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;
        if (StringUtils.isBlank(account) || StringUtils.isBlank(sessionId)) {
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return false;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return false;
            }

            // sessionType is forwarded unchecked; only account and sessionId are validated above.
            boolean res = ci.getClient().checkIsSetDisturb(logIndex, caller, account, sessionId, sessionType);
            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        }

        return false;
    }

    /**
     * 检查群是否跨平台，参数错误、无法获取客户端或调用异常时抛出异常
     *
     * @param logIndex
     * @param groupId
     * @throws Exception
     */
    public boolean checkGroupIsCrossPlatform(long logIndex, String caller, Long groupId) throws Exception {
        // Unlike the other queries, every failure throws, so a false return always means the
        // server answered false.
        String logFlag = getClassName() + ".checkGroupIsCrossPlatform";
        logger.info("[lid:{}][{}] checkGroupIsCrossPlatform", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;
        // groupId is unboxed for this comparison, so a null Long throws NullPointerException
        // before the log line; 0 throws a plain Exception.
        if (groupId == 0) {
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            throw new Exception();
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                // Thrown inside try but not a TException, so it skips the catch and reaches the
                // caller directly; no connection is held at this point.
                throw new Exception();
            }

            ResBool res = ci.getClient().checkGroupIsCrossPlatform(logIndex, caller, groupId);
            rpcstubpool.returnResource(logIndex, ci);

            return res.value;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            // The connection is marked broken first, then the original TException is rethrown so
            // the caller sees the transport error itself.
            throw e;
        }
    }

    /**
     * 检查账号列表是否跨平台，参数错误、无法获取客户端或调用异常时抛出异常
     *
     * @param logIndex
     * @param accounts
     */
    public boolean checkAccountsIsCrossPlatform(long logIndex, String caller, List<String> accounts) throws Exception {
        String logFlag = getClassName() + ".checkAccountsIsCrossPlatform";
        logger.info("[lid:{}][{}] checkAccountsIsCrossPlatform", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;
        // A null or empty list is rejected with an Exception; individual entries are not checked
        // and are sent as given.
        if (accounts == null || accounts.isEmpty()) {
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            throw new Exception();
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                throw new Exception();
            }

            // The whole list goes out in one RPC; a single server answer covers all accounts.
            ResBool res = ci.getClient().checkAccountsIsCrossPlatform(logIndex, caller, accounts);
            rpcstubpool.returnResource(logIndex, ci);

            return res.value;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            // Rethrown after the connection is marked broken, matching checkGroupIsCrossPlatform,
            // so the caller must handle both Exception and TException.
            throw e;
        }
    }
}
