/*
 * Shows ZhaoChaInfoEntity rows: the poster's nickname, the reply text, a date formatted from a
 * seconds timestamp, and an avatar loaded from APP_IMAGE_URL plus the entity's relative path. Data
 * handling matches the account-member adapter: the caller's list is kept by reference, null
 * becomes empty, and upDate appends and then refreshes.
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
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.ZhaoChaInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZhaoChaInfoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ZhaoChaInfoEntity> entities ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public ZhaoChaInfoAdapter(Context context ,ArrayList<ZhaoChaInfoEntity> entities ){
		this.context = context;
		// Called on each construction because displayImage in getView needs a configured loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren_touxiang)
		           .showImageForEmptyUri(R.drawable.moren_touxiang)
		           .showImageOnFail(R.drawable.moren_touxiang)
		           .cacheInMemory(true)//是否緩存都內存中
		           .cacheOnDisc(true)//是否緩存到sd卡上
		           .considerExifParams(true) //是否考慮JPEG圖像EXIF參數（旋轉，翻轉）
		           .bitmapConfig(Bitmap.Config.RGB_565).build();//圖片
		inflater = LayoutInflater.from(context);
		getEntities(entities);
		
	}    
	/**
	 * Replaces the backing list without refreshing; a null argument leaves an empty list, so
	 * getCount returns 0.
	 */
	public void getEntities(ArrayList<ZhaoChaInfoEntity> entities ){
		if (entities == null) {
			this.entities = new ArrayList<ZhaoChaInfoEntity>();
		}else {
			this.entities = entities;
		}
	}
	public void upDate(ZhaoChaInfoEntity entitie){
		this.entities.add(entitie);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.entities.size();
	}
	@Override
	public ZhaoChaInfoEntity getItem(int index) {
		return this.entities.get(index);
	}
	@Override
	public long getItemId(int index) {
		return index;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Views are inflated once per recycled row and their children cached in a ViewHolder tag,
		// so scrolling only rebinds text and images.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zhaocha_info, null);
			holder = new ViewHolder();
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_zhaocha_info_item_name);
			holder.tvTime=(TextView)convertView.findViewById(R.id.tv_zhaocha_info_item_time);
			holder.tvConten=(TextView)convertView.findViewById(R.id.tv_zhaocha_info_item_content);
			holder.ivHead =(ImageView) convertView.findViewById(R.id.iv_zhaocha_info_item_head);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder)convertView.getTag();
		}
		ZhaoChaInfoEntity entrty = getItem(position);
		holder.tvConten.setText(entrty.getContent());
		holder.tvTime.setText(getDate(entrty.getCreatetime()));
		holder.tvName.setText(entrty.getNickname());
		// s_comface is treated as a path relative to the image host, and the full URL is plain
		// concatenation of the two strings.
		imageLoader.displayImage(StaticData.APP_IMAGE_URL + entrty.getS_comface(), holder.ivHead, options);
		return convertView;
	}
	 DisplayImageOptions options ;
	 class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvConten;
		private ImageView ivHead ;
	}
	 
	 /**
	  * 将秒级时间戳格式化为 yyyy-MM-dd
	  */
	 private String getDate(String createTime){
		 // createtime must be a decimal string of seconds. Long.parseLong throws
		 // NumberFormatException for null or other text, and nothing here catches it.
		 Long timestamp = Long.parseLong(createTime);    
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
         // Seconds are multiplied by 1000 to get Date's milliseconds, and the day follows the
         // device's default time zone. For example, 1500000000 becomes 2017-07-14 in both UTC and
         // UTC+8.
         String date = sdf.format(new Date(timestamp*1000));  
         return date ;
	 }

}
