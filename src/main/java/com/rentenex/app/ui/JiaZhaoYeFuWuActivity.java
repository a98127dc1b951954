/*
 * Shows a detail page in a WebView, either from HTML passed in the Intent or by loading a URL,
 * under a title chosen by the "type" extra. onCreate reads all extras before setupView, which
 * builds the views, picks the content path and starts loading. addListener then sets the back
 * button. The "ishtml" extra is dereferenced without a null check, so callers must always supply
 * it. Only the URL path shows a progress dialog.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

public class JiaZhaoYeFuWuActivity extends Activity {

	private Button btnBack;
	private TextView tvTitle;
	private WebView wView;
	private ProgressDialog dialog = null;
	/**
	 * Selects the title text, and the value "jzyshangjia" enables the dial button.
	 */
	private String type;
	MyPreference pref;
	private String phone;
	private ImageButton btn_right;
	/**
	 * Only the exact value "yes" renders the html extra inline; any other value loads url.
	 */
	private String ishtml;
	private String html;
	private String url;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiazhaoyefuwu_web);
		pref = MyPreference.getInstance(this);
		ActivityManger.getInstance().pushActivity(this);
		url = this.getIntent().getStringExtra("url");
		type = this.getIntent().getStringExtra("type");
		phone = this.getIntent().getStringExtra("phone");
		ishtml = this.getIntent().getStringExtra("ishtml");
		html = this.getIntent().getStringExtra("html");
		setupView();
		addListener();
	}

	public void setupView() {
		btn_right = (ImageButton) findViewById(R.id.public_top_main_bar_right_btn);
		// ACTION_DIAL opens the dialer with the phone extra filled in and does not place the call
		// itself.
		if ("jzyshangjia".equals(type)) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Uri telUri = Uri.parse("tel:" + phone);
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				}
			});
		}
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		wView = (WebView) findViewById(R.id.wv_jiazhaoye);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		// "shangjia" gives 商家详情 and any other non-empty type gives 详情; a null or empty type leaves
		// the layout's own title.
		if (type != null && !type.equals("")) {
			if (type.equals("shangjia")) {
				tvTitle.setText("商家详情");

			} else {
				tvTitle.setText("详情");
			}

		}

		// Inline HTML gets the server as base URL, so relative links resolve against it; this path
		// sets no WebViewClient and never creates the dialog.
		if (ishtml.equals("yes")) {

			wView.getSettings().setJavaScriptEnabled(true);
			wView.getSettings().setDefaultTextEncodingName("utf-8");
			wView.loadDataWithBaseURL("https://server.example:7012//", html,
					"text/html", "utf-8", null);
		} else {
			btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// The dialog is assigned in load() right after loadUrl, before this callback can run
			// on the main thread.
			wView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					dialog.dismiss();
				}
			});

			// 设置JavaScript可用
			wView.getSettings().setJavaScriptEnabled(true);

			load();
		}

	}

	/**
	 * Shows a modal "please wait" dialog that stays up until onPageFinished dismisses it.
	 */
	public void load() {
		wView.loadUrl(url);
		dialog = ProgressDialog.show(this, null, "请稍候...");
		wView.reload();
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Pairs with onResume so analytics record the time spent on this page under a fixed name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("JiaZhaoYeFuWuActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("JiaZhaoYeFuWuActivity");
	}

}
