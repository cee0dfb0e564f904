/*
 * Shows a dialog with one guide image and a close button; tapping the image opens WebViewActivity
 * with the stored title and url. The constructor only keeps the context. builder() inflates the
 * layout, wires both listeners and creates the Dialog. It must run before setGuideImage,
 * setCancelable, setCanceledOnTouchOutside or show, because those use the views and dialog that
 * builder() assigns. Setters return this so calls can be chained.
 */
package net.dorlevik.etrip.view.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.WebViewActivity;

/**
 * 自定义引导图形对话框
 */
public class GuideDialog {

	private ImageView guide_img;
	private Context context;
	private Display display;
	private Dialog dialog;
	private ImageView close_guide;
	private String title;
	private String url;

	public GuideDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public GuideDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_guide, null);

		guide_img = (ImageView) view.findViewById(R.id.guide_img);
		// The title and url are read at tap time, so setGuidePageInfo works whether it is called
		// before or after builder().
		guide_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null or empty url, a tap does nothing and the dialog stays open.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("content_type", 2);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					context.startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		
		close_guide = (ImageView) view.findViewById(R.id.close_guide);
		close_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}
	
	public GuideDialog setGuideImage(int drawableId) {
		guide_img.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
		return this;
	}
	
	public GuideDialog setGuidePageInfo(String title, String url) {
		this.title = title;
		this.url = url;
		return this;
	}
	
	public GuideDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public GuideDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		// Any exception from showing is printed and dropped, so callers get no signal that the
		// dialog did not appear.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
