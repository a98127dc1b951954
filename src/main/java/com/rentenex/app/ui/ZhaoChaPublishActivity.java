/*
 * Posts an online consultation, or a follow-up to an existing one, depending on the "type" extra.
 * setData sets the title and hides the image picker for follow-ups. The send button checks that
 * the trimmed text is not empty, then routes to sendZhuiWen or sendZhaoCha. An optional photo
 * picked from the gallery is compressed and saved in onActivityResult and kept as imgFile, which
 * sendZhaoCha attaches. Both requests share SendHandler, which shows a progress dialog during the
 * request and, on status "0", broadcasts the given action and finishes.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.config.Data;
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.Bimp;
import com.rentenex.app.utils.FileUtils;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在线咨询发布：type "2" 新的咨询，type "1" 对 id 这条咨询继续追问
 */
public class ZhaoChaPublishActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult to recognise
	 * the gallery result.
	 */
	private static final int ALBUM_PICTURE = 0x66;// 相册

	private Button btnBack, btnSend;
	private TextView tvTitle;
	private EditText etContent;
	private ImageView ivImg;
	private MyPreference pref;
	/**
	 * Shared by SendHandler: created in onStart and dismissed in onFinish.
	 */
	private ProgressDialog pd;
	private String type, id;
	/**
	 * Null until a gallery image is chosen and saved; only sendZhaoCha reads it, so follow-ups
	 * never upload an image.
	 */
	private File imgFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaocha_publish);
		ActivityManger.getInstance().pushActivity(this);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		setupView();
		setData();
		addListener();
	}

	public void setupView() {
		pref = MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		etContent = (EditText) findViewById(R.id.et_zhaocha_publish_content);
		ivImg = (ImageView) findViewById(R.id.iv_zhaocha_publish_img);
		btnSend = (Button) findViewById(R.id.btn_zhaocha_publish_send);
	}

	public void setData() {
		// type must be non-null; "1" means follow-up, and any other value is treated as a new
		// consultation.
		if (type.equals("1")) {
			tvTitle.setText("继续追问");
			// 追问只发文字
			ivImg.setVisibility(View.GONE);
		} else {
			tvTitle.setText("我要咨询");
		}
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent albumIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(albumIntent, ALBUM_PICTURE);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only content is rejected here, and both senders send the trimmed
				// text.
				if (etContent.getText().toString().trim().equals("")) {
					ToastUtil.showMessage(ZhaoChaPublishActivity.this, "内容不能为空");
				} else if (type.equals("1")) {
					sendZhuiWen();
				} else {
					sendZhaoCha();
				}
			}
		});
	}

	/**
	 * 发布新的咨询
	 */
	private void sendZhaoCha() {
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		params.put("mid", pref.getMid());
		// 与列表请求相同的固定分类
		params.put("typeid", "9");
		params.put("content", etContent.getText().toString().trim());
		// If the file cannot be opened, the exception is printed and the request goes out without
		// an image.
		if (imgFile != null) {
			try {
				params.put("img", imgFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtils.post(this, StaticData.ZHAOCHA_PUBLISH, params,
				new SendHandler(Data.ZHAOCHA_OK));
	}

	/**
	 * 对一条咨询继续追问
	 */
	private void sendZhuiWen() {
		RequestParams params = HttpUtils.getParams();
		params.put("eid", pref.getEid());
		params.put("mid", pref.getMid());
		// rvtype and cid tie the follow-up to the consultation whose id came with the intent; id
		// is used only here.
		params.put("rvtype", "complain");
		params.put("cid", id);
		params.put("content", etContent.getText().toString().trim());
		HttpUtils.post(this, StaticData.ZHAOCHA_PUBLISH_RE, params,
				new SendHandler(Data.ZHAOCHA_ZHUIWEN));
	}

	/**
	 * 发送结果：成功时发出 action 广播并关闭
	 */
	class SendHandler extends AsyncHttpResponseHandler {
		/**
		 * Broadcast action sent on success; each sender passes its own, Data.ZHAOCHA_OK or
		 * Data.ZHAOCHA_ZHUIWEN.
		 */
		private String action;

		SendHandler(String action) {
			this.action = action;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showMessage(ZhaoChaPublishActivity.this, R.string.commit_data_failure);
		}

		@Override
		public void onStart() {
			super.onStart();
			// A new dialog is made for each request, and onFinish dismisses the one most recently
			// created.
			pd = new ProgressDialog(ZhaoChaPublishActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在发送，请稍候...");
			pd.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (pd != null)
				pd.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.d("JSON", content);
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			try {
				JsonObject o = (JsonObject) parser.parse(content);
				MsgEntity e = gson.fromJson(o, MsgEntity.class);
				// Status "0" means success: show the server message, broadcast, close. Any other
				// status shows the message and keeps the screen open; unparseable JSON shows the
				// generic failure toast.
				if (e.getStatus().equals("0")) {
					ToastUtil.showMessage(ZhaoChaPublishActivity.this, e.getMsg());
					Intent intent = new Intent(action);
					sendBroadcast(intent);
					finish();
				} else {
					ToastUtil.showMessage(ZhaoChaPublishActivity.this, e.getMsg());
				}
			} catch (Exception e) {
				ToastUtil.showMessage(ZhaoChaPublishActivity.this, R.string.commit_data_failure);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only a completed gallery pick that returned data; a cancellation just falls
		// through to super.
		if (requestCode == ALBUM_PICTURE && resultCode == RESULT_OK && data != null) {
			try {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				// The DATA column gives the file path of the picked image; a null path shows a
				// toast instead.
				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				if (imgPath == null) {
					ToastUtil.showMessage(this, "找不到图片");
				} else {
					// The compressed bitmap is both previewed and saved, so the upload is the
					// compressed copy.
					Bitmap bitmap = Bimp.compressImageFromFile(imgPath);
					ivImg.setImageBitmap(bitmap);
					// 压缩后的图另存到应用目录，原图不动
					String imgFileName = pref.getMid() + "_"
							+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
					FileUtils.saveBitmap2File(bitmap, StaticData.APP_FILE_PATH, imgFileName);
					// imgFile points at the saved copy; a later pick replaces it.
					imgFile = new File(StaticData.APP_FILE_PATH, imgFileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ZhaoChaPublishActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ZhaoChaPublishActivity");
	}
}
