package net.dorlevik.etrip.http.bean.response;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * The pay request that the WeChat SDK hands to the WeChat app.
 */
public class GetWeixinPayInfoResponse extends HttpResponse {
    /**
     * Has no setter, so only reflection, as in JSON parsing, fills it.
     */
    private PayReq payReq;

    public PayReq getPayReq() {
        return payReq;
    }
}
