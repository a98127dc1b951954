/*
 * Binds a list of service applications to rows that show the detail text, the posting time and an
 * icon for the application's state. The constructor stores the list through getEntities. getView
 * reuses rows through a ViewHolder kept in each row's tag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的申请 列表Adapter
 */
public class FuWuShenQingListAdapter extends BaseAdapter {
	// 数据源
	private ArrayList<WoDeShenQingListEntity> entities;

	private Context context;

	private LayoutInflater inflater;// convertview

	/** ImageLoader 图片加载框架信息 */
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public FuWuShenQingListAdapter(Context context,
			ArrayList<WoDeShenQingListEntity> entities) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		getEntities(entities);
	}

	/**
	 * A null list becomes an empty one, and a given list is kept as the same object. No change
	 * notification is sent, so a caller that replaces the data later must call
	 * notifyDataSetChanged itself.
	 */
	public void getEntities(ArrayList<WoDeShenQingListEntity> entities) {

		if (entities == null) {

			this.entities = new ArrayList<WoDeShenQingListEntity>();

		} else {

			this.entities = entities;

		}

	}

	public int getCount() {

		return entities.size();
	}

	public WoDeShenQingListEntity getItem(int index) {

		return entities.get(index);
	}

	public long getItemId(int index) {

		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The layout is inflated only for a new row; a recycled row takes its holder from the tag.
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.item_wodeshenqing, null);

			holder = new ViewHolder();

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_wodeshenqing_item_time);
			holder.tvConten = (TextView) convertView
					.findViewById(R.id.tv_wodeshenqing_item_content);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_wodeshenqing_item_head);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final WoDeShenQingListEntity entrty = getItem(position);

		holder.tvConten.setText(entrty.getDetail());
		holder.tvTime.setText("发布时间 : "+entrty.getAddTime());
		// State "已关闭" shows the finished icon, "新建" the waiting icon, and any other state the
		// in-progress icon, so every row gets an icon set.
		if (entrty.getState().equals("已关闭")) {
			holder.ivHead.setImageResource(R.drawable.fuwushenqing_over);
		} else if (entrty.getState().equals("新建")) {
			holder.ivHead.setImageResource(R.drawable.fuwushenqing_dengdai);
		} else {
			holder.ivHead.setImageResource(R.drawable.fuwushenqing_on);
		}
		
		return convertView;
	}

	class ViewHolder {

		private TextView tvTime;// 时间
		private TextView tvConten;// 内容
		private ImageView ivHead;// 图标
	}

}
