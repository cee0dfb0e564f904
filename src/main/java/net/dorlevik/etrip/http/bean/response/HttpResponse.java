package net.dorlevik.etrip.http.bean.response;

/**
 * The common part of every answer of the trip server: a result code and a message for the user.
 */
public class HttpResponse {

    /**
     * The call succeeded (ApiCallBack.SUCCESS_CODE).
     */
    public static final int SUCCESS = 0;
    /**
     * The session token is unknown or expired: the passenger must log in again.
     */
    public static final int TOKEN_INVALID = 2;

    /**
     * A primitive: an answer without code reads as SUCCESS, since both are 0.
     */
    private int code;
    /**
     * Meant for the user; may be null.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
