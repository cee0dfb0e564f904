package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.utils.H5Util;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.FutureOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderActivityTest {

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            // The \A delimiter matches only at input start, so next returns the whole stream as
            // one token; an empty stream throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void listsTheOrdersOpensHeldOnesInTheAppOthersAsPagesAndWalksBack() throws Exception {
        AppStand.server();
        AppStand.login("13810100001");
        long held = Trips.order(Trips.token(), 1, OrderStatus.WAITINGCARS);
        long past = Trips.order(Trips.token(), 1, OrderStatus.CANCEL_CONFIRMED);
        // The app holds the order in progress, as its login brought it.
        CurrentOrder current = new CurrentOrder();
        current.setOrderId(held);
        FutureOrder future = new FutureOrder();
        future.setOrderInfo(current);
        // Replaces the cached orders so the held order is the only one known.
        OrderManager.getInstance().setAllOrders(new HashMap<Long, FutureOrder>());
        OrderManager.getInstance().addOrder(future);

        HistoryOrderActivity activity = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.history_webview);
        TextView title = activity.findViewById(R.id.title_top);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String list = shadowOf(web).getLastLoadedUrl();
        assertEquals(H5Util.getOrderListUrl(), list);
        String page = get(list);
        assertTrue(page, page.contains("dorlevik://ShowOrderInfo?orderId=" + held));
        assertTrue(page, page.contains("dorlevik://ShowOrderInfo?orderId=" + past));
        // Robolectric's web view loads nothing, so the test reports each page start by hand.
        client.onPageStarted(web, list, null);

        // common.css under the service url is answered from the offline asset copy as text/css;
        // any other file gets null, which lets the web view fetch it itself.
        WebResourceResponse css = client.shouldInterceptRequest(web, Constants.SERVICE_URL + "res/common.css");
        assertEquals("text/css", css.getMimeType());
        assertEquals(get("file:src/main/assets/offline_res/common.css"), read(css.getData()));
        assertNull(client.shouldInterceptRequest(web, Constants.SERVICE_URL + "res/other.css"));

        // true means the client handled the url; for the held order it starts OrderActivity and
        // makes that order current.
        assertTrue(client.shouldOverrideUrlLoading(web, "dorlevik://ShowOrderInfo?orderId=" + held));
        assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(held, (long) OrderManager.getInstance().getCurrentOrder().getOrderId());

        assertTrue(client.shouldOverrideUrlLoading(web, "dorlevik://ShowOrderInfo?orderId=" + past));
        String detail = shadowOf(web).getLastLoadedUrl();
        // The detail url carries the order id as url-encoded JSON {"orderId":"id"} followed by
        // H5Util's sign of that same JSON.
        assertEquals(Constants.SERVICE_URL + "ShowOrderInfo.do?jsonParam=%7B%22orderId%22%3A%22" + past + "%22%7D"
                + H5Util.getSign("{\"orderId\":\"" + past + "\"}"), detail);
        assertTrue(get(detail).contains("Order " + past));
        assertEquals(activity.getString(R.string.history_order_detail), title.getText().toString());
        client.onPageStarted(web, detail, null);

        // Back from the detail reloads the list url and restores the history title.
        activity.findViewById(R.id.title_back).performClick();
        assertEquals(list, shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.history_order_name), title.getText().toString());
        client.onPageStarted(web, list, null);
        // Back while on the list finishes the screen.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
