/*
 * Records a deadline for each pending request and, when polled, reports the overdue ones to a
 * handler. checkTimeouts drops entries whose message is no longer pending. For expired entries it
 * removes the message from ServiceMsgSender.sendingMsgMap before calling the handler.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reply deadlines. A message is pending while it is in ServiceMsgSender.sendingMsgMap;
 * adding it again replaces its deadline.
 */
class TimeoutManager {
    private final ConcurrentHashMap<ToServiceMsg, Long> deadlines = new ConcurrentHashMap<ToServiceMsg, Long>();

    void addTimeout(ToServiceMsg msg, long timeoutMs) {
        deadlines.put(msg, System.currentTimeMillis() + timeoutMs);
    }

    void checkTimeouts(ResponseHandler handler) {
        long now = System.currentTimeMillis();
        // Iterating a ConcurrentHashMap allows removal inside the loop and additions from other
        // threads.
        for (Map.Entry<ToServiceMsg, Long> entry : deadlines.entrySet()) {
            ToServiceMsg msg = entry.getKey();
            // This compares identity, so a newer message using the same seq does not keep an old
            // entry alive.
            if (ServiceMsgSender.sendingMsgMap.get(msg.getRequestSsoSeq()) != msg) {
                deadlines.remove(msg); // answered or given up
            } else if (now >= entry.getValue()) {
                deadlines.remove(msg);
                // The handler runs only if this call did the removal, so a reply arriving at the
                // same moment is not also reported as a timeout.
                if (ServiceMsgSender.removeSendingMsg(msg.getRequestSsoSeq()) != null) {
                    handler.onTimeout(msg);
                }
            }
        }
    }
}
