/*
 * Shows BianMinEntity entries as a name beside an icon loaded from the image server. The
 * constructor readies the shared image loader and placeholder options. getView reuses rows through
 * a ViewHolder and builds each icon address from the entry's relative path.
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
import com.rentenex.app.entity.BianMinEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ShengHuoFuWuAdapter extends BaseAdapter {
	private ArrayList<BianMinEntity> entities;
	private Context context;
	/**
	 * The loader is a process-wide singleton, and it is initialized in the constructor before
	 * getView uses it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
	public ShengHuoFuWuAdapter(ArrayList<BianMinEntity> flist,Context context) {
		/**
		 * 初始化imgLoader
		 */
		 
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 
		// One placeholder image stands in while loading, for an empty address and on failure.
		// Bitmaps are cached in memory and on disk and decoded as RGB_565.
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
		// A null list counts as empty, so the list shows nothing. The list view then asks getItem
		// and getView only for positions below this count.
		return entities!=null?entities.size():0;
	}

	@Override
	public BianMinEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		ViewHolder holder=null;
		// A row is inflated only when no recycled view is offered; otherwise the cached holder
		// supplies both children.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.set_adapter, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tubiao=(ImageView) convertView.findViewById(R.id.iv_tubiao);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		BianMinEntity bianmin=entities.get(position);
		holder.tv_name.setText(bianmin.getName());
		// getUrl returns a path relative to the image server's base address.
		String imgPath = "https://image.wuye.example:7012/" + bianmin.getUrl();
		imageLoader.displayImage(imgPath,holder.iv_tubiao, options);// 加载网上图片
		return convertView;
	}
	
	final class ViewHolder{
		public TextView tv_name;
		public ImageView iv_tubiao;
	}

}
