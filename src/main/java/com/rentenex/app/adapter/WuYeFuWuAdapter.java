/*
 * Shows JiaZhaoYeEntity entries as a title beside an icon loaded from the image server, using the
 * same row layout as the life-services list. The constructor initializes the shared image loader
 * and placeholder options. getView reuses rows through a ViewHolder.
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
import com.rentenex.app.entity.JiaZhaoYeEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class WuYeFuWuAdapter extends BaseAdapter {
	private ArrayList<JiaZhaoYeEntity> entities;
	private Context context;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
	public WuYeFuWuAdapter(ArrayList<JiaZhaoYeEntity> flist,Context context) {
		
		/**
		 * 初始化imgLoader
		 */
		 
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 
		// One placeholder covers loading, an empty address and failure. Images are cached in
		// memory and on disk and decoded as RGB_565 to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.test_fangyuan_img) // resource or drawable
            .showImageForEmptyUri(R.drawable.test_fangyuan_img) // resource or drawable
            .showImageOnFail(R.drawable.test_fangyuan_img) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
				 
		this.entities=flist;
		this.context=context;
	}
	@Override
	public int getCount() {
		// Null checks in getCount, getItem and getItemId let a null list display as empty. getView
		// needs no check, because with a count of 0 it is never asked for a row.
		return entities==null?0:entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities==null?null:entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entities==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		ViewHolder holder=null;
		// A row is inflated only when no recycled view is offered; the holder caches the title and
		// icon views.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.set_adapter, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tubiao=(ImageView) convertView.findViewById(R.id.iv_tubiao);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// getIcon is a relative path, appended to the image server's base address.
		JiaZhaoYeEntity d=entities.get(position);
		holder.tv_name.setText(d.getTitle());
		String icon="https://image.wuye.example:7012/" + d.getIcon();
		imageLoader.displayImage(icon,holder.iv_tubiao, options);// 加载网上图片
		return convertView;
	}
	
	final class ViewHolder{
		public TextView tv_name;
		public ImageView iv_tubiao;
	}

}
