/*
 * Gives the rest of the program one shared entry point for querying a remote Thrift MXServer
 * service about accounts, devices, groups, send permission, subscriptions and do-not-disturb
 * settings. init must run first: with devMode off it builds a stub factory and pool, and with
 * devMode on it loads conf/account.json and conf/group.json into strings instead. Each remote call
 * checks its inputs, starts a MetricsTool timer, borrows a client through getServiceClient, calls
 * the matching server method, and hands the stub back with returnResource on success or
 * returnBrokenResource on TException. Failures come back as null (false for checkIsSetDisturb)
 * instead of exceptions. In devMode the group lookups resolve each member through
 * getDeviceListByAccount against the account file.
 */
package com.ralvalor.mx.mxs.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.mx.mxs.common.MetricsTool;
import com.ralvalor.mx.mxs.common.ReturnValues;
import com.ralvalor.mx.mxs.common.Utils;
import com.ralvalor.mx.mxs.rpcstubpool.RpcClientInfo;
import com.ralvalor.mx.mxs.rpcstubpool.RpcStubMxsFactory;
import com.ralvalor.mx.mxs.rpcstubpool.RpcStubPool;
import com.ralvalor.mx.mxs.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mx.mxs.thrift.stub.MXServer;
import com.ralvalor.thrift.datatype.DeviceInfo;
import com.ralvalor.thrift.datatype.GroupBean;
import com.ralvalor.thrift.datatype.GroupInfo;
import com.ralvalor.thrift.datatype.ResLongListStr;
import com.ralvalor.thrift.datatype.ResultBean;
import com.ralvalor.thrift.datatype.RoamingConfigBean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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
 * Eagerly created singleton whose connection settings, pool and dev data are plain instance
 * fields, so every caller of getInstance shares whatever the last init call stored.
 */
public class MxsClient {
    private static Logger logger = LoggerFactory.getLogger(MxsClient.class);

    /**
     * Stored by init only after the host and port pass the Utils checks; a rejected init leaves
     * the previous values in place.
     */
    private String thriftHost;
    private int thriftPort;
    /**
     * Passed through unchanged to RpcStubMxsFactory; this class never interprets it.
     */
    private int thriftMode;
    /**
     * Chooses between the pooled Thrift path and the local JSON answers in every method that
     * checks it; getSubscribeAccounts, getSubscribeDevices and checkIsSetDisturb do not check it.
     */
    private boolean devMode;

    /**
     * Relative paths, so FileInputStream resolves them against the process working directory.
     */
    private static final String ACCOUNT_FILE_PATH = "conf/account.json";
    private static final String GROUP_FILE_PATH = "conf/group.json";

    /**
     * Both stay null until a non-dev init; in devMode they are never built.
     */
    private RpcStubMxsFactory rpcfactory = null;
    private RpcStubPool<RpcClientInfo<MXServer.Client>> rpcstubpool = null;

    private MxsClient() {
    }

    /**
     * Created at class load, so getInstance never returns null, but the instance is unusable for
     * remote calls until init succeeds.
     */
    private static MxsClient mxsInstance = new MxsClient();

    public static MxsClient getInstance() {
        return mxsInstance;
    }

    private String getClassName() {
        return MxsClient.class.getSimpleName();
    }

    /**
     * Returns false either when the host or port check fails, before any field is written, or when
     * the pool fails to initialise, after the settings, factory and pool references are already
     * stored. timeout and config are used only when devMode is false.
     */
    public boolean init(long logIndex, String thriftHost, int thriftPort, int thriftMode, int timeout, RpcStubPoolConfig config,boolean devMode) {

        String logFlag = getClassName() + ".init";

        logger.info("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", logIndex, logFlag, thriftHost, thriftPort, thriftMode);

        // Both checks must pass; for example a valid host with a port that Utils.checkPort rejects
        // returns false here without touching the existing settings.
        if(!(Utils.checkPort(thriftPort) && Utils.checkString(thriftHost))){
            logger.error("[lid:{}][{}] parameter error!host:{}, port:{}", logIndex, logFlag, thriftHost, thriftPort);
            return false;
        }
        this.thriftHost = thriftHost;
        this.thriftPort = thriftPort;
        this.thriftMode = thriftMode;
        this.devMode = devMode;

        if (!devMode) {
            rpcfactory = new RpcStubMxsFactory(logIndex, this.thriftHost, this.thriftPort, this.thriftMode, timeout);
            rpcstubpool = new RpcStubPool<>();

            // The new pool replaces any pool from an earlier init, so a second successful init
            // redirects all later calls for every user of the singleton.
            if (!rpcstubpool.init(logIndex, config, rpcfactory)) {
                logger.warn("[lid:{}][{}] rpcpool init failed!", logIndex, logFlag);
                return false;
            }
            logger.info("[lid:{}][{}] MxsClient init success!", logIndex, logFlag);

        } else {
            // readFile does not throw on a missing or unreadable file; it logs and returns
            // whatever text it managed to read, so the dev branches later see that content.
            accountJson = readFile(logIndex, ACCOUNT_FILE_PATH);
            groupJson = readFile(logIndex, GROUP_FILE_PATH);
        }

        return true;
    }

