/*
 * Binds a list of property entries to rows that show a remote picture, address, room number and
 * building. The constructor initialises the shared image loader and builds placeholder and caching
 * options. getView reuses rows through a ViewHolder kept in the row tag and passes each entry's
 * image value straight to the loader.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.FangYuanEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FangYuanAdapter extends BaseAdapter {

	private ArrayList<FangYuanEntity> entities;

	private Context context;

	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public FangYuanAdapter(Context context, ArrayList<FangYuanEntity> entities) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// test_fangyuan_img shows while loading, for an empty URI and when loading fails; loaded
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test_fangyuan_img)
				.showImageForEmptyUri(R.drawable.test_fangyuan_img)
				.showImageOnFail(R.drawable.test_fangyuan_img)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Keeps the caller's list when one is given; otherwise it uses an empty list, so counts
		// and lookups still work with no data.
		if (entities != null) {
			this.entities = entities;
		} else {
			this.entities = new ArrayList<FangYuanEntity>();
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public FangYuanEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {

		ViewHolder holder;
		// New rows are inflated and their child views found once; recycled rows reuse the holder
		// from their tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_fangyuan, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) view
					.findViewById(R.id.iv_fangyuan_item_head);
			holder.tvFangHao = (TextView) view
					.findViewById(R.id.tv_fangyuan_item_fanghao);
			holder.tvLouZuo = (TextView) view
					.findViewById(R.id.tv_fangyuan_item_louzuo);
			holder.tvAddress = (TextView) view
					.findViewById(R.id.tv_fangyuan_item_address);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		FangYuanEntity entity = entities.get(index);
		// Unlike the other image adapters here, the entry's image value is used as the complete
		// URI, with no host prefix.
		imageLoader.displayImage(entity.getImg(), holder.ivPic, options);
		holder.tvAddress.setText(entity.getAddress());
		holder.tvFangHao.setText(entity.getFanghao());
		holder.tvLouZuo.setText(entity.getLouzuo());

		return view;
	}

	class ViewHolder {
		private ImageView ivPic;// 图片
		private TextView tvAddress;// 地址
		private TextView tvFangHao;// 房号
		private TextView tvLouZuo;// 楼座

	}

}
