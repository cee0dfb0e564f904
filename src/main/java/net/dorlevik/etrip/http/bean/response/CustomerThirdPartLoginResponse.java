/*
 * Extends the login answer with a platform sign-in's binding state. A client gets the same
 * profile, token and orders, plus whether a mobile is bound and the mobile and verify code held
 * with it.
 */
package net.dorlevik.etrip.http.bean.response;

/**
 * A platform sign-in; isBindMobile 1 when a mobile is bound.
 */
public class CustomerThirdPartLoginResponse extends CustomerLoginResponse {

    private int isBindMobile;
    private String mobile;
    private String verifyCode;

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
