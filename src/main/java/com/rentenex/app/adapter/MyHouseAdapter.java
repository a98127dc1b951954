/*
 * Shows a list of houses, each row with a name, two more text fields and a picture fetched from
 * the image server. The constructor initializes the shared image loader and builds placeholder
 * display options. getView binds each entry through a ViewHolder cached on the recycled row.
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
import com.rentenex.app.entity.MyHouseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MyHouseAdapter extends BaseAdapter {
	List<MyHouseEntity> mList;
	Context context;
	/**
	 * The loader is a process-wide singleton, and the constructor initializes it before any
	 * displayImage call made by this adapter.
	 */
	private ImageLoader loader=ImageLoader.getInstance();

    DisplayImageOptions options;
	
	public MyHouseAdapter(List<MyHouseEntity> mList, Context context){
		loader.init(ImageLoaderConfiguration.createDefault(context));
		// One placeholder covers loading, an empty address and a failure. Images are cached in
		// memory and on disk and decoded as RGB_565 to save memory.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.moren2) // resource or drawable
        .showImageForEmptyUri(R.drawable.moren2) // resource or drawable
        .showImageOnFail(R.drawable.moren2) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		// The list is kept by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.mList=mList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		ViewHolder holder=null;
		// A view is inflated only when none is recycled, and the holder saves looking up the four
		// children again.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_myhouse, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name_myhouse);
			holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_myhouse_item_img);
			holder.tv_build=(TextView) convertView.findViewById(R.id.tv_build_myhouse);
			holder.tv_fanghao=(TextView) convertView.findViewById(R.id.tv_fanghao_myhouse);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		MyHouseEntity myhouse=mList.get(position);
		holder.tv_name.setText(myhouse.getName());
		// getBalcony fills tv_build and getAddress fills tv_fanghao.
		holder.tv_build.setText(myhouse.getBalcony());
		holder.tv_fanghao.setText(myhouse.getAddress());
		// The entity holds only a relative path, which is appended to the image server's base
		// address.
		String url="https://image.wuye.example:7012/" + myhouse.getM_comface();
		loader.displayImage(url, holder.iv_pic,options);
		return convertView;
	}
	final class ViewHolder{
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_build;
		public TextView tv_fanghao;
	}
}
