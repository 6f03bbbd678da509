include "datatype.thrift"
include "mxsdatatype.thrift"

namespace java com.ralvalor.mx.mxs.thrift

service MXServer {
    list<mxsdatatype.DeviceInfo> getDeviceListByAccount(1: i64 logIndex, 2: string caller, 3: string account),
    mxsdatatype.GroupBean checkReceiverStatus(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string toAccount),
    mxsdatatype.ResultBean checkSendPermission(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string toAccount, 5: string appId, 6: string ext),
    mxsdatatype.GroupBean getGroupInfo(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string groupId),
    mxsdatatype.GroupBean getGroupInfoBySys(1: i64 logIndex, 2: string caller, 3: string groupId),
    mxsdatatype.GroupInfo getGroupInfoByGroupIdHaveAccount(1: i64 logIndex, 2: string caller, 3: string account, 4: string groupId),
    mxsdatatype.ResultBean requestCheck(1: i64 logIndex, 2: string caller, 3: string ticket, 4: string appId),
    mxsdatatype.RoamingConfigBean getRoamingConfig(1: i64 logIndex, 2: string caller, 3: string account, 4: string cardId),
    bool UpdateRoamingProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string cardId, 5: i32 status, 6: i64 time),
    bool UpdateNoDisturbProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: i32 sessionType, 6: i64 time),
    bool UpdateNoDisturbProfileExceptCardNo(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: i32 sessionType, 6: i64 time, 7: string cardNo),
    map<string, string> GetRoamingProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string cardId),
    list<map<string, string>> GetNoDisturbProfile(1: i64 logIndex, 2: string caller, 3: string account),
    bool DeleteNoDisturbProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: i32 sessionType, 6: i64 time),
    bool DeleteNoDisturbProfileExceptCardNo(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: i32 sessionType, 6: i64 time, 7: string cardNo),
    bool UpdateTopProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId),
    bool UpdateTopProfileExceptCardNo(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: string cardNo),
    list<string> GetTopProfile(1: i64 logIndex, 2: string caller, 3: string account),
    bool DeleteTopProfile(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId),
    bool DeleteTopProfileExceptCardNo(1: i64 logIndex, 2: string caller, 3: string account, 4: string sessionId, 5: string cardNo),
    bool save3rdPartPNToken(1: i64 logIndex, 2: string caller, 3: string account, 4: string type, 5: string pnToken, 6: string appid),
    string echo(1: i64 logIndex, 2: string caller, 3: string srcStr),
    datatype.ResLongListStr getSubscribeDevices(1: i64 logIndex, 2: string caller, 3: string appId, 4: string subscribeId, 5: i32 start, 6: i32 endValue, 7: string ext),
    datatype.ResLongListStr getSubscribeAccounts(1: i64 logIndex, 2: string caller, 3: string appId, 4: string subscribeId, 5: i32 start, 6: i32 endValue, 7: string ext),
    datatype.ResMapStrStr sign(1: i64 logIndex, 2: string caller, 3: string type, 4: string fileId, 5: string ext),
    datatype.ResListStr getGroupMembersByGroupId(1: i64 logIndex, 2: string caller, 3: string groupId)
}
