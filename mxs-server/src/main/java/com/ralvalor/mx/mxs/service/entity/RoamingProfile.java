/*
 * Maps one row of the roaming_profile table through Nutz Dao annotations: a roaming setting for
 * one account and card id, with an open status, a duration in whole days and an update time in
 * milliseconds. The SQL provider loads, inserts and updates these rows by account and card id. The
 * Redis and SSDB providers build the object from their stored fields, setting account, cardid,
 * status and time but not id or time_length.
 */
package com.ralvalor.mx.mxs.service.entity;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

@Table("roaming_profile")
@Comment("漫游配置数据")
public class RoamingProfile {
    /**
     * Primary key; the SQL provider's update call writes back to the row whose id was loaded by
     * its query.
     */
    @Id
    @Column("n_id")
    @Comment("主键")
    private long id;

    @Column("c_account")
    @ColDefine(width = 32, notNull = true)
    @Comment("安通帐号")
    private String account;

    @Column("c_cardid")
    @ColDefine(width = 64, notNull = true)
    @Comment("芯片标识")
    private String cardid;

    @Column("n_status")
    @ColDefine(width = 4, notNull = true)
    @Comment("漫游开通状态")
    private int status;

    /**
     * None of the providers set this field, so new rows and objects built from Redis or SSDB hold
     * 0 here.
     */
    @Column("n_time_length")
    @ColDefine(width = 4, notNull = true)
    @Comment("漫游时长（以整数天为单位）")
    private int time_length;

    /**
     * Holds a millisecond value, which needs the full long range rather than an int.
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

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "RoamingProfile{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", cardid='" + cardid + '\'' +
                ", status=" + status +
                ", time_length=" + time_length +
                ", time=" + time +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
