/*
 * Keeps roaming and no-disturb settings in relational tables through the Dao named profileDao.
 * Each update method first reads the current row with its matching get method, then either inserts
 * a new row or updates the loaded one. Every DAO failure is rethrown as a plain Exception that
 * carries a Chinese prefix and the cause's message. The pinned-session methods do nothing, and
 * GetTopProfile returns null.
 */
package com.ralvalor.mx.mxs.service.provider;

import com.ralvalor.mx.mxs.service.ProfileService;
import com.ralvalor.mx.mxs.service.entity.NoDisturbProfile;
import com.ralvalor.mx.mxs.service.entity.RoamingProfile;
import com.ralvalor.platform.microservice.db.Dao;

import java.util.List;

import org.nutz.dao.Cnd;

public class ProfileServiceSqlProvider implements ProfileService {
    public static final String DS_NAME = "profileDao";
    private static Dao ProfileDAO;

    static {
        // Runs when the class loads, before any constructor, so ProfileDAO is bound before the
        // tables are created.
        ProfileDAO = Dao.use(DS_NAME);
    }

    public ProfileServiceSqlProvider() {
        // Passing false keeps existing tables and their rows; only missing tables are created.
        ProfileDAO.create(RoamingProfile.class, false);
        ProfileDAO.create(NoDisturbProfile.class, false);
    }

    @Override
    public void UpdateRoamingProfile(String account, String cardid, int status, long time) throws Exception {


        // The lookup runs outside the try, so an exception it throws passes through without a
        // second wrapper.
        RoamingProfile profile = GetRoamingProfile(account, cardid);
        try {
            if (profile == null) {
                profile = new RoamingProfile();
                profile.setAccount(account);
                profile.setCardid(cardid);
                profile.setStatus(status);
                profile.setTime(time);
                // A new row gets time_length 0, because no argument sets it.
                ProfileDAO.insert(profile);
            } else {
                profile.setAccount(account);
                profile.setCardid(cardid);
                profile.setStatus(status);
                profile.setTime(time);
                // Writes back to the loaded row's id, changing status and time; account and card
                // id are set to the values they already match.
                ProfileDAO.update(profile);
            }
        } catch (Throwable throwable) {
            // Only the cause's message is kept; its type and stack trace are lost.
            throw new Exception("漫游参数配置失败:" + throwable.getMessage());
        }
    }


    @Override
    public RoamingProfile GetRoamingProfile(String account, String cardid) throws Exception {
        RoamingProfile profile = null;
        try {
            // Matches on the c_account and c_cardid columns; if several rows match, the first one
            // returned is used.
            List<RoamingProfile> result = ProfileDAO.query(RoamingProfile.class, Cnd.where("c_account", "=", account).and("c_cardid", "=", cardid));
            if (result != null && result.size() > 0) {
                profile = result.get(0);
            }
        } catch (Throwable throwable) {
            throw new Exception("漫游参数获取失败:" + throwable.getMessage());
        }
        return profile;
    }

    @Override
    public void UpdateNoDisturbProfile(String account, String sessionId, int sessionType, long time) throws Exception {

        // Same read-then-insert-or-update pattern as UpdateRoamingProfile, keyed by account,
        // session id and session type.
        NoDisturbProfile profile = GetNoDisturbProfile(account, sessionId, sessionType);
        try {
            if (profile == null) {
                profile = new NoDisturbProfile();
                profile.setAccount(account);
                profile.setSessionID(sessionId);
                profile.setSessionType(sessionType);
                profile.setTime(time);
                ProfileDAO.insert(profile);
            } else {
                profile.setAccount(account);
                profile.setSessionID(sessionId);
                profile.setSessionType(sessionType);
                profile.setTime(time);
                ProfileDAO.update(profile);
            }
        } catch (Throwable throwable) {
            throw new Exception("免打扰参数配置失败:" + throwable.getMessage());
        }

    }

    @Override
    public void UpdateTopProfile(String account, String sessionId) throws Exception {

    }

    @Override
    public List<NoDisturbProfile> GetNoDisturbProfile(String account) throws Exception {
        List<NoDisturbProfile> result = null;
        try {
            // The query's list is returned as it comes back, instead of a list built here as in
            // the other providers.
            result = ProfileDAO.query(NoDisturbProfile.class, Cnd.where("c_account", "=", account));
        } catch (Throwable throwable) {
            throw new Exception("免打扰参数获取失败:" + throwable.getMessage());
        }
        return result;
    }

    @Override
    public NoDisturbProfile GetNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        NoDisturbProfile profile = null;
        try {
            // Filters on account, session id and session type; if several rows match, the first is
            // used.
            List<NoDisturbProfile> result = ProfileDAO.query(NoDisturbProfile.class, Cnd.where("c_account", "=", account).and("c_session_id", "=", sessionID).and("n_session_type", "=", sessionType));
            if (result != null && result.size() > 0) {
                profile = result.get(0);
            }
        } catch (Throwable throwable) {
            throw new Exception("免打扰参数获取失败:" + throwable.getMessage());
        }
        return profile;
    }

    @Override
    public List<String> GetTopProfile(String account) throws Exception {
        // No pinned list is kept in SQL; callers get null.
        return null;
    }

    @Override
    public void DeleteTopProfile(String account, String sessionID) throws Exception {

    }

    @Override
    public void DeleteNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception {
        NoDisturbProfile profile = null;
        try {
            // Loads the matching row first and deletes that entity; when no row matches, nothing
            // is deleted and no error is raised.
            List<NoDisturbProfile> result = ProfileDAO.query(NoDisturbProfile.class, Cnd.where("c_account", "=", account).and("c_session_id", "=", sessionID).and("n_session_type", "=", sessionType));
            if (result != null && result.size() > 0) {
                profile = result.get(0);
            }
            if (profile != null) {
                // When several rows match, only the first one is removed.
                ProfileDAO.delete(profile);
            }
        } catch (Throwable throwable) {
            throw new Exception("免打扰删除失败:" + throwable.getMessage());
        }
    }
}
