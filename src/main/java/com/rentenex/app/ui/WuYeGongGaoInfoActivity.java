/*
 * Shows the detail of one notice passed in under the "gonggao" extra. It refetches the notice by
 * id and fills in the title, content, date, picture and review count. onCreate must read the extra
 * before initView, which uses its url to show or hide the original-text button, and must configure
 * the image loader before loadGonggaoInfo displays the picture. The buttons start NewInfoActivity,
 * ReviewListActivity or JiaoFeiWebviewActivity with request code 1. When one of them returns
 * result code 1 with tag "ref", the detail is fetched again so the count shown is current.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.adapter.WuYeGongGaoAdapter;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ReviewListEntity;
import com.rentenex.app.entity.WuYeGongGaoEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UIUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class WuYeGongGaoInfoActivity extends Activity implements View.OnClickListener{
	List<ReviewListEntity> rList;
	private Button btn_return=null;
	private Button square_detail_pletter=null;
	WuYeGongGaoAdapter adapter=null;
	TextView public_top_bar_title=null;
	MyPreference pref=null;
	/**
	 * Tag from the last result that had result code 1. It is kept across calls, so once it is
	 * "ref", later returns with other result codes also trigger a refetch.
	 */
	String result=null;
	WuYeGongGaoEntity entity=null;
	private View loadingView;						
	private Button btn_look_original_text;
	private LinearLayout review_list=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuyegonggao_info_activity);
		pref=MyPreference.getInstance(WuYeGongGaoInfoActivity.this);
		entity=(WuYeGongGaoEntity) getIntent().getSerializableExtra("gonggao");
		// The loader instance comes from the field initializer, which runs before onCreate; it has
		// to be configured here before loadGonggaoInfo can display the picture.
		imageLoader.init(ImageLoaderConfiguration.createDefault(WuYeGongGaoInfoActivity.this));
		initView();
		initSet();
		loadGonggaoInfo();
	}
	
	TextView tv_title;
	TextView tv_date;
	TextView tv_context;
	TextView tv_totalpage=null;
	ImageView iv=null;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // 获取图片加载实例
	private void initView(){
		btn_look_original_text = (Button)findViewById(R.id.btn_look_original_text);
		// The button appears only when the passed entity has a non-empty url; onClick checks the
		// length again before opening it.
		if(entity.getUrl().length()>0){
			btn_look_original_text.setVisibility(View.VISIBLE);
		}else{
			btn_look_original_text.setVisibility(View.GONE);
		}
		tv_totalpage=(TextView)findViewById(R.id.tv_totalpage);
		review_list = (LinearLayout)findViewById(R.id.review_list);
		square_detail_pletter = (Button) findViewById(R.id.square_detail_pletter);
		loadingView = findViewById(R.id.loadingView_wuyegonggao_info);
		btn_return=(Button)findViewById(R.id.public_top_bar_left_btn);
		public_top_bar_title=(TextView)findViewById(R.id.public_top_bar_title);
		tv_title=(TextView)findViewById(R.id.tv_title_wuye);
		tv_date=(TextView)findViewById(R.id.tv_data_wuye);
		tv_context=(TextView)findViewById(R.id.tv_doc1_wuye);
		iv=(ImageView)findViewById(R.id.iv_pic_wuye);
		// The loading view is shown only when a network connection exists, and the request's
		// onFinish hides it.
		if (CheckNetworkConnection.isNetworkAvailable(WuYeGongGaoInfoActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	private void initSet(){
		public_top_bar_title.setSingleLine(true);
		public_top_bar_title.setText("详情");
		btn_return.setOnClickListener(this);
		square_detail_pletter.setOnClickListener(this);
		review_list.setOnClickListener(this);
		btn_look_original_text.setOnClickListener(this);
	}
	private void loadGonggaoInfo() {
		RequestParams requestParams = HttpUtils.getParams();
		// Only the id of the passed entity is sent; the reply supplies the title, content, date
		// and review count shown.
		requestParams.put("id", entity.getId());
		System.out.println(entity.getId()+"------------------------>公告id");
		HttpUtils.post(this,"https://api.property.example:7012/index.php/Inform/index/", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				ToastUtil.showMessage(WuYeGongGaoInfoActivity.this,R.string.get_data_failure);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson g=new Gson();
				JsonParser parser=new JsonParser();
				JsonObject obj;
				try {
					obj = (JsonObject) parser.parse(content);
				} catch (Exception e) {
					// A reply that is not a JSON object is handled like a network failure: the
					// failure toast appears and no view is filled.
					onFailure(e, content);
					return;
				}
				MsgEntity mEntity=g.fromJson(obj, MsgEntity.class);
				// Any status other than "0" leaves the views as laid out, with no toast.
				if(mEntity.getStatus().equals("0"))
				{
					JsonObject info=obj.getAsJsonObject("inform");
					WuYeGongGaoEntity wuyeEntity=g.fromJson(info, WuYeGongGaoEntity.class);
					tv_title.setText(wuyeEntity.getTitle());
					tv_context.setText(wuyeEntity.getContent());
					// The picture path is taken from the entity passed in and joined to the server
					// base address, while the text fields come from the fetched inform object.
					imageLoader.displayImage("https://api.property.example:7012/"+entity.getM_picture(), iv);
					tv_date.setText(UIUtil.getTime(wuyeEntity.getCreatetime()));
					// Appending an empty string makes the argument a String, so setText shows the
					// value as text.
					tv_totalpage.setText(wuyeEntity.getReview()+"");
					System.out.println(wuyeEntity.getContent()+"----------------------->内容   "+wuyeEntity.getReview()+"------------------------->评论数");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.public_top_bar_left_btn:
				finish();
				break;
			case R.id.square_detail_pletter:
					Intent intent=new Intent(WuYeGongGaoInfoActivity.this,NewInfoActivity.class);
					intent.putExtra("cid", entity.getId());
					// All three screens use request code 1; onActivityResult reads only the result
					// code, not the request code.
					startActivityForResult(intent, 1);
				break;
			case R.id.review_list:
				intent=new Intent(WuYeGongGaoInfoActivity.this,ReviewListActivity.class);
				intent.putExtra("cid", entity.getId());
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_look_original_text:
				if(entity.getUrl().length()>0){
					Intent intent2 = new Intent(WuYeGongGaoInfoActivity.this,JiaoFeiWebviewActivity.class);
					intent2.putExtra("url", entity.getUrl());
					startActivityForResult(intent2, 1);
				}
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//设置评论个数
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 has its "tag" extra read. For example, a started screen that finishes
		// with result 1 and tag "ref" makes this call loadGonggaoInfo, which reloads the review
		// count.
		switch (resultCode) {
	    case 1:
		    result=data.getExtras().getString("tag");
		    break;
		default:
			break;
		}
		
		if(result!=null&&result.equals("ref"))
		{
			loadGonggaoInfo();
		}
	};
	@Override
	public void onPause(){
	    super.onPause();
	    UMengHelper.onPause(this);
	    // Analytics page tracking under this class name: the page ends on pause and starts again
	    // on resume.
	    UMengHelper.onPageEnd("WuYeGongGaoInfoActivity");
	}
	 @Override
	    public void onResume() {
	        super.onResume();
	        UMengHelper.onResume(this);
	        UMengHelper.onPageStart("WuYeGongGaoInfoActivity");
	}
}
