package net.dorlevik.etrip.utils;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.vo.AddressDecoder;

/**
 * The server's pages: their URLs, and the app commands their links hold
 * (dorlevik://ShowOrderInfo?orderId=12).
 */
public class H5Util {

    /**
     * The page of the passenger's orders.
     */
    public static String getOrderListUrl() {
        // "{}" is sent encoded as %7B%7D. The sign part starts with &, so it follows jsonParam
        // directly.
        return Constants.SERVICE_URL + "GetOrderList.do?jsonParam=" + encode("{}") + getSign("{}");
    }

    /**
     * What follows a page's jsonParam: the session token, which tells the server whose page it is.
     */
    public static String getSign(String json) {
        // The token is read from the "cookie" preferences on every call, so a new login's token is
        // used at once.
        String token = CustomAppllication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE)
                .getString("token", "");
        return "&token=" + encode(token);
    }

    /**
     * Splits an app command link into its name and parameters.
     */
    public static AddressDecoder getOrderDetailUrl(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        // A link without a query gives an empty map. For a repeated name, only its first value is
        // kept, already decoded.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        AddressDecoder decoder = new AddressDecoder();
        decoder.setDoPre(uri.getHost());
        decoder.setParams(params);
        return decoder;
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the catch never runs. Spaces come out as +.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
