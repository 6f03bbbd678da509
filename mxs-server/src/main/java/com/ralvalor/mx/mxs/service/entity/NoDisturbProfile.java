/*
 * Holds one no-disturb setting as a table row with four stored fields and a key. The Redis and
 * SSDB providers build these objects from hash fields and never call setId, so id stays 0 in what
 * they return.
 */
package com.ralvalor.mx.mxs.service.entity;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * One no-disturb setting per account, session and session type. The providers fill time with the
 * millisecond value passed to UpdateNoDisturbProfile.
 */
@Table("no_disturb_profile")
@Comment("免打扰配置数据")
public class NoDisturbProfile {
    /**
     * Primary key n_id. The SQL provider updates and deletes a fetched row through this value.
     */
    @Id
    @Column("n_id")
    @Comment("主键")
    private long id;

    @Column("c_account")
    @ColDefine(width = 32, notNull = true)
    @Comment("安通帐号")
    private String account;

    /**
     * The column comment gives this value's meaning. When SessionType is 1 it holds the other
     * party's account, and when SessionType is 2 it holds the group ID. It is limited to 32
     * characters.
     */
    @Column("c_session_id")
    @ColDefine(width = 32, notNull = true)
    @Comment("会话标识，如果会话类型为1，则会话标识为对方安通帐号；如果会话类型为2， 则会话标识为群组ID")
    private String SessionID;

    /**
     * The value is 1 for a one-to-one session and 2 for a group session. The providers append it
     * to SessionID after ":" to form the hash field, so session "g1" with type 2 is stored as
     * "g1:2".
     */
    @Column("n_session_type")
    @ColDefine(width = 4, notNull = true)
    @Comment("会话类型，1-单人会话，2-群组会话")
    private int SessionType;

    /**
     * The column is declared 64 wide and not null.
     */
    @Column("n_time")
    @ColDefine(width = 64, notNull = true)
    @Comment("更新时长，毫秒值")
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        this.SessionID = sessionID;
    }

    public int getSessionType() {
        return SessionType;
    }

    public void setSessionType(int sessionType) {
        this.SessionType = sessionType;
    }

    @Override
    public String toString() {
        return "NoDisturbProfile{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", SessonID='" + SessionID + '\'' +
                ", SessionType=" + SessionType +
                ", time=" + time +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
