/*
 * Shows a help page in a WebView, with a progress bar until loading completes. setupView
 * configures the WebView with network images blocked. When the chrome client reports 100 percent,
 * it unblocks the images and sends a message whose arg1 of 1 makes the handler hide the progress
 * bar. Links are kept inside the same WebView by passing them to loadurl, and geolocation requests
 * are always refused.
 */
package com.rentenex.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.UMengHelper;

public class JiFenGongLueActivity extends Activity {
	private WebView webView;
	private TextView tvTitle;
	private Handler handler;
	private ProgressBar loadBp;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_help_main);

		back = (Button) findViewById(R.id.public_top_bar_left_btn);

		ActivityManger.getInstance().pushActivity(this);
		setupView();
		setData();
		// init creates the handler that the progress callback uses. It runs inside onCreate on the
		// main thread, before the WebView can deliver callbacks for the load started in setData.
		init();
		addListener();
	}

	public void setupView() {
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		loadBp = (ProgressBar) findViewById(R.id.ih_load_pb);
		webView = (WebView) findViewById(R.id.integral_help_wv);
		webViewSetting(webView);
	}

	public void setData() {
		tvTitle.setText("积分攻略");
		webView.loadUrl("https://app.service.example:7012//Uploads/htm/jifen.html");
	}

	private void init() {
		loadBp.setVisibility(View.VISIBLE);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The handler switches on arg1, not what; only the value 1 set in
				// onProgressChanged hides the bar.
				switch (msg.arg1) {
				case 1:
					loadBp.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}

		};
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting(final WebView wv) {
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		// Network images stay blocked until progress reaches 100 in the chrome client below.
		ws.setBlockNetworkImage(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setBackgroundColor(0xffEEEEEE);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				// Returning true tells the WebView that this code handles the URL, and loadurl
				// then loads it here, so links never leave this WebView.
				return true;
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress can report 100 more than once; each time, another message hides an
				// already hidden bar and images are unblocked again.
				if (progress == 100) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
					wv.getSettings().setBlockNetworkImage(false);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Denies geolocation to every origin, and the final false means the decision is
				// not remembered.
				callback.invoke(origin, false, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
	}

	public void loadurl(final WebView view, final String surl) {
		// Posting defers the load to the view's message queue instead of loading from inside the
		// callback.
		view.post(new Runnable() {

			public void run() {

				try {
					view.loadUrl(surl);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void addListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("JiFenGongLueActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("JiFenGongLueActivity");
	}
}
