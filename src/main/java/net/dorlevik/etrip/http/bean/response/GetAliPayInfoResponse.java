package net.dorlevik.etrip.http.bean.response;

/**
 * The signed order string that the Alipay SDK pays.
 */
public class GetAliPayInfoResponse extends HttpResponse {
    /**
     * Has no setter, so only reflection, as in JSON parsing, fills it.
     */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
