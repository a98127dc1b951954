/*
 * Binds a list of ReviewListEntity items to rows of the review_item layout for a
 * ReviewListActivity, one row per list element. The constructor sets up the shared ImageLoader and
 * the avatar display options; getView reuses row views through a ViewHolder stored as the view
 * tag, then fills the nickname, smiley-converted content, formatted time and avatar. Rows written
 * by anyone other than the current mid get a reply button that starts NewInfoActivity for a
 * result. addData appends to the backing list, and the list redraws only once notifyDataSetChanged
 * is called.
 */
package com.rentenex.app.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ReviewListEntity;
import com.rentenex.app.ui.NewInfoActivity;
import com.rentenex.app.ui.ReviewListActivity;
import com.rentenex.app.utils.SmileyParser;
import com.rentenex.app.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class WuYeGongGaoReviewListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so additions made by the caller or by addData show up here; it must not
	 * be null, since getCount calls size() without a check.
	 */
	private List<ReviewListEntity> rlist = null;
	private ReviewListActivity context = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * mid is the current user's id, compared with each row's author to decide whether the reply
	 * button shows; cid is passed unchanged to NewInfoActivity.
	 */
	private String mid, cid;
	DisplayImageOptions options;

	public WuYeGongGaoReviewListAdapter(List<ReviewListEntity> rlist,
			ReviewListActivity context, String mid, String cid) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The portrait drawable stands in while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel instead of 4 for ARGB_8888, halving avatar memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.portrait)
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.rlist = rlist;
		this.context = context;
		this.mid = mid;
		this.cid = cid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return rlist.size();
	}

	@Override
	public Object getItem(int position) {
		return rlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * When rlist is null the entity is dropped without any error.
	 */
	public void addData(ReviewListEntity entity) {
		if (rlist != null)
			rlist.add(entity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Finding child views happens only for a newly inflated row; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.review_item, null);
			holder = new ViewHolder();

			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.review_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.review_content);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.review_time);
			holder.iv_small = (ImageView) convertView
					.findViewById(R.id.review_protrait);
			holder.btn_review = (Button) convertView
					.findViewById(R.id.review_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReviewListEntity entity = rlist.get(position);

		// Calls equals on the entity's mid, so every entity needs a non-null mid; INVISIBLE rather
		// than GONE keeps the button's space, so rows with and without it line up.
		if (!entity.getMid().equals(mid)) {
			holder.btn_review.setVisibility(View.VISIBLE);
			// The listener is set again on every bind because a recycled row would otherwise keep
			// one that captured an earlier entity.
			holder.btn_review.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(context, NewInfoActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("nickname", entity.getNickname());
					// Request code 1 is what the activity's onActivityResult receives when
					// NewInfoActivity returns.
					context.startActivityForResult(intent, 1);
				}
			});
		} else {
			holder.btn_review.setVisibility(View.INVISIBLE);
		}

		SmileyParser parser = new SmileyParser(context);
		holder.tv_content.setText(parser.replace(entity.getContent()));

		holder.tv_nickname.setText(entity.getNickname());
		holder.tv_time.setText(UIUtil.getDate(entity.getCreatetime()));

		// The avatar URL is the fixed image host prefix followed by the entity's s_comface path.
		imageLoader.displayImage("https://images.property.example:7012/"
				+ entity.getS_comface(), holder.iv_small, options);

		return convertView;
	}

	final class ViewHolder {
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_content;
		private ImageView iv_small;
		private Button btn_review;
	}

}
