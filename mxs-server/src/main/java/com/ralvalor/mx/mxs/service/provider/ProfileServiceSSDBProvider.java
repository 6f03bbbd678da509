/*
 * Stores roaming and no-disturb settings in SSDB hashes through the Nutz ssdb4j client. The
 * pinned-session methods do nothing here. init must run first, because every instance uses the
 * static pool it creates. Roaming data sits in hash "mxs:account:cardid" with fields status and
 * time. No-disturb data sits in hash "mxs:account", with one field per session named
 * "sessionId:type".
 */
package com.ralvalor.mx.mxs.service.provider;

import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.service.ProfileService;
import com.ralvalor.mx.mxs.service.entity.NoDisturbProfile;
import com.ralvalor.mx.mxs.service.entity.RoamingProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.nutz.ssdb4j.SSDBs;
import org.nutz.ssdb4j.spi.Response;
import org.nutz.ssdb4j.spi.SSDB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileServiceSSDBProvider implements ProfileService {

    public static final String Segment = ":";
    private static Logger logger = LoggerFactory.getLogger(ProfileServiceSSDBProvider.class);
    private static SSDB ssdb;
    private static final String prefix = "mxs:";

    public static void init(Config config) throws Exception {

        // Builds the shared pool from profile.ssdb.host and profile.ssdb.port.
        ssdb = SSDBs.pool(config.getString("profile.ssdb.host"), config.getInt("profile.ssdb.port"), 2000, null);

    }

    private String getRoamingKey(String account, String cardid) {
        return new StringBuilder().append(prefix).append(account).append(Segment).append(cardid).toString();
    }

    private String getNoDisturbKey(String account) {
        // Example: account "a1" gives key "mxs:a1", with no suffix, unlike the Redis provider.
        return new StringBuilder().append(prefix).append(account).toString();
    }

    @Override
    public void UpdateRoamingProfile(String account, String cardid, int status, long time) throws Exception {

        String key = getRoamingKey(account, cardid);
        // Status and time are written as two separate hash fields under the same key.
        ssdb.hset(key, "status", status);
        ssdb.hset(key, "time", time);
    }

    @Override
    public RoamingProfile GetRoamingProfile(String account, String cardid) throws Exception {

        RoamingProfile roam = null;
        String key = getRoamingKey(account, cardid);
        // The key and then both fields are checked, so a missing key or field gives null instead
        // of a half-filled object.
        if (ssdb.exists(key).ok()) {
            if (ssdb.hget(key, "status").ok() && ssdb.hget(key, "time").ok()) {
                roam = new RoamingProfile();
                roam.setAccount(account);
                roam.setCardid(cardid);
                // Each field is fetched again here, so one call makes up to five requests to the
                // server.
                roam.setStatus(ssdb.hget(key, "status").asInt());
                roam.setTime(ssdb.hget(key, "time").asLong());
            }
        }
        return roam;
    }

    @Override
    public void UpdateNoDisturbProfile(String account, String sessionId, int sessionType, long time) throws Exception {

        // Sets only this session's field; other sessions under the account are kept.
        ssdb.hset(getNoDisturbKey(account), wrapSession(sessionId, sessionType), time);
    }

    @Override
    public void UpdateTopProfile(String account, String sessionId) throws Exception {

    }

    private String wrapSession(String sessionId, int sessionType) {
        return new StringBuilder(String.valueOf(sessionId)).append(Segment).append(sessionType).toString();
    }


    @Override
    public List<NoDisturbProfile> GetNoDisturbProfile(String account) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("SSDB Key : {} ", getNoDisturbKey(account));
        }
        // mapString turns the hash reply into a map from field name to value for Convert.
        Map<String, String> map = ssdb.hgetall(getNoDisturbKey(account)).mapString();
        return Convert(account, map);
    }

    private List<NoDisturbProfile> Convert(String account, Map<String, String> map) {
        List<NoDisturbProfile> list = new ArrayList<NoDisturbProfile>();
        if (map == null || map.size() <= 0) {
            return list;
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = en.getKey();
            if (logger.isDebugEnabled()) {
                logger.debug("Key : {} ,value {}", key, en.getValue());
            }

            // A field without ':' is logged and skipped instead of failing the whole read.
            if (key.contains(Segment)) {
                NoDisturbProfile no = new NoDisturbProfile();
                no.setAccount(account);
                // Example: field "g7:2" gives id "g7" and type 2.
                no.setSessionID(en.getKey().split(Segment)[0]);
                no.setSessionType(Integer.valueOf(en.getKey().split(Segment)[1]));
                no.setTime(Long.valueOf(en.getValue()));
                list.add(no);
            } else {
                logger.error("NoDisturbProfile key not contains Segment ==> {}", key);
            }

        }
        return list;
    }

    @Override
    public NoDisturbProfile GetNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        // A not-found answer means no setting is stored, and the method then returns null.
        Response res = ssdb.hget(getNoDisturbKey(account), wrapSession(sessionID, sessionType));
        Long time = res.ok() ? res.asLong() : null;
        if (time != null) {
            NoDisturbProfile no = new NoDisturbProfile();
            no.setAccount(account);
            no.setSessionID(sessionID);
            no.setSessionType(sessionType);
            no.setTime(time);
            return no;
        }
        return null;
    }

    @Override
    public List<String> GetTopProfile(String account) throws Exception {
        // No pinned list is kept by this backend; callers get null, not an empty list.
        return null;
    }

    @Override
    public void DeleteTopProfile(String account, String sessionID) throws Exception {

    }


    @Override
    public void DeleteNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        // Removes only this session's field from the account's hash.
        ssdb.hdel(getNoDisturbKey(account), wrapSession(sessionID, sessionType));
    }

}
