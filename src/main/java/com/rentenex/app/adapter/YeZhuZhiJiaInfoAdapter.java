/*
 * Shows the comments of one post for YeZhuZhiJiaInfoActivity, or a single centred placeholder text
 * row when the comment list is null. Each comment row reuses the review_item layout through a
 * ViewHolder tag and shows nickname, smiley-converted text, date and avatar. Comments written by
 * someone other than mid get a reply button that starts NewInfoActivity for a result with the
 * post's qid, the comment's parentid and the nickname.
 */
package com.rentenex.app.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.TieZiCommentEntity;
import com.rentenex.app.ui.NewInfoActivity;
import com.rentenex.app.ui.YeZhuZhiJiaInfoActivity;
import com.rentenex.app.utils.SmileyParser;
import com.rentenex.app.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YeZhuZhiJiaInfoAdapter extends BaseAdapter {

	/**
	 * null stands for "no comments": getCount then reports one row and getView draws the
	 * placeholder in it.
	 */
	private List<TieZiCommentEntity> list = null;
	private YeZhuZhiJiaInfoActivity context = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String mid;

	public YeZhuZhiJiaInfoAdapter(YeZhuZhiJiaInfoActivity context,
			List<TieZiCommentEntity> list, String mid) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.portrait)
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.list = list;
		this.mid = mid;
	}

	@Override
	public int getCount() {
		// Returning 1 for a null list gives the placeholder row a slot; an empty but non-null list
		// yields no rows at all.
		return list == null ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount is 1 whenever list is null, so only the null check decides; the placeholder is
		// built fresh each time and convertView is not reused.
		if (list == null && getCount() == 1) {
			TextView tv = new TextView(context);
			// setPadding takes pixels, while setTextSize with one argument takes scaled sp units.
			tv.setPadding(10, 30, 10, 30);
			tv.setText("暂无评论");
			tv.setTextSize(14);
			tv.setTextColor(0xFF7F7F7F);
			tv.setGravity(Gravity.CENTER);
			convertView = tv;
		} else {
			
			ViewHolder holder;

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

			final TieZiCommentEntity entity = list.get(position);

			// Calls equals on the comment's mid, so it must be non-null; the commenter's own rows
			// hide the button with INVISIBLE, keeping its space.
			if (!entity.getMid().equals(mid)) {
				holder.btn_review.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind so a recycled row never replies to a
				// comment it showed earlier.
				holder.btn_review.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(context, NewInfoActivity.class);
						intent.putExtra("is_review_for_yezhuzhijia", true); // 业主之家评论
						intent.putExtra("qid", entity.getQid());
						intent.putExtra("parentid", entity.getParentid());
						intent.putExtra("nickname", entity.getNickname());
						context.startActivityForResult(intent, 1);
					}
				});
			} else {
				holder.btn_review.setVisibility(View.INVISIBLE);
			}

			SmileyParser parser = new SmileyParser(context);
			holder.tv_content.setText(parser.replace(entity.getComment()));

			holder.tv_nickname.setText(entity.getNickname());
			// cmttime must be a decimal string, since Long.parseLong throws NumberFormatException
			// otherwise; it is formatted as "MM-dd" against the current time.
			holder.tv_time.setText(TimeUtil.millToTime(
					Long.parseLong(entity.getCmttime()),
					System.currentTimeMillis(), "MM-dd"));

			// The avatar URL is the fixed image host prefix followed by the comment's s_comface
			// path.
			imageLoader.displayImage("https://images.property.example:7012/"
					+ entity.getS_comface(), holder.iv_small, options);
		}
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
