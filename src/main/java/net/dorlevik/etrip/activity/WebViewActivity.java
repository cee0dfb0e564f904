package net.dorlevik.etrip.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.dorlevik.etrip.R;

/**
 * Shows the "title" extra (a String or a CharSequence) on the title bar and the page at the "url"
 * extra, whose links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * JavaScript is on for every page loaded here; the annotation only silences the lint warning
     * about it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.title_top)).setText(getIntent().getCharSequenceExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onClick(View v) {
        // Only the title bar's back button is handled.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
