/*
 * Binds a list of redemption records to rows that show points, a redemption code, a remote image
 * and a status icon. The constructor initialises the shared image loader and builds the display
 * options once. getView reuses rows through a ViewHolder and hands image loading to that loader.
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
import com.rentenex.app.entity.DuiHuanJiLuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DuiHuanJiluAdapter extends BaseAdapter {
	// 数据源
	private ArrayList<DuiHuanJiLuEntity> entities;

	private Context context;

	private LayoutInflater inflater;// convertview

	/**
	 * ImageLoader.getInstance returns one loader for the whole process, so every adapter here that
	 * calls init works on the same instance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public DuiHuanJiluAdapter(Context context,
			ArrayList<DuiHuanJiLuEntity> entities) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The same img_none drawable shows while loading, for an empty URI and when loading fails;
		// RGB_565 stores each pixel in two bytes instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_none)
		.showImageForEmptyUri(R.drawable.img_none)
		.showImageOnFail(R.drawable.img_none).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		if (entities != null) {
			this.entities = entities;
		} else {
			this.entities = new ArrayList<DuiHuanJiLuEntity>();
		}
	}

	public int getCount() {
		return entities.size();
	}

	public DuiHuanJiLuEntity getItem(int position) {
		return entities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View view, ViewGroup arg2) {

		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_duihuanjilu, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) view
					.findViewById(R.id.iv_duihuanjilu_item_img);
			holder.ivType = (ImageView) view
					.findViewById(R.id.iv_duihuanjilu_item_type);
			holder.tvJiFen = (TextView) view
					.findViewById(R.id.tv_duihuanjilu_item_jifen);
			holder.tvDuiHuanMa = (TextView) view
					.findViewById(R.id.tv_duihuanjilu_item_duihuanma);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DuiHuanJiLuEntity entity = entities.get(index);
		holder.tvJiFen.setText("积    分:"+entity.getJifen());
		holder.tvDuiHuanMa.setText("兑换码:"+entity.getCode());
		// The full URL is the fixed image host prefix followed by the record's stored image name.
		imageLoader.displayImage("https://image.example:7012/"+entity.getS_image(), holder.ivPic,options);
		
		// Status text "1" shows the redeemed icon, "-1" the expired icon and "0" the
		// not-yet-redeemed icon.
		if (entity.getStatus().equals("1")) {// 已兑换
			holder.ivType.setImageResource(R.drawable.duihuanjilu_yiduihuan);
		}else if (entity.getStatus().equals("-1")) {// 已过期
			holder.ivType.setImageResource(R.drawable.duihuanjilu_yiguoqi);
		}else if(entity.getStatus().equals("0")){//未兑换
			holder.ivType.setImageResource(R.drawable.duihuanjilu_weiduihuan);
		}

		return view;
	}

	class ViewHolder {
		private ImageView ivPic;// 图片
		private ImageView ivType;// 已过期或未兑换或已兑换
		private TextView tvJiFen;// 积分
		private TextView tvDuiHuanMa;// 兑换码

	}

}
