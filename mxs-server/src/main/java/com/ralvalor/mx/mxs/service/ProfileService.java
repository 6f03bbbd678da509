/*
 * Declares how per-account profiles are stored: roaming state by account and card id, no-disturb
 * entries by session id and session type, and pinned session ids. Every method may throw, so the
 * caller decides how a provider failure is answered.
 */
package com.ralvalor.mx.mxs.service;

import com.ralvalor.mx.mxs.service.entity.NoDisturbProfile;
import com.ralvalor.mx.mxs.service.entity.RoamingProfile;

import java.util.List;

/**
 * Roaming, no-disturb and pinned-session ("top") profiles, kept by one of the providers.
 */
public interface ProfileService {

    void UpdateRoamingProfile(String account, String cardid, int status, long time) throws Exception;

    RoamingProfile GetRoamingProfile(String account, String cardid) throws Exception;

    void UpdateNoDisturbProfile(String account, String sessionId, int sessionType, long time) throws Exception;

    void UpdateTopProfile(String account, String sessionId) throws Exception;

    List<NoDisturbProfile> GetNoDisturbProfile(String account) throws Exception;

    /**
     * Picks one session's no-disturb entry; the overload above returns all of the account's
     * entries.
     */
    NoDisturbProfile GetNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception;

    List<String> GetTopProfile(String account) throws Exception;

    void DeleteTopProfile(String account, String sessionID) throws Exception;

    void DeleteNoDisturbProfile(String account, String sessionID, int sessionType) throws Exception;
}
