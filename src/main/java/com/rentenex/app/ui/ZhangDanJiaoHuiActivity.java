/*
 * Shows one month's bill total and whether it is paid, shows the amount owed, and opens month
 * detail or payment screens. onCreate works out the periods first, then looks up the views and
 * wires the clicks. It then asks an HTTP service for the payment status (loadHistory), which fills
 * feiEntity, state and price. A SOAP call on a worker thread (loadData) fills ugfList and hands
 * off to handler, which updates the total and paid label on the main thread. A broadcast with
 * INTENT_ACTION makes it run loadHistory again.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rentenex.app.R;
import com.rentenex.app.entity.QianFeiEntity;
import com.rentenex.app.entity.UserGetFeeEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.rentenex.app.widget.OnSureClickListener;
import com.rentenex.app.widget.OnSureMonthClickListener;
import com.rentenex.app.widget.datedialog.SoftInfoDialogMonth;
import com.rentenex.app.widget.datedialog.SoftInfoDialogYear;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZhangDanJiaoHuiActivity extends Activity implements View.OnClickListener {

	private TextView tv_totalmoney_zd = null;
	private ImageView iv_year_add;
	private TextView tv_zhangdan;
	private LinearLayout ll_zhangdan = null;
	private ImageView iv_month;
	private TextView tv_year, tv_month;
	private Button btn_jiaofei;
	private Button btn_serch = null;
	private String name = null;
	/**
	 * year and month feed the year and month pickers and the default search period; month2 is the
	 * zero-padded month sent to the billing service.
	 */
	public String year;
	public String month;
	public String month2;
	/**
	 * y and mom hold the year and month shown in the bill title and passed on when the bill row is
	 * tapped.
	 */
	int y;
	int mom;
	private TextView tv_title;
	private TextView tv_qianfei;
	private Button btn_return;
	private Button btn_jiao;
	private ProgressBar pb;
	private List<UserGetFeeEntity> ugfList;

	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";
	private static String SERVICE_URL = "http://203.0.113.10:7011/NetApp/CstService.asmx";

	public OnSureClickListener yListener = null;
	public OnSureMonthClickListener mListener = null;
// 广播
	private RefreshReceiver refreshReceiver;
	/**
	 * Broadcasting this action to a running instance reloads the payment status through
	 * RefreshReceiver.
	 */
	public static final String INTENT_ACTION = "com.rentenex.ui.jiaofei";
// handler
	Handler handler;
// 查询年月
	String serch_year,serch_month;
// 缴费信息实体类
	QianFeiEntity feiEntity;
// 缴费状态
	String state = "";
	/**
	 * Amount owed from a status "0" reply. It stays "" until such a reply arrives, and "0" means
	 * nothing is left to pay.
	 */
	String price = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhangdanjiaohui_activity);
		pref = MyPreference.getInstance(this);
// 创建广播
		initReceiver();
// 获取当前年月
		Calendar c = Calendar.getInstance();
		mom = c.get(Calendar.MONTH) + 1;// 获取当前月份
		y = c.get(Calendar.YEAR); // 获取当前年份
		// 格式化月份
		month2 = mom + "";
		if(month2.length()<2){
			month2 = "0"+month2;
		}
			// Example in March: month2 = "03", mom stays 3, month = "02", year is the current
			// year. In January the title and month2 both roll back to month 12 of the previous
			// year, so month = month2 = "12".
			if(mom==1){
				mom = 12;
				y=(y-1);
				year = y+"";
				month = mom + "";
				if(month.length()<2){
					month = "0"+month;
				}
				month2 = month;
			}else{
				year = y+"";
				month = (mom - 1) + "";
				if(month.length()<2){
					month = "0"+month;
				}
				
			}
			
			
		// loadHistory only starts an async request. Its callbacks touch tv_qianfei and btn_jiao,
		// which initView assigns right after on this same thread, before any callback can be
		// delivered.
		loadHistory();
		initView();
		// 初始化标题
		if ((mom + "").length() < 2) {
			tv_zhangdan.setText(y + "年0" + mom + "月份账单");
		} else {
			tv_zhangdan.setText(y + "年" + mom + "月份账单");
		}
		initSet();
		
		
		
		// handler
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (pb.getVisibility() == View.VISIBLE)
						pb.setVisibility(View.GONE);
						// Only the text after the first colon of RevMoney is shown, so
						// "label:120.00" is displayed as ￥120.00元; text with no colon is shown
						// whole, because indexOf gives -1.
						String totalmoney = ugfList.get(0).getList().get(0).getRevMoney();
						int num = totalmoney.indexOf(":");
						totalmoney = totalmoney.substring(num + 1);
					tv_totalmoney_zd.setText("￥" + totalmoney+"元");
					// 判断状态 0,未缴费 1缴费
					if(ugfList.get(0).getList().get(0).getState().equals("0")){
						btn_jiaofei.setText("未缴清");
						btn_jiaofei.setBackgroundResource(R.drawable.an1);
						btn_jiaofei.setTextColor(Color.parseColor("#8C6B4C"));
					}else{
						btn_jiaofei.setText("已缴清");
						btn_jiaofei.setBackgroundResource(R.drawable.alert_circular_bead_yijiao);
						btn_jiaofei.setTextColor(Color.parseColor("#FFFFFF"));
					}
						

					
					break;
				}
				return false;
			}
		});
		// handler建好后再加载，答复先到时handler不致为空
		loadData();
		
	};
