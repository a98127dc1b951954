/*
 * Hosts a WebView in two modes, chosen by whether a QianFeiEntity extra is present. With an entity
 * it loads the signed bill-payment URL under the title 帐单缴费. Without one it loads the "url" extra
 * under the title 查看原文. setupView applies the WebView settings before init loads anything, so the
 * clients are in place for the first page. On back, the same entity check decides whether to
 * broadcast or to return a result.
 */
package com.rentenex.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.QianFeiEntity;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;

public class JiaoFeiWebviewActivity extends Activity {

	private ProgressBar loadBp;
	private WebView webView;
	private Handler handler;
	private MyPreference pref;
	private RelativeLayout top_rl;
	private Button back;
	private TextView tvTitle;
	QianFeiEntity entity;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_main);
		pref = MyPreference.getInstance(this);
		entity = (QianFeiEntity) getIntent().getSerializableExtra("entity");
		url = this.getIntent().getStringExtra("url");
		setupView();
		init();
		addListener();
	}

	public void setupView() {
		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		back = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		if (entity != null) {
			tvTitle.setText("帐单缴费");
		}else{
			tvTitle.setText("查看原文");
		}
		

		loadBp = (ProgressBar) findViewById(R.id.ih_load_pb);
		webView = (WebView) findViewById(R.id.alipay_wv);
		// Must run before init so the first load already goes through these clients.
		webViewSetting(webView);

	}

	private void init() {
		loadBp.setVisibility(View.VISIBLE);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					loadBp.setVisibility(View.GONE);
					break;
				}
			}
		};
		// Same signing scheme as the payment screen: seconds timestamp plus salt, hashed with MD5,
		// sent alongside the raw timestamp.
		if (entity != null) {
			// 签名：秒级时间戳加盐后取MD5
			long time = System.currentTimeMillis() / 1000;
			String sign = MD5Util.MD5(time + "SIGN_SALT_PLACEHOLDER");
			String ti = time + "";

			webView.loadUrl("https://server.example:7012/alifuwu/Alipay/alipayto.php?sign="
					+ sign
					+ "&time="
					+ ti
					+ "&eid="
					+ pref.getEid()
					+ "&WIDout_trade_no="
					+ entity.getWIDout_trade_no()
					+ "&WIDtotal_fee="
					+ entity.getWIDtotal_fee()
					);
		} else {
			webView.loadUrl(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting(final WebView wv) {
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		// Network images are not fetched while the page loads; the chrome client turns fetching
		// back on when progress reaches 100.
		ws.setBlockNetworkImage(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setBackgroundColor(0xffeeeeee);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true after loading the URL here keeps every followed link inside this WebView
		// instead of handing it to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Completion both hides the spinner through handler and re-enables network images.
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
				// Denies location access to every origin, and the two false flags mean the
				// decision is not remembered, so each request is denied again.
				callback.invoke(origin, false, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
	}

	public void loadurl(final WebView view, final String surl) {
		new Thread() {
			@Override
			public void run() {
				try {
					view.loadUrl(surl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Payment mode broadcasts the "com.rentenex.ui.jiaofei" action so listeners can
				// react to the finished payment; view mode instead returns result code 1 with tag
				// "ref" to the caller.
				if (entity != null) {
					Intent intent = new Intent();
					intent.setAction("com.rentenex.ui.jiaofei");
					sendBroadcast(intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("tag", "ref");
					setResult(1, intent);
					finish();
				}
			}
		});
	}

}
