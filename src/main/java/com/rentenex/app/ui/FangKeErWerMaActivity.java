/*
 * Requests a code from the server, draws it as a QR image and lets the user share it. A two-tab
 * switch sets the shared type field to "0" or "1", and type "1" can only be chosen when the stored
 * getIsYeZhu value is "1"; otherwise that tap opens RegisterChanQuanActivity4. A tap on the
 * generate area sends type, the note text and the stored ids through getData. On status "0" the
 * returned code is drawn by createImage into the bitmap field and also shown as text. The share
 * area works only after that path has set bitmap.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.ErWeiMaEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Hashtable;

public class FangKeErWerMaActivity extends Activity {
	private TextView tvCode;
	private LinearLayout llShengCheng;
	private LinearLayout llFenXiang;
	private ImageView ivErWeiMa;
	private MyPreference pref;
	private EditText edContent;
	private TextView tvLetf;
	private TextView tvRight;
	private TextView tvContent;
	private LinearLayout llLeft;
	private LinearLayout llRight;
	private Button btnBack;
	private TextView tvTitle;
	private Bitmap bimp;
	/**
	 * Sent with every request and changed only by the two tab handlers; it starts at "0", which
	 * matches the left tab's initial look.
	 */
	private String type = "0";
	/**
	 * Null until createImage succeeds; the share handler checks it to decide whether there is an
	 * image to share.
	 */
	private Bitmap bitmap;
	/**
	 * Created once per activity instance and handed to UMengHelper.shareFangKe from the share
	 * handler.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangkeerweima);
		ActivityManger.getInstance().pushActivity(this);
		setupView();
		setData();
		addListener();
	}

	public void setupView() {
		pref = MyPreference.getInstance(this);
		tvCode = (TextView) findViewById(R.id.tv_erweima_code);
		llShengCheng = (LinearLayout) findViewById(R.id.ll_erweima_shengcheng);
		llFenXiang = (LinearLayout) findViewById(R.id.ll_erweima_fenxiang);
		ivErWeiMa = (ImageView) findViewById(R.id.iv_erweima);
		edContent = (EditText) findViewById(R.id.ed_publish_content);
		tvLetf = (TextView) findViewById(R.id.tv_erweima_left);
		tvRight = (TextView) findViewById(R.id.tv_erweima_right);
		tvContent = (TextView) findViewById(R.id.tv_content);
		llLeft = (LinearLayout) findViewById(R.id.ll_erweima_top_left);
		llRight = (LinearLayout) findViewById(R.id.ll_erweima_top_right);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
	}

	public void setData() {
		tvTitle.setText("访客通行证");
	}

	/**
	 * Called only from the generate tap, never from onCreate, so nothing is requested until the
	 * user asks. The note field is sent as "mark" and the current tab as "type", both read at tap
	 * time.
	 */
	public void getData() {
		RequestParams params = HttpUtils.getParams();
		params.put("mid", pref.getMid());
		params.put("userid", pref.getUserid());
		params.put("num", "1");
		params.put("offtime", "1");
		params.put("eid", pref.getEid());
		params.put("type", type);
		params.put("eid", pref.getEid());
		params.put("mark", edContent.getText().toString());

		LogUtil.d("ERWEIMA_PAMS", params.toString());

		HttpUtils
				.post(this,
						"https://api.host.example:7012/index.php/System/createQRcode/",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String arg0) {
								super.onSuccess(arg0);
								LogUtil.d("fangke", arg0);
								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								JsonObject o = null;
								try {
									// A syntax error or a body that is not a JSON object leaves o
									// null, which leads to the generic failure toast rather than
									// an exception.
									o = (JsonObject) parser.parse(arg0);
								} catch (RuntimeException e) {
								}
								if (o != null) {

									ErWeiMaEntity entity = gson.fromJson(o,
											ErWeiMaEntity.class);
									// The server's msg is shown whatever the status; only status
									// "0" together with a non-null code changes the image and the
									// code text.
									if (entity.getStatus().equals("0")) {

										if (entity.getCode() != null) {
											// If encoding fails, createImage only logs the error,
											// so the code text below still updates while any
											// earlier image stays on screen.
											createImage(entity.getCode());
											tvCode.setText(entity.getCode());
										}
										Toast.makeText(FangKeErWerMaActivity.this, entity.getMsg(),
												3000).show();

									} else {
										Toast.makeText(FangKeErWerMaActivity.this, entity.getMsg(),
												3000).show();
									}

								} else {
									Toast.makeText(FangKeErWerMaActivity.this, "数据获取失败",
											2000).show();
								}

							}
						});
	}

	public void addListener() {
		edContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				// Asks the parent not to intercept this touch sequence so the note field keeps the
				// gesture; returning false still lets the EditText handle the touch normally.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the note keeps text typed under one tab from being sent under the
				// other.
				edContent.getText().clear();
				type = "0";
				tvLetf.setTextColor(Color.parseColor("#FFFFFF"));
				tvRight.setTextColor(Color.parseColor("#646464"));
				tvContent.setText("备注");
				llLeft.setBackgroundResource(R.drawable.topwenbenleftbg1);
				llRight.setBackgroundResource(R.drawable.topwenbenrightbg);
			}
		});
		llRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the exact value "1" unlocks type "1". Any other value opens
				// RegisterChanQuanActivity4 with type "yanzhengma" and leaves both type and the
				// tab appearance unchanged.
				if (pref.getIsYeZhu().equals("1")) {
					edContent.getText().clear();
					type = "1";
					tvRight.setTextColor(Color.parseColor("#FFFFFF"));
					tvLetf.setTextColor(Color.parseColor("#646464"));
					tvContent.setText("放行物资清单");
					llLeft.setBackgroundResource(R.drawable.topwenbenleftbg);
					llRight.setBackgroundResource(R.drawable.topwenbenrightbg1);
				} else {
					UMengHelper.onEvent(FangKeErWerMaActivity.this,
							"propertyApprove");
					Intent intent = new Intent(FangKeErWerMaActivity.this,
							RegisterChanQuanActivity4.class);
					intent.putExtra("type", "yanzhengma");
					startActivity(intent);

				}

			}
		});
		llShengCheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
		llFenXiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// bitmap is set only after a successful generation, so tapping share before that
				// shows a prompt instead.
				if (bitmap != null) {
					String content = "分享给访客";
					String wTitle = "示例物业";
					UMengHelper.shareFangKe(mController,
							FangKeErWerMaActivity.this, content, wTitle,
							bitmap);
				} else {
					Toast.makeText(FangKeErWerMaActivity.this, "请先生成二维码",
							2000).show();
				}
			}
		});
	}

	/**
	 * Encodes text as a 400 by 400 QR matrix with a UTF-8 character set, so non-ASCII text is
	 * encoded as UTF-8 bytes, then copies the matrix cell by cell into an ARGB bitmap shown in
	 * ivErWeiMa.
	 */
	private void createImage(String text) {
		try {
			new QRCodeWriter();
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, 400, 400, hints);

			// The size is read back from the matrix rather than assumed to be 400, so the pixel
			// copy below matches whatever ZXing returned.
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();

			// Pixels are stored row by row: the cell at column x, row y goes to index y * width +
			// x, so with width 400 the cell (5, 2) lands at index 805.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Set cells become opaque black and unset cells opaque white; the full
						// alpha byte keeps the image from being transparent.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			// A new bitmap replaces the field on every call, so sharing always uses the most
			// recently generated code.
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			ivErWeiMa.setImageBitmap(bitmap);

			LogUtil.d("SIZE", bitmap.getWidth() + "--" + bitmap.getHeight());

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		// Must use the same page name as onPageStart in onResume so the analytics start and end
		// events pair up.
		UMengHelper.onPageEnd("FangKeErWeiMaActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("FangKeErWeiMaActivity");
	}
}
