package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.thrift.datatype.ResMapStrStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

/**
 * Callback for one asynchronous sign call; it answers the request identified by seqid exactly
 * once.
 */
class MXServer$AsyncProcessor$sign$1 implements AsyncMethodCallback<ResMapStrStr> {
        final MXServer.AsyncProcessor.sign parent;
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        MXServer$AsyncProcessor$sign$1(MXServer.AsyncProcessor.sign parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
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
                // Type 2 is Thrift REPLY; the seqid pairs this answer with the call.
                fcall.sendResponse(buffer, result, (byte) 2, seqid);
                return;
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                // An unwritable reply leads to the connection being closed.
                buffer.close();
                return;
            }
        }

        public void onError(Exception e) {
            byte msgType = 2;
            new MXServer.sign_result();
            msgType = 3;
            // Handler failures go back as EXCEPTION (3), INTERNAL_ERROR (6), carrying only the
            // message text.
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
