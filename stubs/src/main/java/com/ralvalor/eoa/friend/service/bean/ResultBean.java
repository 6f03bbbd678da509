package com.ralvalor.eoa.friend.service.bean;

/**
 * Stand-in for the EOA friend service's answer: a code and a result (1 for friends).
 */
public class ResultBean {

    private final int code;
    private final int result;

    public ResultBean(int code, int result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public int getResult() {
        return result;
    }
}
