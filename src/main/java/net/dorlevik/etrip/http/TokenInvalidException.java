/*
 * Checked exception that ApiCallBack.onError treats as an expired session, opening the re-login
 * dialog outside SplashActivity.
 */
package net.dorlevik.etrip.http;

public class TokenInvalidException extends Exception {
    public TokenInvalidException(String detailMessage) {
        super(detailMessage);
    }
}