// 订阅广播
	private void initReceiver() {
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_ACTION);
		registerReceiver(refreshReceiver, filter);
	}
	
	/**
	 * 加载缴费状态
	 */
	private void loadHistory() {
		String url = "https://app.example:7012/index.php/Alifuwu/getFee";
		RequestParams params = HttpUtils.getParams();
		String uid = pref.getUid();
		String eid = pref.getEid();
// 请求的参数		
		params.put("uid", uid);// uid
		params.put("eid", eid);
		

		// The reply is a JSON QianFeiEntity. Its status and amount decide what the pay button
		// does.
		HttpUtils.post(this, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(ZhangDanJiaoHuiActivity.this,R.string.get_data_failure);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The pay button gets its listener only once this request finishes, whether it
				// succeeded or failed, so taps before that do nothing. Each reload attaches a
				// fresh listener.
				btn_jiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Status "401" ignores the tap. Otherwise price "0" shows a paid-up toast,
						// and any other price, including the initial "" left by a non-zero status,
						// opens the payment screen.
						if(!state.equals("401")){
							if(!price.equals("0")){
								getJiaoFei();
								
							}else{
								ToastUtil.showMessage(ZhangDanJiaoHuiActivity.this,"费用已缴清！");
							}
							
						}
						
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson g = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj = (JsonObject) parser
						.parse(content);
				feiEntity = g.fromJson(obj, QianFeiEntity.class);
				state = feiEntity.getStatus();
				// price and the owed text are updated only when the status is "0"; any other
				// status keeps the previous values.
				if(!feiEntity.getStatus().equals("0")){
					
				}else{
					price = feiEntity.getWIDtotal_fee();
					tv_qianfei.setText(feiEntity.getWIDtotal_fee());
				}

			}

		});
	}
	/**
	 * 用户费用加载
	 */
	private void loadData() {
		// The SOAP call blocks, so it runs on a worker thread; only handler may touch the views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String methodName = "GetService";
				try {
					HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
					SoapObject soapObject = new SoapObject(SERVICE_NAMESPACE,
							methodName);
					soapObject.addProperty("p0", "User_GetFee");
					soapObject.addProperty("p1", pref.getUid());
					soapObject.addProperty("p2", pref.getHid());
					// The same year-month2 value, for example "2023-12" in January, is sent as
					// both p3 and p4.
					soapObject.addProperty("p3", year+"-"+month2);
					soapObject.addProperty("p4", year+"-"+month2);
					soapObject.addProperty("p5", pref.getOrgID());
					soapObject.addProperty("p6", "");
					soapObject.addProperty("p7", "");
					System.out.println(pref.getUid() + "--------------"
							+ pref.getCttid()+"------------------"+pref.getOrgID());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					ht.call(SERVICE_NAMESPACE + methodName, envelope);
					// 解析服务器请求
					if (envelope.getResponse() != null) {
						// The first property of the reply body is JSON text whose "User_GetFee"
						// array becomes ugfList.
						SoapObject object_result = (SoapObject) envelope.bodyIn;
						String str = object_result.getProperty(0).toString();
						System.out.println("json-----------------str:" + str);
						Gson g = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray ar = ((JsonObject) parser.parse(str))
								.getAsJsonArray("User_GetFee");
						ugfList = new ArrayList<UserGetFeeEntity>();
						Type type = new TypeToken<ArrayList<UserGetFeeEntity>>() {
						}.getType();
						ugfList = g.fromJson(ar, type);
						System.out
								.println("json-----------------info:"
										+ ugfList.get(0).getList().get(0).getInfo());
						// Message 0 is the only one handleMessage acts on. ugfList is written here
						// before the send and read there afterwards.
						handler.sendMessage(handler.obtainMessage(0));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(ZhangDanJiaoHuiActivity.this,R.string.getdata_exception);
				}
			}
		}).start();
	}

	

	private void initView() {
		tv_qianfei = (TextView) findViewById(R.id.tv_qianfei);
		btn_jiao = (Button) findViewById(R.id.btn_jiao);
		tv_zhangdan = (TextView) findViewById(R.id.tv_zhangdan);
		ll_zhangdan = (LinearLayout) findViewById(R.id.ll_zhangdan);
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		btn_return = (Button) findViewById(R.id.public_top_bar_left_btn);
		pb = (ProgressBar) findViewById(R.id.public_top_load_pb);
		iv_year_add = (ImageView) findViewById(R.id.iv_year_add);
		iv_month = (ImageView) findViewById(R.id.iv_month);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_year.setText(name);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_totalmoney_zd = (TextView) findViewById(R.id.tv_totalmoney_zd);
		btn_jiaofei = (Button) findViewById(R.id.btn_jiaofei);
		btn_serch = (Button) findViewById(R.id.btn_serch);
	}

	private void initSet() {
		ll_zhangdan.setOnClickListener(this);
		tv_title.setText("账单缴费");
		btn_return.setOnClickListener(this);
		iv_year_add.setOnClickListener(this);
		iv_month.setOnClickListener(this);
		// The pickers start at the previous bill month worked out in onCreate, not at the month in
		// the title.
		tv_year.setText(year + "年");
		tv_month.setText(month + "月");
		// The picked month replaces month unpadded. serch_month is set too, so the search uses the
		// pick instead of the default.
		mListener = new OnSureMonthClickListener() {

			@Override
			public void getText(String str) {
				// 获取月份信息
				month = str;
				if (str.length() < 2) {
					tv_month.setText(0 + str + "月");
					serch_month = str;
				} else {
					tv_month.setText(str + "月");
					serch_month = str;
				}
			}
		};
		// The picked year replaces year and serch_year, so later dialogs open at the pick.
		yListener = new OnSureClickListener() {

			@Override
			public void getText(String str) {

				// 获取年份信息
				year = str;
				serch_year = str;
				tv_year.setText(str + "年");

			}
		};
		btn_serch.setOnClickListener(this);
// 网络可用时显示进度条
				if (CheckNetworkConnection.isNetworkAvailable(this)) {
					// The progress bar is hidden again only by handler message 0.
					pb.setVisibility(View.VISIBLE);
				}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		case R.id.ll_zhangdan:
			Intent intent;
				intent = new Intent(ZhangDanJiaoHuiActivity.this,
						ZhangDanJiaoHuiInfoActivity.class);
			// Both branches leave m as mom, so the detail screen always opens the title's month,
			// padded to two digits.
			String m = mom + "";
			if (m.equals("12")) {

			} else {
				m = mom + "";
			}
			if (m.length() < 2) {
				m = "0" + m;
			}
			intent.putExtra("zhangdan", y + "-" + m);
			startActivity(intent);
			break;
		case R.id.iv_year_add:
			// The dialog reports its choice back through yListener or mListener.getText.
			SoftInfoDialogYear yDialog = new SoftInfoDialogYear(
					ZhangDanJiaoHuiActivity.this, yListener, year);
			break;
		case R.id.iv_month:
			SoftInfoDialogMonth mDialog = new SoftInfoDialogMonth(
					ZhangDanJiaoHuiActivity.this, mListener, month);
			break;
		case R.id.btn_serch:
			Intent intent1;
				intent1 = new Intent(ZhangDanJiaoHuiActivity.this,
						ZhangDanJiaoHuiInfoActivity.class);
				// With no pick yet, the search falls back to year and the zero-padded month;
				// padding month here also changes what the month dialog opens at later.
				if(serch_year==null){
					serch_year = year;
				}
				if(serch_month==null){
					if(month.length()<2){
						month = "0"+month;
						serch_month = month;
					}else{
						serch_month = month;
					}
				}else{
					// A one-digit pick is padded from month, which mListener set to the same
					// string, so a pick of "5" searches "05".
					if(serch_month.length()<2){
						serch_month = "0"+month;
					}
				}
			// The detail screen reads this "year-month" extra and splits it at the hyphen.
			intent1.putExtra("zhangdan", serch_year + "-" + serch_month);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
	/**
	 * 跳转到缴费界面
	 */
	private void getJiaoFei() {
		
		// feiEntity is the last payment-status reply; it is null if none has been parsed yet.
		Intent intent = new Intent(ZhangDanJiaoHuiActivity.this, JiaoFeiWebviewActivity.class);
// 缴费信息
		intent.putExtra("entity", feiEntity);
		startActivity(intent);
	}
	/**
	 * Pairs with registerReceiver in initReceiver, so the receiver does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
// 注销广播
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	 @Override
		public void onPause() {
			super.onPause();
			UMengHelper.onPause(this);
			UMengHelper.onPageEnd(ZhangDanJiaoHuiActivity.class.getSimpleName()); 
		}
		
		@Override
		public void onResume() {
			super.onResume();
			UMengHelper.onResume(this);
			UMengHelper.onPageStart(ZhangDanJiaoHuiActivity.class.getSimpleName());
		}
	/**
	 * Assigned first thing in onCreate, before loadHistory and loadData read the user ids from it.
	 */
	private MyPreference pref;
	
	/**
	 * 广播
	 */
	class RefreshReceiver extends BroadcastReceiver{

		/**
		 * Runs on the main thread, so loadHistory can be called directly to refresh the owed
		 * amount and the pay button.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新数据
			loadHistory();
		}
		
	}

}
