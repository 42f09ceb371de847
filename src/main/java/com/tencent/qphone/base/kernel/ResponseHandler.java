package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Told about a message whose reply did not come in time.
 */
interface ResponseHandler {

    /**
     * TimeoutManager calls this only after removing the message from the pending map.
     */
    void onTimeout(ToServiceMsg msg);
}
