/*
 * Lists the user's WoDeShenQingListEntity entries, each row showing its detail text and a labelled
 * add time. Rows are inflated once and reused through a ViewHolder. Entries are written to the
 * debug log when the adapter is built and again each time a row is bound.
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
import com.rentenex.app.entity.WoDeShenQingListEntity;
import com.rentenex.app.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WoDeShenQingAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<WoDeShenQingListEntity> entities;
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
	public WoDeShenQingAdapter(Context context , ArrayList<WoDeShenQingListEntity> entities){
		
		inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
		// reference after each entry is logged.
		if(entities != null){
			for(int i=0;i<entities.size();i++){
				LogUtil.d("doat", entities.get(i).toString());
			}
			this.entities = entities;
		}else{
			this.entities = new ArrayList<WoDeShenQingListEntity>();
		}
		
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public WoDeShenQingListEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and its three children are
		// cached in the tag.
		if(view == null){
			
			view = inflater.inflate(R.layout.item_wodeshenqing, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_wodeshenqing_item_head);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_wodeshenqing_item_content);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_wodeshenqing_item_time);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		// getItem reads the list directly, so index must be below getCount.
		WoDeShenQingListEntity entity = getItem(index);
		
		LogUtil.d("LDSAIG", entity.toString());
		
		holder.tvContent.setText(entity.getDetail());
		// The add time is shown after a fixed label prefix.
		holder.tvTime.setText("发布时间 : "+entity.getAddTime());
		return view;
	}

	class ViewHolder{
		private ImageView ivPic;
		private TextView tvContent;
		private TextView tvTime;
	}
}
