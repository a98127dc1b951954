/*
 * Opens a payment page for the QianFeiEntity passed in the Intent. It requests a signed server URL
 * that carries the estate id, trade number and fee. setupView installs a progress listener that
 * posts to a handler. init creates that handler and then starts the load, so every progress
 * callback finds it. The handler hides the loading spinner when progress reaches 100.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.QianFeiEntity;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;

public class JiaoFeiActivity extends Activity {

	private ProgressBar loadBp;
	private WebView webView;
	private Handler handler;
	private MyPreference pref;
	private RelativeLayout top_rl;
	private Button back;
	private  TextView tvTitle;
	QianFeiEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_main);
		pref = MyPreference.getInstance(this);
		entity = (QianFeiEntity) getIntent().getSerializableExtra("entity");
		setupView();
		init();
		addListener();
	}

	public void setupView() {
		loadBp = (ProgressBar) findViewById(R.id.ih_load_pb);
		webView = (WebView) findViewById(R.id.alipay_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Intermediate progress values are ignored; only completion sends message arg1=1.
				if (progress == 100) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				super.onProgressChanged(view, progress);
			}
		});
		back = (Button) findViewById(R.id.public_top_bar_left_btn);
	}

	private void init() {
		loadBp.setVisibility(View.VISIBLE);
		// Created before loadUrl, which keeps progress callbacks from running while handler is
		// still null.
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
		// With no entity nothing is loaded and the spinner stays visible.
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
		}
	}

	/**
	 * Back only closes this screen and sends no result.
	 */
	public void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
