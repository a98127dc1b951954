/*
 * Lists TieZiEntity posts as rows showing avatar, author, title, date, category, like count,
 * comment count, text and an optional first image, and wires each row's like and report actions to
 * HTTP posts. getView binds a row and attaches listeners: a like tap calls dianZan, which posts
 * post id, user mid and type and, on status "0", raises both the entity's zan and the row label. A
 * report tap asks for confirmation first; postJuBao then posts id and type while a ProgressDialog
 * opened in onStart and closed in onFinish covers the request. Both responses pass through
 * CutJsonHead before Gson parses them into MsgEntity, whose message is toasted. num, fixed at
 * construction, hides the button bar when it equals 1.
 */
package com.rentenex.app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.TieZiEntity;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.TimeUtil;
import com.rentenex.app.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class YeZhuZhiJiaAdapter extends BaseAdapter {

	/**
	 * May be null; the count, item and id methods then report zero rows, so getView is never asked
	 * for a row.
	 */
	private ArrayList<TieZiEntity> entities;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Taken from the constructor's position argument and only ever compared with 1 in getView.
	 */
	private int num;
	private MyPreference pref;
	/**
	 * A single field shared by every report request of this adapter: created in postJuBao's
	 * onStart and dismissed in its onFinish.
	 */
	private ProgressDialog progressDialog;

	public YeZhuZhiJiaAdapter(Context context, ArrayList<TieZiEntity> entities,
			int position) {
		this.context = context;
		this.entities = entities;
		this.num = position;
		pref = MyPreference.getInstance(context);
		inflater = LayoutInflater.from(context);

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_normal_empty_photo)
				.showImageForEmptyUri(R.drawable.bg_normal_empty_photo)
				.showImageOnFail(R.drawable.bg_normal_empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return entities == null ? null : entities.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return entities == null ? 0 : arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// The entity is read before the holder branch because every field bound below, and both
		// listeners, refer to it.
		final TieZiEntity entity = entities.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_yezhuzhijia_list_item, null);
			holder.ivTouXiang = (ImageView) convertView
					.findViewById(R.id.item_touxiang_iv);
			holder.ivTuPian = (ImageView) convertView
					.findViewById(R.id.item_tupian_iv);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_times_tv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_name_tv);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.item_types_tv);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.item_content_tv);
			holder.tv_jubao = (TextView) convertView.findViewById(R.id.tv_jubao);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.ll_an = (LinearLayout) convertView.findViewById(R.id.ll_anbg);
			holder.tv_totalpage = (TextView) convertView.findViewById(R.id.tv_totalpage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// num 为 1 时隐藏按钮栏
		if (num == 1) {
			holder.ll_an.setVisibility(View.GONE);
		} else {
			holder.ll_an.setVisibility(View.VISIBLE);
		}
		// The avatar URL is the fixed image host prefix followed by the entity's s_comface path.
		imageLoader.displayImage("https://images.property.example:7012/" + entity.getS_comface(),
				holder.ivTouXiang, options);
		holder.tvName.setText(entity.getNickname());
		holder.tvTitle.setText(entity.getTitle());
		// createtime must be a decimal string, as Long.parseLong throws NumberFormatException
		// otherwise; it is formatted with the "MM-dd" pattern against the current time.
		holder.tvTime.setText("发布时间："
				+ TimeUtil.millToTime(Long.parseLong(entity.getCreatetime()),
						System.currentTimeMillis(), "MM-dd"));
		// 分类
		if (!entity.getType().equals("")) {
			// getType must be non-null because equals is called on it; an empty type collapses the
			// tag view with GONE.
			holder.tvType.setText(entity.getType());
			holder.tvType.setVisibility(View.VISIBLE);
		} else {
			holder.tvType.setVisibility(View.GONE);
		}
		// 点赞数
		if (Integer.parseInt(entity.getZan()) > 0) {
			// zan is parsed as an int: "3" shows 3, while "0" or a negative value shows the
			// fallback label instead of a number.
			holder.tv_zan.setText(entity.getZan());
		} else {
			holder.tv_zan.setText("点赞");
		}
		holder.tvContent.setText(entity.getContent());
		// Appending "" makes the argument a String, so the CharSequence overload of setText is
		// used rather than the int resource-id one.
		holder.tv_totalpage.setText(entity.getCmtnum()+"");

		// The image view is shown only for a non-null, non-empty img1; no options are passed, so
		// the loader's default display options apply.
		if (entity.getImg1() != null && !entity.getImg1().equals("")) {
			imageLoader.displayImage(
					"https://images.property.example:7012/" + entity.getImg1(), holder.ivTuPian);
			holder.ivTuPian.setVisibility(View.VISIBLE);
		} else {
			holder.ivTuPian.setVisibility(View.GONE);
		}

		// holder1 pins this bind's holder so the like listener updates the label of the row it was
		// attached to.
		final ViewHolder holder1 = holder;
		// 点赞
		holder.tv_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dianZan(entity, holder1.tv_zan);
			}
		});
		// 举报
		holder.tv_jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report is sent only from the positive button; the negative button has no
				// listener and just closes the dialog.
				Dialog dialog = new AlertDialog.Builder(context)
						.setTitle("提示").setMessage("确定要举报该贴吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								postJuBao(entity.getId(), entity.getType());
							}
						}).setNegativeButton("取消", null).create();
				dialog.show();

			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView ivTouXiang;
		private ImageView ivTuPian;
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvName;
		private TextView tvType;
		private TextView tvContent;
		private TextView tv_jubao;
		private TextView tv_zan;
		private TextView tv_totalpage;
		private LinearLayout ll_an;
	}
	/**
	 * 点赞
	 * 参数说明：qid：帖子ID mid：用户ID
	 */
	private void dianZan(final TieZiEntity data, final TextView textView) {
		// HttpUtils.getParams supplies the base parameters; qid, the stored user mid as text, and
		// the post type are added to them.
		RequestParams params = HttpUtils.getParams();
		params.put("qid", data.getId());
		params.put("mid", String.valueOf(pref.getMid()));
		params.put("type", data.getType());
		HttpUtils.post(context, "https://api.property.example:7012/index.php/Hd/zan/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(String content) {
						super.onSuccess(content);
						
						// Any exception while parsing, including a failed cast or a missing
						// status, is caught and dropped, so neither the count nor a toast changes.
						try {
							String json = CutJsonHead.cutJsonHead(content);

							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							// The cast throws ClassCastException when the cleaned body is a JSON
							// array or primitive, which lands in the catch below.
							JsonObject obj = (JsonObject) parser.parse(json);
							MsgEntity entity = gson.fromJson(obj, MsgEntity.class);
							if(entity!=null){
								System.out.println(entity.getStatus()+"sssssssssssssssssssss");
								// Status "0" marks success. data's zan goes up by one and the label
								// shows it, so a rebound row keeps the new count.
								if (entity.getStatus().equals("0")) {
									// With zan "4", parseInt gives 4, adding one gives 5, and "5"
									// is stored back and shown.
									data.setZan((Integer.parseInt(data.getZan()) + 1)+"");
									textView.setText(data.getZan());
								}
								// The server message is toasted for every parsed response, whether
								// the status was "0" or not.
								ToastUtil.showMessage(context, entity.getMsg());
								System.out.println(entity.getMsg()+"sssssssssssssssssssss");
							}
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * 举报
	 * 参数： qid：帖子ID
	 */
	private void postJuBao(final String id,
			final String type) {
		// Unlike dianZan, the report carries only the post id and type, with no user mid.
		RequestParams params = HttpUtils.getParams();
		params.put("qid", id);
		params.put("type", type);
		HttpUtils.post(context, "https://api.property.example:7012/index.php/Hd/report/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either success or failure, so the progress dialog
						// closes in both cases.
						progressDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Title null, indeterminate false, cancelable true: the user can dismiss
						// the progress dialog with back.
						progressDialog = ProgressDialog.show(context, null,
								"正在提交...", false, true);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						
						try {
							String json = CutJsonHead.cutJsonHead(content);
							Gson g = new Gson();
							JsonParser parser = new JsonParser();
							JsonObject obj = (JsonObject) parser.parse(json);
							MsgEntity mEntity = g.fromJson(obj, MsgEntity.class);
							// The server's message is toasted; if parsing fails the exception is
							// swallowed and no toast appears.
							ToastUtil.showMessage(context, mEntity.getMsg());
						} catch (Exception e) {
						}
					}
				});
	}
}
