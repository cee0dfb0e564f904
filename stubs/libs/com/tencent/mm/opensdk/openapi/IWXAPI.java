// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (billing).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    /**
     * Hands a request to the WeChat app; false when it was not handed on.
     */
    boolean sendReq(PayReq req);
}
