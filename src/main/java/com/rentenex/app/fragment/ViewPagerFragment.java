/*
 * Shows one NewBuildEntity's image in a pager page, and on tap, if the entity has non-empty
 * content, opens NewBuildInfoActivity with it. The entity has to be set through setData before the
 * view is created, because setupViews reads it only once.
 */
package com.rentenex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentenex.app.R;
import com.rentenex.app.entity.NewBuildEntity;
import com.rentenex.app.ui.NewBuildInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerFragment extends Fragment {
	public static ViewPagerFragment newInstance() {
		ViewPagerFragment pagerFragment = new ViewPagerFragment();
		return pagerFragment;
	}

	/**
	 * Kept from onAttach so the tap handler can build its Intent.
	 */
	private Activity activity;

	private NewBuildEntity data = null;
	private ImageView imageView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public NewBuildEntity getData() {
		return data;
	}

	public void setData(NewBuildEntity data) {
		this.data = data;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The placeholder shows while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shouye_right_gd)
				.showImageForEmptyUri(R.drawable.shouye_right_gd)
				.showImageOnFail(R.drawable.shouye_right_gd).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_viewpager, container,
				false);
		setupViews(rootView);
		return rootView;
	}

	private void setupViews(View view) {

		imageView = (ImageView) view.findViewById(R.id.fragment_viewpager_iv);
		// Without data the image view keeps its layout content and gets no click listener.
		if (data != null) {

			imageLoader.displayImage(
					"https://app.service.example:7012/" + data.getImg1(),
					imageView, options);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Content is checked again at tap time, so an entity whose content is empty
					// makes the tap do nothing.
					if (data != null && data.getContent() != null
							&& !data.getContent().equals("")) {
						Intent viewIntent = new Intent(activity,
								NewBuildInfoActivity.class);
						viewIntent.putExtra("newBuild", data);
						startActivity(viewIntent);
					}
				}
			});

		}

	}

}
