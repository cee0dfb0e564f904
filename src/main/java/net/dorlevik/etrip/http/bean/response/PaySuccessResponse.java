package net.dorlevik.etrip.http.bean.response;

/**
 * An answer with no payload beyond code and msg.
 */
public class PaySuccessResponse extends HttpResponse {
}