    /**
     * Returns null when the pool cannot supply a connection, or was never built (devMode). A
     * non-null result must go back through returnResource after a good call, or
     * returnBrokenResource after a TException.
     */
    public RpcClientInfo<MXServer.Client> getServiceClient(long logIndex) {
        // Every remote method in this class goes through here, so a null from this method is what
        // turns into their null or false result.
        String logFlag = getClassName() + ".getServiceClient";
        RpcClientInfo<MXServer.Client> rpcconnect = null;
        try {
            rpcconnect = rpcstubpool.getResource(logIndex);
            return rpcconnect;
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex , logFlag, e);
            // The check matters when init never built the pool, since getResource on a null pool
            // is the likely source of the exception caught above.
            if (rpcstubpool != null) {
                rpcstubpool.returnBrokenResource(logIndex, rpcconnect);
            }
            return null; // 失败后自行处理，比如再次调用
        }
    }

    /**
     * Returns the server's device list for one account, or null when the account is blank, no
     * client is available, or the call throws TException. In devMode it reads accountJson instead
     * and is also the per-member lookup used by the dev branches of the three group methods.
     */
    public List<DeviceInfo> getDeviceListByAccount(long logIndex, String caller, String account){
        String logFlag = getClassName() + ".getDeviceListByAccount";
        logger.debug("[lid:{}][{}] account:{}", logIndex, logFlag, account);

        RpcClientInfo<MXServer.Client> ci = null;
        if (!Utils.checkString(account)) {
            logger.warn("[lid:{}][{}] account empty", logIndex, logFlag);
            return null;
        }

        if (devMode) {
            // The account file is expected to map each account to an object with a cardNo array;
            // for {"u1":{"cardNo":["c1","c2"]}} and account u1 the result is two DeviceInfo
            // entries built as (c1, 1) and (c2, 1).
            if (Utils.checkString(accountJson)) {
                JSONObject object = Utils.str2Json(logIndex, accountJson);
                JSONObject jsonAccount = object.getJSONObject(account);
                // fastjson's getJSONObject yields null for an absent key, so an unknown account
                // ends here with null rather than an empty list.
                if (null == jsonAccount) {
                    logger.info("[lid:{}][{}] account error, account:{}", logIndex, logFlag, account);
                    return null;
                }
                JSONArray devices = jsonAccount.getJSONArray("cardNo");
                // An account present without a cardNo array falls through to the null below, while
                // an empty cardNo array returns an empty but non-null list.
                if (null != devices) {
                    List<DeviceInfo> deviceInfos = new ArrayList<>();
                    for (int i = 0; i < devices.size(); i++) {
                        deviceInfos.add(new DeviceInfo(devices.getString(i), 1));
                    }
                    return deviceInfos;
                }
            }
            return null;
        }

        // Started only after the dev branch, so local lookups are never timed; the finally block
        // stops it on every remote exit, including the early null return below.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            List<DeviceInfo> deviceInfos = ci.getClient().getDeviceListByAccount(logIndex,caller, account);
            // The stub goes back to the pool only after the remote call completes, so the same
            // connection is never used by two callers at once through this class.
            rpcstubpool.returnResource(logIndex, ci);
            return deviceInfos;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            // A TException means the connection state is unknown, so the stub is reported through
            // returnBrokenResource instead of returnResource.
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * Asks the server about the receiver for a sender and receiver pair; both accounts must pass
     * Utils.checkString, while caller is passed through unchecked.
     */
    public GroupBean checkReceiverStatus(long logIndex,String caller,String fromAccount,String toAccount) {
        String logFlag = getClassName() + ".checkReceiverStatus";
        logger.debug("[lid:{}][{}] fromAccount:{}, toAccount:{}", logIndex, logFlag, fromAccount, toAccount);

        RpcClientInfo<MXServer.Client> ci = null;

        if (!(Utils.checkString(fromAccount) && Utils.checkString(toAccount))) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}", logIndex, logFlag, fromAccount, toAccount);
            return null;
        }

        if (devMode) {
            // In devMode every valid pair gets the same fixed bean with code 1 and no message or
            // members.
            return new GroupBean(1, null, null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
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
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * Validation uses StringUtils.isBlank, so null, empty and whitespace-only values for
     * fromAccount, toAccount or appId are all rejected; caller and ext are forwarded as given,
     * even when null.
     */
    public ResultBean checkSendPermission(long logIndex,String caller, String fromAccount, String toAccount, String appId, String ext) {
        String logFlag = getClassName() + ".checkSendPermission";
        logger.debug("[lid:{}][{}] caller:{}, fromAccount:{}, toAccount:{}, appId:{}, ext:{}", logIndex, logFlag, caller, fromAccount, toAccount, appId, ext);
        RpcClientInfo<MXServer.Client> ci = null;
        if (StringUtils.isBlank(fromAccount) || StringUtils.isBlank(toAccount) || StringUtils.isBlank(appId)) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}, appId:{}", logIndex, logFlag, fromAccount, toAccount, appId);
            return null;
        }

        if (devMode) {
            // devMode answers any valid request with code 1 and no message.
            return new ResultBean(1, null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);

        try {
            ci = getServiceClient(logIndex);

            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get mx client", logIndex, logFlag);
                return null;
            }

            ResultBean resultBean = ci.getClient().checkSendPermission(logIndex, caller, fromAccount, toAccount, appId, ext);

            rpcstubpool.returnResource(logIndex, ci);

            return resultBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened, detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * In devMode a group is built from group.json, which maps a group id to an array of account
     * names, and succeeds only if fromAccount ends up among the resolved members. On the remote
     * path the server's bean is returned unless it looks completely unset.
     */
    public GroupBean getGroupInfo(long logIndex, String caller, String fromAccount, String groupId) {
        String logFlag = getClassName() + ".getGroupInfo";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if (!(Utils.checkString(fromAccount) && Utils.checkString(groupId))) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);
            return null;
        }

        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            // A group id missing from the file leaves groupMembers null and goes straight to the
            // code 3 result below.
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (null != groupMembers) {
                // 16 is only the initial HashMap capacity; groups of any size are accepted.
                Map<String, List<DeviceInfo>> members = new HashMap<>(16);
                for (int i = 0; i < groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, caller, account);
                    // Accounts whose device lookup returns null are dropped. For group g1 =
                    // ["u1","u2"] with only u1 in the account file, members is {u1:[...]}, so
                    // fromAccount u1 yields code 1 and fromAccount u2 yields code 3.
                    if (Utils.checkString(account) && null != deviceInfos) {
                        members.put(account, deviceInfos);
                    }
                }
                if (!members.isEmpty() && members.containsKey(fromAccount)) {
                    return new GroupBean(1, null, members);
                }
            }
            return new GroupBean(3, null, null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            GroupBean groupBean = ci.getClient().getGroupInfo(logIndex,caller, fromAccount, groupId);
            // The stub is returned before the result is inspected, because the check below needs
            // no further use of the connection.
            rpcstubpool.returnResource(logIndex, ci);
            // A bean with code 0 and both members and message null is treated as an empty answer
            // and turned into null; any other combination, including code 0 with members, is
            // passed through.
            if (groupBean.code == 0 && groupBean.members == null && groupBean.message == null) {
                logger.warn("[lid:{}][{}] groupInfo empty", logIndex, logFlag);
                return null;
            }
            return groupBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * Returns the group's member accounts and their card ids, but only when fromAccount belongs to
     * the group. The remote path calls getGroupInfoByGroupIdHaveAccount and returns the server's
     * GroupInfo for SUCCESS, ACCOUNT_NOT_IN_GROUP and NO_CONTENT, and null for every other code.
     */
    public GroupInfo getGroupInfoAndVerifyAccount(long logIndex, String caller, String fromAccount, String groupId) {
        String logFlag = getClassName() + ".getGroupInfoAndVerifyAccount";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if (!(Utils.checkString(fromAccount) && Utils.checkString(groupId))) {
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);
            return null;
        }

        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (null != groupMembers) {
                // Two flat lists are built: accounts keeps each resolved member once per entry in
                // the file, and devices collects every card id of those members in the same order.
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
                // Both lists must be non-empty. If every member has an empty cardNo array,
                // accounts fills but devices stays empty, so the result is the group-missing
                // answer below rather than a membership check.
                if (!accounts.isEmpty() && !devices.isEmpty()) {
                    if(accounts.contains(fromAccount)){
                        return new GroupInfo(ReturnValues.SUCCESS,"success",accounts,devices, null);
                    }else {
                        return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "成员不在群中", null,null, null);
                    }

                }
            }
            return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "群已不存在",null,null, null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try {
            ci = getServiceClient(logIndex);

            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS client", logIndex, logFlag);
                return null;
            }

            // The remote call receives fromAccount, so the membership verification is done on the
            // server side for this path.
            GroupInfo groupInfo = ci.getClient().getGroupInfoByGroupIdHaveAccount(logIndex, caller, fromAccount, groupId);

            rpcstubpool.returnResource(logIndex, ci);

            // groupInfo is read without a null check, and only the three codes returning here
            // reach the caller; INNER_ERROR and PARAMETER_ERROR are logged and fall through, and
            // any code not listed falls through silently.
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
            return null;
        } finally {
            mTimer.stop();
        }
        // Reached after the try block for the logged error codes and for unrecognised codes; the
        // finally block has already stopped the timer by then.
        return null;
    }

    /**
     * Fetches a group by id without any sender, so neither path checks membership. In devMode a
     * known group id always gives code 1, even when no member resolves and the map is empty, and
     * an unknown id gives null.
     */
    public GroupBean getGroupInfoBySys(long logIndex, String caller, String groupId) {
        String logFlag = getClassName() + ".getGroupInfoBySys";
        logger.debug("[lid:{}][{}] groupId:{}", logIndex, logFlag, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if (!Utils.checkString(groupId)) {
            logger.warn("[lid:{}][{}] parameter error, groupId:{}", logIndex, logFlag, groupId);
            return null;
        }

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
                return new GroupBean(1, null, members);
            }
            return null;
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            GroupBean groupBean = ci.getClient().getGroupInfoBySys(logIndex,caller, groupId);
            rpcstubpool.returnResource(logIndex, ci);
            return groupBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * No argument is validated; caller, account and cardId go to the server as given.
     */
    public RoamingConfigBean getRoamingConfig(long logIndex,String caller, String account, String cardId) {
        String logFlag = getClassName() + ".getRoamingConfig";
        logger.debug("[lid:{}][{}] account:{}, cardId:{}", logIndex, logFlag, account, cardId);

        RpcClientInfo<MXServer.Client> ci = null;
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);

        if (devMode) {
            // devMode always yields null, which callers cannot tell apart from a failed remote
            // call.
            return null;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            RoamingConfigBean roamingConfigBean = ci.getClient().getRoamingConfig(logIndex,caller, account, cardId);
            rpcstubpool.returnResource(logIndex, ci);
            return roamingConfigBean;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * Round-trips srcStr through the server; devMode returns srcStr itself without any connection.
     */
    public String echo(long logIndex, String caller, String srcStr) {
        String logFlag = getClassName() + ".echo";
        logger.debug("[lid:{}][{}] srcStr:{}", logIndex, logFlag, srcStr);

        RpcClientInfo<MXServer.Client> ci = null;
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);

        if (devMode) {
            return srcStr;
        }

        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
           // A null result from the server call is returned as is, so null from this method can
           // come from the server or from a failure.
           String res = ci.getClient().echo(logIndex,caller, srcStr);
            rpcstubpool.returnResource(logIndex, ci);
            return res;
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }
    }

    /**
     * for test
     */
    private String accountJson;
    /**
     * Holds the raw text of conf/group.json, as accountJson does for conf/account.json; both are
     * set only by a dev init, stay null otherwise, and are parsed again on every dev lookup
     * instead of being cached as JSON objects.
     */
    private String groupJson;

    /**
     * Reads the whole file as text with the platform default charset, because InputStreamReader is
     * given none. On error it logs and returns what was read so far, which is empty when the file
     * cannot be opened.
     */
    private String readFile(long logIndex, String path) {
        String logFlag = getClassName() + ".readFile";
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators, so a newline is appended after every line,
                // including the last; a file containing a and b on two lines comes back as a,
                // newline, b, newline, and CRLF endings are normalised to LF.
                sb.append(line).append('\n');
            }
        } catch (FileNotFoundException e) {
            logger.warn("[lid:{}][{}] can not find file! detail:\n {}", logIndex, logFlag, e);
        } catch (IOException e) {
            logger.warn("[lid:{}][{}] read file exception! detail:\n {}", logIndex, logFlag, e);
        } finally {
            // The reader is closed in finally whether or not reading failed; a failure to close is
            // only logged.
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
     * 获取订阅号关注人列表</br>
     * @param logIndex 日志索引
     * @param caller 调用方名称
     * @param appId 应用id
     * @param subscribeId 订阅号Id
     * @param start 偏移
     * @param endValue 条数
     */
    public ResLongListStr getSubscribeAccounts(long logIndex,String caller,String appId,String subscribeId,int start,int endValue,String ext){
        // No devMode branch, so in devMode the pool is null, getServiceClient returns null and
        // this method returns null. start and endValue are forwarded without range checks, and
        // caller and ext may be null.
        String logFlag = this.getClassName() +".getSubscribeAccounts";
        logger.info("[lid:{}][{}] get subscribe accounts", logIndex, logFlag);
        RpcClientInfo<MXServer.Client> ci = null;
        if(StringUtils.isBlank(appId)||StringUtils.isBlank(subscribeId)){
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try{
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            ResLongListStr res = ci.getClient().getSubscribeAccounts(logIndex, caller, appId, subscribeId,start,endValue,ext);
            rpcstubpool.returnResource(logIndex, ci);
            return res;
        }catch (TException e){
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        }finally {
            mTimer.stop();
        }

    }

    /**
     * 获取订阅号关注人id和设备号</br>
     * @param logIndex 日志索引
     * caller 调用方名称
     * @param appId 应用id
     * @param subscribeId 订阅号Id
     * @param start 偏移
     * @param endValue 条数
     */
    public ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext){
        // Same flow and checks as getSubscribeAccounts, differing only in the server method
        // called; it also returns null in devMode because no pool exists.
        String logFlag = this.getClassName() +".getSubscribeDevices";
        logger.info("[lid:{}][{}] get subscribe devices", logIndex, logFlag);
        RpcClientInfo<MXServer.Client> ci = null;
        if(StringUtils.isBlank(appId)||StringUtils.isBlank(subscribeId)){
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try{
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }
            ResLongListStr res = ci.getClient().getSubscribeDevices(logIndex, caller, appId, subscribeId,start,endValue,ext);
            rpcstubpool.returnResource(logIndex, ci);
            return res;
        }catch (TException e){
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        }finally {
            mTimer.stop();
        }
    }

    /**
     * 检查是否设置app免打扰</br>
     * @param logIndex 日志索引
     * @param caller 调用方名称
     * @param account 用户id
     * @param sessionId 会话id 如单聊时为另一个用户id，群聊时为群聊id
     * @param sessionType 会话类型
     */
    public boolean checkIsSetDisturb(long logIndex, String caller, String account, String sessionId, int sessionType){
        // false covers four outcomes: a blank account or sessionId, no available client, a
        // TException, or the server reporting false, so callers cannot tell a failure from the
        // setting being off. sessionType is forwarded unchecked, and there is no devMode branch,
        // so devMode always yields false.
        String logFlag = this.getClassName() +".checkIsSetDisturb";
        logger.info("[lid:{}][{}] checkIsSetDisturb", logIndex, logFlag);
        RpcClientInfo<MXServer.Client> ci = null;
        if(StringUtils.isBlank(account)||StringUtils.isBlank(sessionId)){
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return false;
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class,logFlag);
        try{
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return false;
            }
            boolean res = ci.getClient().checkIsSetDisturb(logIndex, caller, account, sessionId, sessionType);
            rpcstubpool.returnResource(logIndex, ci);
            return res;
        }catch (TException e){
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return false;
        }finally {
            mTimer.stop();
        }

    }

}
