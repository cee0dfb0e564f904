// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.modelpay.PayReq (billing): the pay request's fields.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
