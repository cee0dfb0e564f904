/*
 * Checked exception whose message ApiCallBack.onError passes unchanged to onFail.
 */
package net.dorlevik.etrip.http;

public class ApiException extends Exception {
    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
