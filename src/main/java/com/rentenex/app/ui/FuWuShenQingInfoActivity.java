/*
 * Shows the details of one service request. onCreate reads the request id from the Intent extra
 * id, getData asks the same SOAP endpoint for User_GetServiceDetail on a worker thread, and the
 * main-thread handler parses the JSON into FuWuInfo1Entity and fills the views. The image view
 * stays hidden until the reply holds a non-empty Base64 image, and tapping it passes that Base64
 * text on to FuWuImgActivity. getData only starts the thread, so setData and addListener run
 * before any reply arrives.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.FuWuInfo1Entity;
import com.rentenex.app.utils.LogUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FuWuShenQingInfoActivity extends Activity {
	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";//命名空间
	//	 地址
	private static String SERVICE_URL = "http://203.0.113.10:7011/NetApp/CstService.asmx";
	private TextView tvTitle,tvDanHao,tvTime,tvContent,tvZhuangTai;
	private Button btnBack;
	private ImageView ivImg;
	private String id,base=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwushenqing_info);
		id = getIntent().getStringExtra("id");
		LogUtil.d("ID", id);
		setupView();
		getData();
		setData();
		addListener();
	}
	/**
	 * 初始化view
	 */
	public void setupView(){
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvContent = (TextView) findViewById(R.id.tv_fuwushenqing_info_content);
		tvDanHao = (TextView) findViewById(R.id.tv_fuwushenqing_info_danhao);
		tvTime = (TextView) findViewById(R.id.tv_fuwushenqing_info_time);
		ivImg = (ImageView) findViewById(R.id.iv_fuwushenqing_info_img);
		tvZhuangTai = (TextView) findViewById(R.id.tv_fuwushenqing_info_zhangtai);
		// Hidden at first so that a request without a picture shows no empty frame; the handler
		// makes it visible only when an image arrives.
		ivImg.setVisibility(View.GONE);
	}

	/**
	 * 修改内容
	 */
	public void setData(){
		tvTitle.setText("详情信息");
	}
	/**
	 * 联网请求
	 */
	public void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.d("ID",id);
					String methodName = "GetService";
					HttpTransportSE ht = new HttpTransportSE(
							SERVICE_URL);  
					SoapObject soapObject = new SoapObject(SERVICE_NAMESPACE,
							methodName);  
					// p0 picks the operation on the generic GetService method, and p1 carries the
					// request id; the other parameters stay empty.
					soapObject.addProperty("p0", "User_GetServiceDetail");
					soapObject.addProperty("p1", id);
					soapObject.addProperty("p2", "");
					soapObject.addProperty("p3", "");
					soapObject.addProperty("p4", "");
					soapObject.addProperty("p5", "");
					soapObject.addProperty("p6", "");
					soapObject.addProperty("p7", "");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);  
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					ht.call(SERVICE_NAMESPACE + methodName, envelope);  
					// Only the raw JSON string crosses to the main thread, in msg.obj. On a null
					// response or an exception nothing is posted, and the views keep their layout
					// text.
					if (envelope.getResponse() != null) {                                                                                
						String str = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
						LogUtil.d("dsakjd", str);
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						msg.obj = str;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}
		}).start();  
	}
	/**
	 * Bound to the main looper because it is created while the activity is built, so it may set
	 * text and images.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			switch (arg0.arg1) {
			case 0:
				String json = (String) arg0.obj;
				try {
					Gson gson = new Gson();
					// 解析字符串
					JsonParser parser = new JsonParser();
					JsonObject o = (JsonObject) parser.parse(json);
					
					FuWuInfo1Entity e = gson.fromJson(o, FuWuInfo1Entity.class);
					// Fields are read by position in the Total list: index 0 is shown as the
					// number, 1 as the time, 5 as the content and 6 as the status. With fewer than
					// seven entries, a get throws into the empty catch and the later views stay
					// unset.
					tvDanHao.setText(e.getUser_GetServiceDetail().get(0).getTotal().get(0).getText());
					tvContent.setText(e.getUser_GetServiceDetail().get(0).getTotal().get(5).getText());
					tvTime.setText(e.getUser_GetServiceDetail().get(0).getTotal().get(1).getText());
					tvZhuangTai.setText(e.getUser_GetServiceDetail().get(0).getTotal().get(6).getText());
					// Kept in a field so the image click can pass it on; only the first image
					// entry is used.
					base = e.getUser_GetServiceDetail().get(0).getImage().get(0).getData();
					if (base!=null&&!base.equals("")) {
						ivImg.setVisibility(View.VISIBLE);
						ivImg.setImageBitmap(base64ToBitmap(base));
					}
					
				} catch (Exception ev) {

				}
				break;
			}
			return false;
		}
	});
	/**
	 * 将转来的字符串转回图片
	 * @param base64Data Base64编码的图片数据
	 * @return 解码后的图片
	 */
	public static Bitmap base64ToBitmap(String base64Data) {  
        // DEFAULT decoding accepts the line breaks that Base64.DEFAULT encoding inserts.
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);  
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
    }
	/**
	 * 设置监听
	 */
	public void addListener(){
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FuWuShenQingInfoActivity.this,FuWuImgActivity.class);
				// FuWuImgActivity receives the Base64 text, not a bitmap, under the extra base.
				intent.putExtra("base", base);
				startActivity(intent);
			}
		});
	}
}
