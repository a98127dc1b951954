/*
 * Displays one image whose relative path arrives as the "url" extra. setupView initialises the
 * shared ImageLoader and builds display options that show the default avatar drawable while
 * loading, for an empty path and on failure. It then loads the path, appended to the image host,
 * into the single ImageView.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.rentenex.app.R;
import com.rentenex.app.utils.UMengHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ZhaoChaImgActivity extends Activity {
	private String url;
	private ImageView iView;

	/**
	 * ImageLoader.getInstance returns a process-wide singleton, so every activity holding this
	 * field shares one loader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaocha_img);
		url = getIntent().getStringExtra("url");
		setupView();
	}

	public void setupView() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren_touxiang)
				.showImageForEmptyUri(R.drawable.moren_touxiang)
				.showImageOnFail(R.drawable.moren_touxiang).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		iView = (ImageView) findViewById(R.id.iv_zhaocha_img_img);
		// If the url extra is absent, string concatenation appends the text "null" to the host.
		imageLoader.displayImage("https://image.community-service.example:7012/" + url, iView, options);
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
