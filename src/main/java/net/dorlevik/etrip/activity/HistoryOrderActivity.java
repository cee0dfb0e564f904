/*
 * Loads the order list page into a WebView and turns the page's custom links into app actions.
 * Requests whose last URL segment names a file in the offline_res assets folder are served from
 * the APK, the rest go to the network. Every page start is pushed onto a URL stack that the back
 * control, the Back key and onActivityResult use to step back through visited pages. A
 * ShowOrderInfo link either restores a cached order into OrderManager and opens OrderActivity or
 * loads a signed server detail page in the same WebView.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.H5Util;
import net.dorlevik.etrip.utils.LogUtils;
import net.dorlevik.etrip.vo.AddressDecoder;
import net.dorlevik.etrip.vo.FutureOrder;

public class HistoryOrderActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Used as a state extra for OrderActivity and also as the request code; onActivityResult acts
     * only when both request and result code equal 1, the value of Activity.RESULT_FIRST_USER.
     */
    private static final int DISPATCHED = 1;
    private static final int GETON = 2;
    private static final int PAYING = 3;
    /**
     * File names from offline_res, filled once in onCreate before the first load and only read
     * afterwards from shouldInterceptRequest, which WebView calls off the UI thread.
     */
    private final Set<String> offlineResources = new HashSet<String>();
    /**
     * 顶部标题
     */
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    /**
     * 返回
     */
    @ViewInject(R.id.title_back)
    private ImageView back;
    @ViewInject(R.id.history_webview)
    private WebView webView;
    @ViewInject(R.id.history_progressBar)
    private ProgressBar bar;
    /**
     * URLs of started page loads, most recent on top, so the top entry is the page currently
     * shown.
     */
    private Stack<String> urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        ViewUtils.inject(this);
        // Must run before init, since init starts the first load that the interceptor checks
        // against this set.
        fetchOfflineResources();
        init();
    }

    private void fetchOfflineResources() {
        AssetManager assetManager = getAssets();
        try {
            String[] offlineFiles = assetManager.list("offline_res");
            // list can return null, and Collections.addAll would throw on a null array.
            if (offlineFiles != null) {
                Collections.addAll(offlineResources, offlineFiles);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        topTitle.setText(R.string.history_order_name);
        urls = new Stack<String>();
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages not served from offline_res always come from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d("WebViewActivity", "shouldInterceptRequest thread id: "
                        + Thread.currentThread().getId());
                int index = url.lastIndexOf("/");
                if (index != -1) {
                    String resourceName = url.substring(index + 1);
                    if (offlineResources.contains(resourceName)) {
                        // Files not ending in .js or .css are served as text/html.
                        String mimeType = "text/html";
                        if (resourceName.endsWith(".js")) {
                            mimeType = "application/x-javascript";
                        } else if (resourceName.endsWith(".css")) {
                            mimeType = "text/css";
                        }
                        try {
                            InputStream is = getAssets()
                                    .open("offline_res/" + resourceName);
                            Log.i("shouldInterceptRequest",
                                    "use offline resource for: " + url);
                            return new WebResourceResponse(mimeType, "UTF-8", is);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i("shouldInterceptRequest",
                        "load resource from internet, url: " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url)

            {

                // Links starting with "dorlevik" are app commands encoded by the page. All other
                // links load in this same WebView.
                if (url.startsWith("dorlevik")) {
                    // H5Util splits the link into a command (getDoPre) and a parameter map; only
                    // ShowOrderInfo is acted on, and other commands are consumed with no effect.
                    AddressDecoder addressDecoder = H5Util.getOrderDetailUrl(url);
                    if ("ShowOrderInfo".equals(addressDecoder.getDoPre())) {
                        Long orderId = Long.parseLong(addressDecoder.getParams().get("orderId"));
                        LogUtils.logE("orderid" + orderId);

                        // A cached order is made current by copying its order, car, driver and fee
                        // info into OrderManager and calling recovery before OrderActivity opens.
                        if (OrderManager.getInstance().getAllOrders().containsKey(orderId)) {
                            OrderManager.getInstance().setCurrentOrder(OrderManager.getInstance().getAllOrders().get(orderId).getOrderInfo());
                            OrderManager.getInstance().setMyCarInfo(OrderManager.getInstance().getAllOrders().get(orderId).getCarInfo());
                            OrderManager.getInstance().setMyDriverInfo(OrderManager.getInstance().getAllOrders().get(orderId).getDriverInfo());
                            OrderManager.getInstance().setMyFeeInfo(OrderManager.getInstance().getAllOrders().get(orderId).getFeeInfo());
                            OrderManager.getInstance().recovery();
                            Intent details = new Intent(HistoryOrderActivity.this, OrderActivity.class);
                            startActivityForResult(details, DISPATCHED);
                        } else {
                            String jsonParam = new Gson().toJson(addressDecoder.getParams());
                            String params;
                            try {
                                // Builds SERVICE_URL + command + ".do?jsonParam=" + encoded JSON +
                                // signature; e.g. params {orderId=42} give
                                // ShowOrderInfo.do?jsonParam=%7B%22orderId%22%3A%2242%22%7D
                                // followed by getSign's output. The signature is computed over the
                                // unencoded JSON.
                                params = Constants.SERVICE_URL + addressDecoder.getDoPre() + ".do?jsonParam=" + URLEncoder.encode(jsonParam, "UTF-8") + H5Util.getSign(jsonParam);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                params = Constants.SERVICE_URL + addressDecoder.getDoPre() + ".do?jsonParam=" + jsonParam + H5Util.getSign(jsonParam);
                            }
                            LogUtils.logE("detail" + params);
                            webView.loadUrl(params);
                            topTitle.setText(getString(R.string.history_order_detail));
                        }

                    }
                } else {
                    webView.loadUrl(url);
                }
                // Returning true in both branches keeps the WebView from navigating on its own;
                // every load goes through loadUrl and so through onPageStarted.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each started load, including ones started by back navigation, pushes its URL
                // here.
                urls.push(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again if hidden and sets its
                // progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    // 加载中
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        LogUtils.logE("url:" + H5Util.getOrderListUrl());
        webView.loadUrl(H5Util.getOrderListUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: // 返回
                // Back pops the current page, then pops the previous one and reloads it, and that
                // reload's onPageStarted pushes it back. E.g. [list, detail] becomes [list]; with
                // only [list] the activity finishes.
                if (urls.empty()) {
                    Log.i("empty", "empty");
                    finish();
                } else {
                    Log.i("noempty", "noempty");
                    urls.pop();
                    if (urls.empty()) {
                        finish();
                    } else {
                        webView.loadUrl(urls.pop());
                        topTitle.setText(getString(R.string.history_order_name));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each recovery method opens OrderActivity with a different state extra (1, 2 or 3) but the
     * same request code, so every result comes back through the DISPATCHED branch of
     * onActivityResult.
     */
    public void recoverydispatched() {
        Intent details = new Intent(this, OrderActivity.class);
        details.putExtra("state", DISPATCHED);
        startActivityForResult(details, DISPATCHED);
    }

    public void recoveryCustomerGoton() {
        Intent details = new Intent(this, OrderActivity.class);
        details.putExtra("state", GETON);
        startActivityForResult(details, DISPATCHED);
    }

    public void recoveryPayingUpdate() {
        Intent details = new Intent(this, OrderActivity.class);
        details.putExtra("state", PAYING);
        startActivityForResult(details, DISPATCHED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DISPATCHED && resultCode == DISPATCHED) {
            if (urls.empty()) {
                finish();
            } else {

                // Popping the top and loading it reloads the current page, which onPageStarted
                // pushes again, so [list] stays [list].
                webView.loadUrl(urls.pop());
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same stack walk as the back control; true is returned only when an earlier page was
        // loaded, otherwise the activity finishes and the key also reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            if (urls.empty()) {
                finish();
            } else {
                urls.pop();
                if (urls.empty()) {
                    finish();
                } else {
                    webView.loadUrl(urls.pop());
                    topTitle.setText(getString(R.string.history_order_name));
                    return true;
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as current with UiManager on each resume.
        UiManager.getInstance().setCurActivityName(ActName.HISTORYORDER);
    }
}
