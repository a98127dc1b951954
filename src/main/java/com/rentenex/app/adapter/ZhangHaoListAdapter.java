/*
 * Backs a list of household account members: each row shows the member's avatar, nickname and user
 * id, plus a delete button that is hidden when is_yezhu is "1". The constructor sets up the shared
 * image loader and display options, then keeps the caller's list by reference, so getEntities,
 * upDate and a successful delete all change that same list. Pressing delete posts hid from
 * preferences and the member's id to ZHANGHAOGUANLI_FINISH. Only a reply with status "0" removes
 * the row and refreshes the view.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ZhangHaoGuanLiEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Description: 账号管理适配器
 */
public class ZhangHaoListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ZhangHaoGuanLiEntity> entities ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyPreference pref;
	public ZhangHaoListAdapter(Context context ,ArrayList<ZhangHaoGuanLiEntity> entities ){
		this.context = context;
		pref = MyPreference.getInstance(context);
		// Configures the process-wide ImageLoader with defaults on every construction, because
		// getView calls displayImage and the loader must be set up before that.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Every row falls back to the same default avatar while loading, for an empty URI and on
		// failure. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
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
	 * Despite its name this sets the data. A null list becomes an empty one, so getCount returns 0
	 * instead of throwing. A non-null list is kept as given, not copied. It does not call
	 * notifyDataSetChanged, so a caller swapping data later must do that itself.
	 */
	public void getEntities(ArrayList<ZhangHaoGuanLiEntity> entities ){
		if (entities == null) {
			this.entities = new ArrayList<ZhangHaoGuanLiEntity>();
		}else {
			this.entities = entities;
		}
	}
	public void upDate(ZhangHaoGuanLiEntity entitie){
		this.entities.add(entitie);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.entities.size();
	}
	@Override
	public ZhangHaoGuanLiEntity getItem(int index) {
		return this.entities.get(index);
	}
	@Override
	public long getItemId(int index) {
		// The position serves as the id, so the ids of later rows shift by one after a delete.
		return index;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// A view is inflated only when none is recycled; its child views are cached in a
		// ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zhanghaoguanli, null);
			holder = new ViewHolder();
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_zhanghaoguanli_name);
			holder.tvNumber=(TextView)convertView.findViewById(R.id.tv_zhanghaoguanli_number);
			holder.ivHead =(ImageView) convertView.findViewById(R.id.iv_zhanghaoguanli_head);
			holder.btnFinish= (Button) convertView.findViewById(R.id.btn_zhanghaoguanli_finish);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder)convertView.getTag();
		}
		final ZhangHaoGuanLiEntity entrty = getItem(position);
         if (entrty.getIs_yezhu().equals("1")) {
        	 holder.btnFinish.setVisibility(View.GONE);
		}else {
			// 复用的条目可能被隐藏过，需恢复显示
			holder.btnFinish.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(entrty.getS_comface(), holder.ivHead, options); //图片
		holder.tvName.setText(entrty.getNickname());
		holder.tvNumber.setText(entrty.getUserid());
		
		// A fresh listener is set on every bind and replaces the one from the view's previous row,
		// so a recycled button always deletes the member it currently shows.
		holder.btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams sparams = HttpUtils.getParams ();
				// The request carries two ids: hid from preferences and mid, the id of the member
				// bound to this row.
				sparams.put("hid", pref.getHid());
				sparams.put("mid", entrty.getId());
				LogUtil.d("pams", sparams.toString());
				HttpUtils.post(context, StaticData.ZHANGHAOGUANLI_FINISH,
						sparams, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								LogUtil.d("ZHANGHAOGUANLI",response);
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							try {
								// A reply that is not a JSON object makes the parse or this cast
								// throw. That lands in the catch below and shows the data-error
								// toast instead of changing the list.
								JsonObject o = (JsonObject) parser.parse(response);
								if (o!=null) {
							    MsgEntity  e = gson.fromJson(o, MsgEntity.class);
							    if (e.getStatus().equals("0")) {
							    	Toast.makeText(context, "删除成功", 2000).show();
							    	// Removes the entity captured at bind time rather than a
							    	// position, so the right row goes even if rows shifted while
							    	// the request was pending. The caller's list shrinks too,
							    	// since it is the same object.
							    	entities.remove(entrty);
							    	notifyDataSetChanged();
								}
								}
							} catch (Exception e) {
								Toast.makeText(context, "数据异常", 2000).show();
							}
							}
							
				});
			}
		});
		return convertView;
	}
	 DisplayImageOptions options ;
	 class ViewHolder {
		private TextView tvName;
     private TextView tvNumber ;
     private ImageView ivHead ;
     private Button btnFinish;
	}

}
