/*
 * Turns the outcome of one asynchronous checkReceiverStatus call into a Thrift message written
 * back on the caller's frame buffer. The constructor captures the function, buffer and sequence id
 * of that call. The async code then calls either onComplete with a GroupBean or onError with an
 * exception. onComplete wraps the value in the generated result struct and sends it as a REPLY,
 * while onError sends an EXCEPTION message instead. If the write itself throws, the failure is
 * logged and the buffer is closed.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class CheckReceiverStatusResultHandler implements AsyncMethodCallback<GroupBean> {
        final MXServer.AsyncProcessor.checkReceiverStatus parent;
        /**
         * Performs the serialization and write for both the reply and the error message.
         */
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        CheckReceiverStatusResultHandler(MXServer.AsyncProcessor.checkReceiverStatus parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
            this.parent = parent;
            this.fcall = fcall;
            buffer = fb;
            this.seqid = seqid;
        }

        @Override
        public void onComplete(GroupBean o) {
            MXServer.checkReceiverStatus_result result = new MXServer.checkReceiverStatus_result();
            result.success = o;
            try {
                // Echoing seqid lets the client match reply to request.
                fcall.sendResponse(buffer, result, TMessageType.REPLY, seqid);
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                buffer.close();
            }
        }

        public void onError(Exception e) {
            // The EXCEPTION type makes the client decode the body as an application exception, not
            // as a result struct.
            byte msgType = TMessageType.EXCEPTION;
            // The client receives an INTERNAL_ERROR with only the handler exception's message
            // text.
            TBase msg = (TBase)new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
            try {
                fcall.sendResponse(buffer, msg, msgType, seqid);
            } catch (Exception ex) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
                buffer.close();
            }
        }
    }
