package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.thrift.datatype.ResListStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

/**
 * Callback for one asynchronous getGroupMembersByGroupId call; each outcome sends one frame tagged
 * with the request's seqid.
 */
class MXServer$AsyncProcessor$getGroupMembersByGroupId$1 implements AsyncMethodCallback<ResListStr> {
        final MXServer.AsyncProcessor.getGroupMembersByGroupId parent;
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        MXServer$AsyncProcessor$getGroupMembersByGroupId$1(MXServer.AsyncProcessor.getGroupMembersByGroupId parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
            this.parent = parent;
            this.fcall = fcall;
            buffer = fb;
            this.seqid = seqid;
        }

        @Override
        public void onComplete(ResListStr o) {
            MXServer.getGroupMembersByGroupId_result result = new MXServer.getGroupMembersByGroupId_result();
            result.success = o;
            try {
                // Message type 2 is Thrift REPLY; the seqid must match the incoming call.
                fcall.sendResponse(buffer, result, (byte) 2, seqid);
                return;
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                // A failed write closes the connection, so the client gets no reply.
                buffer.close();
                return;
            }
        }

        public void onError(Exception e) {
            byte msgType = 2;
            new MXServer.getGroupMembersByGroupId_result();
            msgType = 3;
            // Sent as EXCEPTION (3) with INTERNAL_ERROR (6); the client sees only the error
            // message.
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
