/*
 * Lists ZhaoChaEntity items with their content, a yyyy-MM-dd date from a seconds timestamp, and an
 * icon showing whether each has a reply. Like the other adapters in this package, it keeps the
 * caller's list by reference; it loads no images.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ZhaoChaEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZhaoChaListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ZhaoChaEntity> entities ;
	public ZhaoChaListAdapter(Context context ,ArrayList<ZhaoChaEntity> entities ){
		this.context = context;
		inflater = LayoutInflater.from(context);
		getEntities(entities);
		
	}    
	public void getEntities(ArrayList<ZhaoChaEntity> entities ){
		if (entities == null) {
			this.entities = new ArrayList<ZhaoChaEntity>();
		}else {
			this.entities = entities;
		}
	}
	/**
	 * Appends to the shared list and redraws at once, so the new item shows at the bottom.
	 */
	public void upDate(ZhaoChaEntity entitie){
		this.entities.add(entitie);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.entities.size();
	}
	@Override
	public ZhaoChaEntity getItem(int index) {
		return this.entities.get(index);
	}
	@Override
	public long getItemId(int index) {
		return index;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Recycled rows reuse the cached ViewHolder instead of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zhaocha, null);
			holder = new ViewHolder();
			holder.tvTime=(TextView)convertView.findViewById(R.id.tv_item_zhaocha_time);
			holder.tvConten=(TextView)convertView.findViewById(R.id.tv_item_zhaocha_content);
			holder.ivType =(ImageView) convertView.findViewById(R.id.iv_item_zhaocha_type);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder)convertView.getTag();
		}
		ZhaoChaEntity entrty = getItem(position);
		holder.tvConten.setText(entrty.getContent());
		holder.tvTime.setText(getDate(entrty.getCreatetime()));
		String type = entrty.getIsreply();
		// isreply "0" picks weihuifu and "1" picks yihuifu. Any other value sets nothing, so a
		// recycled row keeps the icon of the row it showed before.
		if (type.equals("0")) {
			holder.ivType.setBackgroundResource(R.drawable.weihuifu);
		}else if (type.equals("1")) {
			holder.ivType.setBackgroundResource(R.drawable.yihuifu);		 
		}
		return convertView;
	}
	 class ViewHolder {
		private TextView tvTime;
		private TextView tvConten;
		private ImageView ivType ;
	}
	 
	 /**
	  * 将秒级时间戳格式化为 yyyy-MM-dd
	  */
	 private String getDate(String createTime){
		 // Same conversion as in ZhaoChaInfoAdapter: seconds times 1000, formatted in the default
		 // time zone, so "86400" gives 1970-01-02 in UTC.
		 Long timestamp = Long.parseLong(createTime);    
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
         String date = sdf.format(new Date(timestamp*1000));  
         return date ;
	 }
	

}
