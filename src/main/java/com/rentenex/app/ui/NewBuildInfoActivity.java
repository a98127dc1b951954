/*
 * Shows either a new-build listing's HTML content or a fixed agreement page in a WebView, and in
 * listing mode offers a booking dialog that posts a viewing request. The "tag" extra picks the
 * mode: null means listing mode, which uses the serialized NewBuildEntity; any other value loads
 * the agreement page and ignores the entity. onCreate runs setupView, setData, init and
 * addListener in that order, because each later step uses views or state set by an earlier one.
 * Page progress reaches the UI through the shared handler field: the chrome client sends arg1 = 1
 * at 100%, and the handler hides the progress bar.
 */
package com.rentenex.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.NewBuildEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NewBuildInfoActivity extends Activity {
    private TextView tvTitle;
    private ProgressBar loadBp;
    private WebView webView;
    private Button back, btn_kanfang;
    private Handler handler;
    private String tag;
    private NewBuildEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the integral_help_main layout, which supplies the top bar, progress bar and
        // WebView ids used below.
        setContentView(R.layout.integral_help_main);
        // The entity may be null when the extra is absent; init then loads nothing into the
        // WebView.
        entity = (NewBuildEntity) getIntent().getSerializableExtra("newBuild");
        tag = getIntent().getStringExtra("tag");
        back = (Button) findViewById(R.id.public_top_bar_left_btn);
        // setupView must run first, because setData and init dereference the views it assigns.
        setupView();
        setData();
        init();
        addListener();
    }

    public void setupView() {
        tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
        loadBp = (ProgressBar) findViewById(R.id.ih_load_pb);
        webView = (WebView) findViewById(R.id.integral_help_wv);
        btn_kanfang = (Button) findViewById(R.id.public_top_bar_right_btn);
        webViewSetting(webView);
    }

    public void setData() {
        // A null tag selects listing mode, which gets the booking button; any non-null tag gives
        // only the agreement title.
        if (tag == null) {
            tvTitle.setText("新盘推荐");
            btn_kanfang.setVisibility(View.VISIBLE);
            btn_kanfang.setText("预约看房");
            btn_kanfang.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // A new builder, view and dialog are created on every tap, so fields always
                    // start empty.
                    AlertDialog.Builder builer = new AlertDialog.Builder(NewBuildInfoActivity.this, R.style.add_dialog);
                    View view = LayoutInflater.from(NewBuildInfoActivity.this).inflate(
                            R.layout.newbuild_yuyuekanfang, null);
                    builer.setView(view);
                    final AlertDialog dialog = builer.create();
                    final EditText et_name = (EditText) view.findViewById(R.id.newbuild_kanfang_et_name);
                    final EditText et_tel = (EditText) view.findViewById(R.id.newbuild_kanfang_et_tel);
                    final EditText et_number = (EditText) view.findViewById(R.id.newbuild_kanfang_et_number);
                    Button btn_ok = (Button) view.findViewById(R.id.newbuild_btn_ok);
                    Button btn_exit = (Button) view.findViewById(R.id.newbuild_btn_exit);
                    // The count field accepts digits only; name and phone keep their
                    // layout-defined input types.
                    et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // All three trimmed fields must be non-empty, so whitespace-only input
                            // counts as empty and shows the toast instead of sending.
                            if (et_name.getText().toString().trim().length() != 0
                                    && et_tel.getText().toString().trim().length() != 0
                                    && et_number.getText().toString().trim().length() != 0) {
                                dialog.dismiss();
                                loadYuYue(et_name, et_tel, et_number);
                            } else
                                ToastUtil.showMessage(NewBuildInfoActivity.this, "必填项不为空");
                        }
                    });
                    btn_exit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            tvTitle.setText("用户协议");
        }

    }

    /**
     * Sends the listing id as "qid" plus the trimmed name, phone and count, added to the base
     * parameters from HttpUtils.getParams. Only a reply whose status is "0" shows its message.
     * Other statuses stay silent, while transport and parse failures show the generic failure
     * toast.
     */
    private void loadYuYue(EditText et_name, EditText et_tel, EditText et_number) {
        RequestParams params = HttpUtils.getParams();
        params.put("qid", entity.getId());
        params.put("name", et_name.getText().toString().trim());
        params.put("phone", et_tel.getText().toString().trim());
        params.put("num", et_number.getText().toString().trim());
        HttpUtils.post(this, "https://app.realty.example:7012/index.php/NewBuild/can/", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String msg) {
                        super.onFailure(error, msg);
                        ToastUtil.showMessage(NewBuildInfoActivity.this, R.string.get_data_failure);
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Gson g = new Gson();
                        JsonParser p = new JsonParser();
                        JsonObject jobj;
                        try {
                        	// The cast throws if the body is valid JSON but not an object (for
                        	// example an array), so the catch covers that case as well as
                        	// malformed text. It then reuses onFailure for a single failure path.
                        	jobj = (JsonObject) p.parse(content);
                        } catch (Exception e) {
                        	onFailure(e, content);
                        	return;
                        }
                        // This local name hides the activity's entity field for the rest of the
                        // callback.
                        MsgEntity entity = g.fromJson(jobj, MsgEntity.class);
                        if (entity.getStatus().equals("0"))
                            ToastUtil.showMessage(NewBuildInfoActivity.this, entity.getMsg());
                    }
                });
    }

    private void init() {
        loadBp.setVisibility(View.VISIBLE);
        // Runs on the main thread, since it is created in onCreate, and reacts only to arg1 == 1,
        // which the chrome client sends once loading reaches 100%.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        loadBp.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        };
        if (tag == null) {
            if (entity != null) {
                // The server root is the base URL, so relative links and images inside the listing
                // HTML resolve against that host; the history URL is left null.
                webView.loadDataWithBaseURL("https://app.realty.example:7012/", entity.getContent(), "text/html", "utf-8",
                        null);
            }
        } else {
            String url = "Uploads/htm/xieyi.html";
            // The agreement page is a fixed path appended to the same server root.
            webView.loadUrl("https://app.realty.example:7012/" + url);
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(final WebView wv) {
        // 设置WebSettings
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        // Network images stay blocked until progress hits 100, so text renders first; the chrome
        // client then unblocks them.
        ws.setBlockNetworkImage(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // ARGB value with full alpha: an opaque light grey behind the page.
        wv.setBackgroundColor(0xffeeeeee);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Every link is intercepted and returning true cancels the default handling; loadurl then
        // reloads the same URL in this WebView, so navigation never leaves the activity.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String surl) {
                loadurl(view, surl);
                return true;
            }
        });

        // 设置WebChromeClient
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 again on each later navigation, which simply resends the
                // hide message and re-unblocks images.
                if (newProgress == 100) {
                    // 页面加载完成后隐藏进度条并加载网络图片
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    wv.getSettings().setBlockNetworkImage(false);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    public void loadurl(final WebView view, final String surl) {
        // Posting defers loadUrl until after the current client callback returns, instead of
        // starting a load from inside shouldOverrideUrlLoading.
        view.post(new Runnable() {
            @Override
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
        // The analytics helper's pause and page-end calls pair with the resume and page-start
        // calls in onResume, so each visible period is timed under this screen's name.
        UMengHelper.onPause(this);
        UMengHelper.onPageEnd("NewBuildInfoActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.onResume(this);
        UMengHelper.onPageStart("NewBuildInfoActivity");
    }
}
