/*
 * Immutable copy of a Builder's fields; unset ones stay null or zero, and toString prints all
 * four.
 */
package com.ralvalor.pushmanagerclient.start;

/**
 * Stand-in for the push manager's message: session id, content, send time and expiry.
 */
public class Message {

    private final String sid;
    private final String con;
    private final long st;
    private final long exp;

    public Message(Builder builder) {
        this.sid = builder.sid;
        this.con = builder.con;
        this.st = builder.st;
        this.exp = builder.exp;
    }

    @Override
    public String toString() {
        return "{sid=" + sid + ", con=" + con + ", st=" + st + ", exp=" + exp + "}";
    }

    public static class Builder {

        private String sid;
        private String con;
        private long st;
        private long exp;

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder con(String con) {
            this.con = con;
            return this;
        }

        public Builder st(long st) {
            this.st = st;
            return this;
        }

        public Builder exp(long exp) {
            this.exp = exp;
            return this;
        }
    }
}
