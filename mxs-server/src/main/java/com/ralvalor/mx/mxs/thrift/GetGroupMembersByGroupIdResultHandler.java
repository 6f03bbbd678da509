/*
 * Sends the result of an asynchronous getGroupMembersByGroupId call back to the client that made
 * it. Each instance is bound to one call through the function, frame buffer and sequence id given
 * to its constructor. A ResListStr passed to onComplete is placed in the generated result struct's
 * success field and written as a REPLY. An exception passed to onError becomes a
 * TApplicationException written as an EXCEPTION message. A failed write in either path is logged
 * and ends with the buffer closed.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.thrift.datatype.ResListStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class GetGroupMembersByGroupIdResultHandler implements AsyncMethodCallback<ResListStr> {
        final MXServer.AsyncProcessor.getGroupMembersByGroupId parent;
        private final AsyncProcessFunction fcall;
        private final AbstractNonblockingServer.AsyncFrameBuffer buffer;
        private final int seqid;

        GetGroupMembersByGroupIdResultHandler(MXServer.AsyncProcessor.getGroupMembersByGroupId parent, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
            this.parent = parent;
            this.fcall = fcall;
            buffer = fb;
            this.seqid = seqid;
        }

        @Override
        public void onComplete(ResListStr o) {
            MXServer.getGroupMembersByGroupId_result result = new MXServer.getGroupMembersByGroupId_result();
            // Only success is set, so the client reads this as a normal return value.
            result.success = o;
            try {
                // The seqid must match the incoming call.
                fcall.sendResponse(buffer, result, TMessageType.REPLY, seqid);
            } catch (Exception e) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
                buffer.close();
            }
        }

        public void onError(Exception e) {
            byte msgType = TMessageType.EXCEPTION;
            // Sent as an INTERNAL_ERROR; the client sees only the error message.
            TBase msg = (TBase)new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
            try {
                fcall.sendResponse(buffer, msg, msgType, seqid);
            } catch (Exception ex) {
                MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
                buffer.close();
            }
        }
    }
