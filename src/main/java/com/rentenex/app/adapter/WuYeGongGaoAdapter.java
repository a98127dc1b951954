/*
 * Lists notices, each row with a picture, a title, a formatted creation date, a review count and a
 * marker shown only on the first row. addData appends entries without refreshing the list. getView
 * binds rows through a cached ViewHolder and sets the marker's visibility on every bind, because
 * rows are recycled.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.WuYeGongGaoEntity;
import com.rentenex.app.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class WuYeGongGaoAdapter extends BaseAdapter {
	private List<WuYeGongGaoEntity> zlist = null;
	private Context context;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public WuYeGongGaoAdapter(Context context, List<WuYeGongGaoEntity> zlist) {
		// 下载器显示图片的配置
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// One placeholder covers loading, an empty address and failure. Bitmaps are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren1) 
				// resource or drawable
				.showImageForEmptyUri(R.drawable.moren1) // resource or
															// drawable
				.showImageOnFail(R.drawable.moren1) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.context = context;
		this.zlist = zlist;
	}

	// 添加数据
	public void addData(WuYeGongGaoEntity entity) {
		// An entry is dropped when no list was given. No refresh is triggered, so the caller must
		// call notifyDataSetChanged to show new entries.
		if (zlist != null) {
			zlist.add(entity);
		}
	}

	@Override
	public int getCount() {
		return zlist.size();
	}

	@Override
	public Object getItem(int position) {
		return zlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled view is offered, and its five children are
		// cached in the holder.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.wuyegonggao_activity_list_item, null);
			vh.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
			vh.tv_data = (TextView) view.findViewById(R.id.tv_data);
			vh.tv_gongao = (TextView) view.findViewById(R.id.tv_gonggao);
			vh.tv_totalpage = (TextView) view.findViewById(R.id.tv_totalpage);

			view.setTag(vh);

		} else {
			vh = (ViewHolder) view.getTag();
		}
		WuYeGongGaoEntity entity = (WuYeGongGaoEntity) getItem(position);
		
		// getS_picture is a relative path, appended to the image server's base address.
		imageLoader.displayImage(
				"https://image.wuye.example:7012/" + entity.getS_picture(), vh.iv_pic,
				options);
		vh.tv_title.setText(entity.getTitle());
		// A title longer than ten characters after trimming is set to end in an ellipsis when it
		// overflows. For example, a 12-character title qualifies and a 10-character one does not.
		if (vh.tv_title.getText().toString().trim().length() > 10) {
			vh.tv_title.setEllipsize(TextUtils.TruncateAt.END);
		}
		vh.tv_data.setText(UIUtil.getDate(entity.getCreatetime()));

		// Only position 0 shows the marker. Other rows hide it explicitly, because a recycled row
		// may still have it visible.
		if (position == 0) {
			vh.tv_gongao.setVisibility(View.VISIBLE);
		} else {
			vh.tv_gongao.setVisibility(View.GONE);
		}
		// Concatenating with an empty string turns the value into a String, so setText shows it as
		// text; an int passed straight in would be looked up as a string resource id.
		vh.tv_totalpage.setText("" + entity.getReview());
		return view;
	}

	final class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_data;
		private TextView tv_gongao;
		private TextView tv_totalpage;

	}

}
