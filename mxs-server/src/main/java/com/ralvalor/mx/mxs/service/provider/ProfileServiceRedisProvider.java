/*
 * Stores profile settings in Redis under keys that begin with "mxs:". These are a roaming hash per
 * account and card, a no-disturb hash per account whose field names join session id and type, and
 * a per-account list of pinned ("top") sessions. init must run before any instance method, because
 * all instances share the static client it creates. Reads turn stored strings back into
 * RoamingProfile and NoDisturbProfile objects, and return null when a single entry is absent.
 */
package com.ralvalor.mx.mxs.service.provider;

import com.ralvalor.mx.mxs.common.DefaultValues;
import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.service.ProfileService;
import com.ralvalor.mx.mxs.service.entity.NoDisturbProfile;
import com.ralvalor.mx.mxs.service.entity.RoamingProfile;
import com.ralvalor.platform.redis.core.RedisClient;
import com.ralvalor.platform.redis.core.RedisClientConfig;
import com.ralvalor.platform.redis.core.RedisClientFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileServiceRedisProvider implements ProfileService {

    /**
     * Separator used both to build keys and to pack session id and type into no-disturb field
     * names, which Convert splits apart again.
     */
    public static final String Segment = ":";
    private static Logger logger = LoggerFactory.getLogger(ProfileServiceRedisProvider.class);
    /**
     * Shared by every instance; null until init runs.
     */
    protected static RedisClient ProfileClient;
    private static final String prefix = "mxs:";
    private static final String postfixNoDisturb = ":noDisturb";
    private static final String postfixTop = ":top";

    public static void init(Config config) throws Exception {

        RedisClientConfig ProfileConfig = new RedisClientConfig();
        ProfileConfig.setHost(config.getString("profile.redis.host"));
        logger.info("profile.redis.host ==> [" + config.getString("profile.redis.host") + "]");
        ProfileConfig.setPort(config.getInt("profile.redis.port"));
        logger.info("profile.redis.port ==> [" + config.getInt("profile.redis.port") + "]");
        ProfileConfig.setMaxIdle(config.getString("profile.redis.maxIdle"));
        logger.info("profile.redis.maxIdle ==> [" + config.getString("profile.redis.maxIdle") + "]");
        ProfileConfig.setMaxTotal(config.getString("profile.redis.maxTotal"));
        logger.info("profile.redis.maxTotal ==> [" + config.getString("profile.redis.maxTotal") + "]");
        // The client is built from the host, port and pool limits read above.
        ProfileClient = RedisClientFactory.getClient(ProfileConfig);
    }

    @Override
    public void UpdateRoamingProfile(String account, String cardid, int status, long time) throws Exception {

        // hmset writes both fields in one call, replacing any earlier status and time stored under
        // this account and card.
        ProfileClient.hmset(getRoamingKey(account, cardid), wrapRoamingMap(status, time));
    }


    private Map<String, String> wrapRoamingMap(int status, long time) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", String.valueOf(status));
        map.put("time", String.valueOf(time));
        return map;
    }

    /**
     * Example: account "a1" and card "c9" give key "mxs:a1:c9".
     */
    private String getRoamingKey(String account, String cardid) {
        return new StringBuilder().append(prefix).append(account).append(Segment).append(cardid).toString();
    }

    @Override
    public RoamingProfile GetRoamingProfile(String account, String cardid) throws Exception {

        RoamingProfile roam = new RoamingProfile();
        roam.setAccount(account);
        roam.setCardid(cardid);
        // hmget returns values in the order the fields are requested: index 0 is status and index
        // 1 is time. Nulls mean no profile is stored, and the method then returns null.
        List<String> re = ProfileClient.hmget(getRoamingKey(account, cardid), new String[]{"status", "time"});
        if (re.get(0) == null || re.get(1) == null) {
            return null;
        }
        // Integer.valueOf and Long.valueOf throw NumberFormatException if the stored text is not a
        // number.
        roam.setStatus(Integer.valueOf(re.get(0)));
        roam.setTime(Long.valueOf(re.get(1)));
        return roam;
    }

    @Override
    public void UpdateNoDisturbProfile(String account, String sessionId, int sessionType, long time) throws Exception {

        // Adds or overwrites this session's field in the account's hash; settings for other
        // sessions are kept.
        ProfileClient.hmset(getNoDisturbKey(account), wrapNoDisturbMap(sessionId, sessionType, time));


    }

    @Override
    public void UpdateTopProfile(String account, String sessionId) throws Exception {


        // Reads the pinned list between the DefaultValues range bounds so a session already in it
        // is not pushed twice.
        List<String> list = ProfileClient.lrange(getTopKey(account), DefaultValues.SET_RANGE_START, DefaultValues.SET_RANGE_END);

        //如果置顶列表已经包含该会话则不再插入
        if (list != null && list.contains(sessionId)) {
            return;
        }
        // lpush puts the session at the head of the account's pinned list.
        ProfileClient.lpush(getTopKey(account), sessionId);

    }


    private Map<String, String> wrapNoDisturbMap(String sessionId, int sessionType, long time) {
        Map<String, String> map = new HashMap<String, String>();
        // One field per session: the name is "sessionId:type" and the value is the time as a
        // decimal string.
        map.put(wrapSession(sessionId, sessionType), String.valueOf(time));
        return map;
    }

    private String wrapSession(String sessionId, int sessionType) {
        // String.valueOf turns a null id into "null". Example: session "g7" with type 2 gives
        // "g7:2".
        return new StringBuilder(String.valueOf(sessionId)).append(Segment).append(sessionType).toString();
    }

    /**
     * Example: account "a1" gives "mxs:a1:noDisturb".
     */
    private String getNoDisturbKey(String account) {
        return new StringBuilder().append(prefix).append(account).append(postfixNoDisturb).toString();
    }

    /**
     * Example: account "a1" gives "mxs:a1:top".
     */
    private String getTopKey(String account) {
        return new StringBuilder().append(prefix).append(account).append(postfixTop).toString();
    }


    @Override
    public List<NoDisturbProfile> GetNoDisturbProfile(String account) throws Exception {
        // hgetAll returns every session field in the account's no-disturb hash.
        Map<String, String> map = ProfileClient.hgetAll(getNoDisturbKey(account));

        return Convert(account, map);
    }

    private List<NoDisturbProfile> Convert(String account, Map<String, String> map) {
        List<NoDisturbProfile> list = new ArrayList<NoDisturbProfile>();
        // A null or empty map yields an empty list, not null.
        if (map == null || map.size() <= 0) {
            return list;
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            NoDisturbProfile no = new NoDisturbProfile();
            no.setAccount(account);
            // Field "g7:2" splits into id "g7" and type 2; a field name with no ':' throws
            // ArrayIndexOutOfBoundsException at index 1.
            no.setSessionID(en.getKey().split(Segment)[0]);
            no.setSessionType(Integer.valueOf(en.getKey().split(Segment)[1]));
            no.setTime(Long.valueOf(en.getValue()));
            list.add(no);
        }
        return list;
    }

    @Override
    public NoDisturbProfile GetNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        // Fetches only this session's field; a null reply means no setting is stored, and the
        // method returns null.
        String time = ProfileClient.hget(getNoDisturbKey(account), wrapSession(sessionID, sessionType));
        if (time != null) {
            NoDisturbProfile no = new NoDisturbProfile();
            no.setAccount(account);
            no.setSessionID(sessionID);
            no.setSessionType(sessionType);
            no.setTime(Long.valueOf(time));
            return no;
        }
        return null;
    }

    @Override
    public List<String> GetTopProfile(String account) throws Exception {
        return ProfileClient.lrange(getTopKey(account), DefaultValues.SET_RANGE_START, DefaultValues.SET_RANGE_END);
    }

    @Override
    public void DeleteTopProfile(String account, String sessionID) throws Exception {
        // Removes the session from the account's pinned list.
        ProfileClient.lremOne(getTopKey(account), sessionID);
    }


    @Override
    public void DeleteNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        // Deletes only this session's field and leaves the other sessions in the hash.
        ProfileClient.hdel(getNoDisturbKey(account), wrapSession(sessionID, sessionType));
    }


}
