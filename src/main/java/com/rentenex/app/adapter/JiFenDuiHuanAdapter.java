/*
 * Lists redeemable items, each row showing its points cost and picture, and turns a button tap
 * into a redemption request. The constructor prepares the shared image loader, display options and
 * inflater before any row is bound. getView then binds rows through a cached ViewHolder. On a tap,
 * a guest is sent to the login screen, and a logged-in user posts the item id and member id to the
 * server; the reply status is shown as a toast.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.rentenex.app.entity.JiFenDuiHuanEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.ui.LoginActivity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class JiFenDuiHuanAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<JiFenDuiHuanEntity> entities;
	private LayoutInflater inflater;
	
	/**
	 * ImageLoader is a process-wide singleton, and the constructor initializes it before getView
	 * calls displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
    
    private MyPreference pref;
    
    
	public JiFenDuiHuanAdapter(Context context , ArrayList<JiFenDuiHuanEntity> entities){
		
		pref = MyPreference.getInstance(context);
		
		/**
		 * 初始化imgLoader
		 */
		 
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 
		// The same placeholder covers loading, an empty address and a failed load. RGB_565 uses
		// two bytes per pixel with no alpha, half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_none) // resource or drawable
            .showImageForEmptyUri(R.drawable.img_none) // resource or drawable
            .showImageOnFail(R.drawable.img_none) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
				 
				 
		inflater = LayoutInflater.from(context);
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
		// list is kept by reference, so add also grows the caller's list.
		if(entities != null){
			this.entities = entities;
		}else{
			this.entities = new ArrayList<JiFenDuiHuanEntity>();
		}
		
	}
	
	/**
	 * Items are appended in order, and the list is refreshed once after the whole batch rather
	 * than once per item.
	 */
	public void add(ArrayList<JiFenDuiHuanEntity> entities){
		for(int i=0;i<entities.size();i++){
			this.entities.add(entities.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public JiFenDuiHuanEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; because add only appends, existing rows keep their ids.
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Inflating only when no recycled view is offered, and caching the three children in the
		// tag, avoids repeated findViewById calls while scrolling.
		if(view == null){
			view = inflater.inflate(R.layout.item_jifenduihuan, null);
			holder = new ViewHolder();
			holder.btnDuiHuan = (Button) view.findViewById(R.id.btn_jifenduihuan_item);
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_jifenduihuan_item_img);
			holder.tvJiFen = (TextView) view.findViewById(R.id.tv_jifenduihuan_item_jifen);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		final JiFenDuiHuanEntity entity = entities.get(index);
		holder.tvJiFen.setText(entity.getJifen()+"积分");
		
		imageLoader.displayImage("https://image.wuye.example:7012/"+entity.getM_image(), holder.ivPic,options);
		
		// The listener is replaced on every bind, so a recycled row redeems the item it now shows,
		// captured through the final entity.
		holder.btnDuiHuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Login state is read from preferences when the button is tapped, not when the row
				// is bound, so a later login takes effect without rebinding.
				if(!pref.getIsLogin()){
					
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("type", "youke");
					context.startActivity(intent);
					
				}else{
					
					RequestParams params = HttpUtils.getParams();
					// sa_id carries the tapped item's id and me_id the member id stored in
					// preferences.
					params.put("sa_id", entity.getId());
					params.put("me_id", pref.getMid());
					LogUtil.d("mid", pref.getMid());
					
					HttpUtils.post(context, "https://app.wuye.example:7012/index.php/Home/Relationshop/receive/" , params, new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							LogUtil.d("duihuan",content);
							
							Gson gson = new Gson();
							JsonParser jsonP = new JsonParser();
							// A reply that is not a JSON object goes to onFailure.
							// Status "0" means success. "401", "402" and "403" map to out of
							// stock, already claimed and not enough points. Any other status shows
							// a data error.
							JsonObject jo;
							try {
								jo = (JsonObject) jsonP.parse(content);
							} catch (Exception e) {
								onFailure(e, content);
								return;
							}
							if(jo != null){
								// This MsgEntity shadows the row's entity captured above, and only
								// its status decides which toast appears.
								MsgEntity entity = gson.fromJson(jo, MsgEntity.class);
								if(entity.getStatus().equals("0")){
									Toast.makeText(context, "兑换成功", 2000).show();
								}else if(entity.getStatus().equals("401")){
									Toast.makeText(context, "数量不足", 2000).show();
								}else if(entity.getStatus().equals("402")){
									Toast.makeText(context, "您已领取过", 2000).show();
								}else if(entity.getStatus().equals("403")){
									Toast.makeText(context, "积分不足", 2000).show();
								}else{
									Toast.makeText(context, "数据异常", 2000).show();
								}
							}
							
						}
						
					});
				}
				
			}
		});
		
		return view;
	}
	
	
	class ViewHolder{
		private Button btnDuiHuan;
		private TextView tvJiFen;
		private ImageView ivPic;
	}
	
	

}
