package net.dorlevik.etrip.http.bean.response;

/**
 * A platform user bound to a mobile: answered like a login.
 */
public class BindMobileResponse extends CustomerLoginResponse {

}
