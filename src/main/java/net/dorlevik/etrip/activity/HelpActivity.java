/*
 * Shows a help page read from a raw HTML resource in a WebView with zoom, wide viewport and
 * JavaScript turned on, and finishes when the back control is clicked.
 */
package net.dorlevik.etrip.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.AnimationUtil;

/**
 * 帮助界面
 */
@Deprecated
public class HelpActivity extends BaseActivity {

	/** 顶部标题 */
	@ViewInject(R.id.title_top) private TextView topTitle;
	/** 返回 */
	@ViewInject(R.id.title_back) private ImageView back;
	/** 帮助快捷入口 */
	@ViewInject(R.id.help_info) private WebView info;
	
	/**
	 * Used both as the WebView's default text encoding and as the charset for URL-encoding and
	 * loading the page.
	 */
	private String encoding = "UTF-8";
	private String mimeType = "text/html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);
		
		ViewUtils.inject(this);
		
		initUI();
		
	}
	
	/**
	 * 初始化布局
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(){
		topTitle.setText(R.string.help_title);
		// An exception from any settings call is printed and skips loading the page entirely.
		try {
			info.getSettings().setDefaultTextEncodingName(encoding);
			info.getSettings().setBuiltInZoomControls(true);
			info.getSettings().setUseWideViewPort(true);
			info.getSettings().setJavaScriptEnabled(true);
			info.getSettings().setUseWideViewPort(true);
			info.getSettings().setLoadWithOverviewMode(true);
			info.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			info.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			//加载本地存好的html文件
			localHtmlBlankSpace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void localHtmlBlankSpace(){
		// Lines are joined without separators, so the HTML's line breaks are dropped; a read
		// failure still loads whatever text was read so far, possibly none.
		String str = "", strLine = "";
		try {
			InputStream in = getResources().openRawResource(R.raw.helpme);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while((strLine = br.readLine()) != null){
				str = str + strLine;
			}
			br.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The HTML is URL-encoded before loadData, which accepts the same encoding name as the
			// page text; loadData reads "+" as itself, so spaces go as %20.
			info.loadData(URLEncoder.encode(str, encoding).replace("+", "%20"), mimeType, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onClick(View v) {
		// Only the back control is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.title_back: // 返回
			finish();
			AnimationUtil.animationPushToRight(HelpActivity.this);
			break;

		default:
			break;
		}
	}
}
