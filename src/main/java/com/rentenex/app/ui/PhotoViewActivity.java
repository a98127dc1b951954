/*
 * Shows a list of image paths full screen in a swipeable pager, starting at the page whose index
 * came with the intent. onCreate reads the path list and start index from the intent. setupView
 * then configures the shared ImageLoader and display options and attaches PhotoPagerAdapter. The
 * adapter builds one zoomable PhotoView per page on demand and loads the server image into it. The
 * adapter reads urls directly, so the list must be set before the adapter is attached, and a tap
 * on any photo finishes the activity.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.rentenex.app.R;
import com.rentenex.app.utils.UMengHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 房屋图片浏览：FangWuInfoActivity 传来的图片路径列表，从点中的那张开始，可左右滑动、缩放，点图片关闭
 */
public class PhotoViewActivity extends Activity {

	private ViewPager viewPager;
	/** 图片相对路径，显示时拼上图片服务器地址 */
	private ArrayList<String> urls;
	/**
	 * Start page; 0 when the intent carries no index.
	 */
	private int index;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview_gallery);
		urls = getIntent().getStringArrayListExtra(FangWuInfoActivity.EXTRA_IMAGE_URLS);
		index = getIntent().getIntExtra(FangWuInfoActivity.EXTRA_IMAGE_INDEX, 0);
		setupView();
	}

	private void setupView() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Empty and failed loads both fall back to the default drawable; RGB_565 uses two bytes
		// per pixel instead of four, halving the memory of each cached bitmap.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren2)
				.showImageOnFail(R.drawable.moren2).cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		viewPager = (ViewPager) findViewById(R.id.vp_photoview_gallery);
		viewPager.setAdapter(new PhotoPagerAdapter());
		// Must follow setAdapter, otherwise the pager has no pages to move to.
		viewPager.setCurrentItem(index);
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per path in the list.
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the PhotoView itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView photoView = new PhotoView(PhotoViewActivity.this);
			// 点图片关闭
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					PhotoViewActivity.this.finish();
				}
			});
			// The relative path is appended to a fixed server prefix; loading is asynchronous and
			// cached in memory and on disk per the options.
			imageLoader.displayImage("https://image.estate.example:7012/" + urls.get(position),
					photoView, options);
			((ViewPager) container).addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("PhotoViewActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("PhotoViewActivity");
	}
}
