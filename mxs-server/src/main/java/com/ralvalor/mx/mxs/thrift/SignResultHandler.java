/*
 * Completes an asynchronous sign call by writing its outcome to the caller's frame buffer as a
 * Thrift message. The handler holds the function, buffer and sequence id of that one call.
 * onComplete sends a ResMapStrStr wrapped in the generated result struct as a REPLY, and onError
 * sends a TApplicationException as an EXCEPTION message. When sendResponse throws in either
 * method, the error is logged and the buffer is closed rather than the write being retried.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.thrift.datatype.ResMapStrStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class SignResultHandler implements AsyncMethodCallback<ResMapStrStr> {
        final MXServer.AsyncProcessor.sign parent;
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        SignResultHandler(MXServer.AsyncProcessor.sign parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
            this.parent = parent;
            this.fcall = fcall;
            buffer = fb;
            this.seqid = seqid;
        }

        @Override
        public void onComplete(ResMapStrStr o) {
            MXServer.sign_result result = new MXServer.sign_result();
            result.success = o;
            try {
                // The seqid pairs this answer with the call.
                fcall.sendResponse(buffer, result, TMessageType.REPLY, seqid);
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                buffer.close();
            }
        }

        public void onError(Exception e) {
            // The EXCEPTION type makes the client decode the body as an application exception
            // rather than as a sign result.
            byte msgType = TMessageType.EXCEPTION;
            // Handler failures go back as an INTERNAL_ERROR carrying only the message text.
            TBase msg = (TBase)new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
            try {
                fcall.sendResponse(buffer, msg, msgType, seqid);
            } catch (Exception ex) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
                buffer.close();
            }
        }
    }
