/*
 * Displays one image that arrives as a Base64 string in the "base" extra, decoding it to a bitmap
 * when the view is set up.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.rentenex.app.R;
import com.rentenex.app.utils.UMengHelper;

public class FuWuImgActivity extends Activity {
	private ImageView iView;
	private String base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaocha_img);
		// Read before setupView, which decodes it straight away.
		base = getIntent().getStringExtra("base");
		setupView();
	}

	public void setupView() {
		iView = (ImageView) findViewById(R.id.iv_zhaocha_img_img);
		iView.setImageBitmap(base64ToBitmap(base));
	}

	/**
	 * Decodes with Base64.DEFAULT and passes the bytes to BitmapFactory, which returns null when
	 * they are not a decodable image, leaving the ImageView empty.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ZhaoChaImgActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ZhaoChaImgActivity");
	}
}
