/*
 * Tests the two plain server calls over the shared client: echo returns its text unchanged, and
 * requestCheck returns a ResultBean with no field set.
 */
package com.ralvalor.mx.mxs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerCallsTest {

    private static MXServer.Client client;

    @BeforeAll
    static void start() throws Exception {
        client = MxsTestEnv.start();
    }

    @Test
    void echoAnswersTheTextItGot() throws Exception {
        assertEquals("hello", client.echo(1, "me", "hello"));
    }

    @Test
    void requestCheckAnswersAnEmptyResultBean() throws Exception {
        // t1 maps to u1 in the ticket data, yet the answer still equals a new ResultBean with no
        // message set.
        ResultBean bean = client.requestCheck(2, "me", "t1", "atp");
        assertFalse(bean.isSetMessage());
        assertEquals(new ResultBean(), bean);
    }
}
