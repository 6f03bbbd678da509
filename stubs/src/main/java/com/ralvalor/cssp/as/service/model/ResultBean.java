package com.ralvalor.cssp.as.service.model;

/**
 * Stand-in for the ticket service's answer to a ticket check: a code and the ticket's account.
 */
public class ResultBean {

    public final int code;
    public final String account;

    public ResultBean(int code, String account) {
        this.code = code;
        this.account = account;
    }
}
