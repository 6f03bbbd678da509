package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

/**
 * Callback for one asynchronous checkReceiverStatus call; it writes exactly one reply frame for
 * the request's seqid.
 */
class MXServer$AsyncProcessor$checkReceiverStatus$1 implements AsyncMethodCallback<GroupBean> {
        final MXServer.AsyncProcessor.checkReceiverStatus parent;
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        MXServer$AsyncProcessor$checkReceiverStatus$1(MXServer.AsyncProcessor.checkReceiverStatus parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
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
                // Type 2 is Thrift REPLY; echoing seqid lets the client match reply to request.
                fcall.sendResponse(buffer, result, (byte) 2, seqid);
                return;
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                // If the reply cannot be written, the connection is closed.
                buffer.close();
                return;
            }
        }

        public void onError(Exception e) {
            byte msgType = 2;
            new MXServer.checkReceiverStatus_result();
            msgType = 3;
            // Type 3 is EXCEPTION, code 6 INTERNAL_ERROR; the client receives only the handler
            // exception's message text.
            TBase msg = (TBase)new TApplicationException(6, e.getMessage());
            try {
                fcall.sendResponse(buffer, msg, msgType, seqid);
                return;
            } catch (Exception ex) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
                buffer.close();
                return;
            }
        }
    }
