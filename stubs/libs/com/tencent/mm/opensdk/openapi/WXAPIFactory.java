// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (billing): there is no WeChat app, so no request is handed on and nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                // Always false here; the SDK hands requests on when WeChat is installed.
                return false;
            }
        };
    }
}
