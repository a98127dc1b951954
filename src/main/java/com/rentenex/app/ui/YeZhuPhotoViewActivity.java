/*
 * A full-screen viewer for one remote image. onCreate reads a relative path from the "url" extra,
 * and setupViews attaches zoom support and finds the spinner. loadImage then appends that path to
 * a fixed server base and loads the result with the shared ImageLoader instance. The spinner shows
 * while loading, a failure shows a toast for its type, and a tap on the photo closes the screen.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentenex.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class YeZhuPhotoViewActivity extends Activity {

	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private ImageView mImageView;
	private String mImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		mImageUrl = getIntent().getStringExtra("url");
		setupViews();
		loadImage();
	}
	

	private void setupViews() {
		mImageView = (ImageView) findViewById(R.id.image);
		// Created before loadImage runs so that onLoadingComplete can refresh it once the bitmap
		// arrives.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				YeZhuPhotoViewActivity.this.finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.loading);
	}

	private void loadImage() {
		ImageLoader.getInstance().displayImage("https://app.example:7012/"+mImageUrl, mImageView,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Each listed FailReason type has its own message. For a type not listed
						// here, message stays null.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(YeZhuPhotoViewActivity.this, message,
								Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Refreshes the attacher for the newly set drawable so zooming and fitting
						// use the loaded image's size.
						mAttacher.update();
					}
				});
	}
}
