/*
 * Lists the fee rows of a single month and shows their total. The month comes as a "year-month"
 * string in the "zhangdan" extra; it sets the title and is sent in a SOAP request on a worker
 * thread. The worker parses the JSON reply into ugbmList and sends message 0 to handler, which
 * fills the list on the main thread. ugbmList is shared between the two threads this way.
 */
package com.rentenex.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rentenex.app.R;
import com.rentenex.app.adapter.ZhanDanAdapter;
import com.rentenex.app.entity.UserGetFeeByMonthEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZhangDanJiaoHuiInfoActivity extends Activity implements
		View.OnClickListener {

	private ListView lv;
	private ProgressBar pb;
	private LinearLayout ll_all = null;
	private TextView tv_totalize = null;
	private TextView tv_title;
	private Button btn_return = null;
	/**
	 * For example "2023-05"; it is the same value the previous screen built from the year and the
	 * padded month.
	 */
	private String zhangdan;
	private List<UserGetFeeByMonthEntity> ugbmList = null;
	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";
	private static String SERVICE_URL = "http://203.0.113.10:7011/NetApp/CstService.asmx";
	private Button btn_right = null;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhangdanjiaohui_info_activity);
		pref = MyPreference.getInstance(this);
		zhangdan = getIntent().getStringExtra("zhangdan");
		initView();
		initSet();
		// The summary area stays hidden until a reply with at least one row arrives.
		ll_all.setVisibility(View.GONE);
		// handler
		handler = new Handler(new Handler.Callback() {
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (pb.getVisibility() == View.VISIBLE)
						pb.setVisibility(View.GONE);

					// The summary shows only when the first entry has at least one row; an empty
					// array hides it.
					if (ugbmList.isEmpty() || ugbmList.get(0).getList().size() < 1) {
						ll_all.setVisibility(View.GONE);
					} else {
						ll_all.setVisibility(View.VISIBLE);
					}
					// An empty reply gives the adapter null, so the list shows nothing.
					lv.setAdapter(new ZhanDanAdapter(ugbmList.isEmpty() ? null : ugbmList.get(0).getList(),
							ZhangDanJiaoHuiInfoActivity.this));
					// The total comes from the first Total item's TotalRev and is left unchanged
					// when the list or its Total part is empty.
					if (!ugbmList.isEmpty() && !ugbmList.get(0).getTotal().isEmpty())
						tv_totalize.setText("总计：" + ugbmList.get(0).getTotal().get(0)
								.getTotalRev());
				
					break;
				}
				return false;
			}
		});
		// handler建好后再加载，答复先到时handler不致为空
		loadData();
	}

	private void initView() {
		pb = (ProgressBar) findViewById(R.id.public_top_load_pb);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tv_totalize = (TextView) findViewById(R.id.tv_totalize);
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		lv = (ListView) findViewById(R.id.lv_zhandan);
		if(this.zhangdan!=null){
			// The text is split at the first hyphen, so "2023-05" gives the title 2023年05月份账单.
			int t = zhangdan.indexOf("-");
			String year = zhangdan.substring(0, t);
			String month = zhangdan.substring(t+1);
			tv_title.setText(year+ "年" + month + "月份账单");
		}
		btn_return = (Button) findViewById(R.id.public_top_bar_left_btn);
		btn_right = (Button) findViewById(R.id.public_top_bar_right_btn);
		lv.setAdapter(null);
	}

	/**
	 * 用户费用加载
	 */
	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String methodName = "GetService";
				try {
					HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
					SoapObject soapObject = new SoapObject(SERVICE_NAMESPACE,
							methodName);
					soapObject.addProperty("p0", "User_GetFeeByMonth");
					soapObject.addProperty("p1", pref.getUid());
					soapObject.addProperty("p2", pref.getHid());
					soapObject.addProperty("p3", zhangdan);
					// One month is asked for by sending the same value as both p3 and p4.
					soapObject.addProperty("p4", zhangdan);
					soapObject.addProperty("p5", pref.getOrgID());
					soapObject.addProperty("p6", "");
					soapObject.addProperty("p7", "");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					ht.call(SERVICE_NAMESPACE + methodName, envelope);
					// 解析服务器请求
					if (envelope.getResponse() != null) {
						SoapObject object_result = (SoapObject) envelope.bodyIn;
						String str = object_result.getProperty(0).toString();
						System.out
								.println("json--------------------------str:"
										+ str);
						Gson g = new Gson();
						JsonParser parser = new JsonParser();
						JsonArray ar = ((JsonObject) parser.parse(str))
								.getAsJsonArray("User_GetFeeByMonth");
						ugbmList = new ArrayList<UserGetFeeByMonthEntity>();
						Type type1 = new TypeToken<ArrayList<UserGetFeeByMonthEntity>>() {
						}.getType();
						ugbmList = g.fromJson(ar, type1);
						// handler is created before loadData starts, so it is set when this runs.
						handler.sendMessage(handler.obtainMessage(0));
					}
				} catch (Exception e) {
					// On a failed call or a bad reply only the stack trace is printed; no message
					// is sent, so the progress bar stays visible.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initSet() {
		btn_return.setOnClickListener(this);
		// The progress bar is shown only when a network is available; otherwise it stays hidden.
		if (CheckNetworkConnection.isNetworkAvailable(this)) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		}
	}

	
	 @Override
		public void onPause() {
			super.onPause();
			UMengHelper.onPause(this);
			UMengHelper.onPageEnd(ZhangDanJiaoHuiInfoActivity.class.getSimpleName()); 
		}
		
		@Override
		public void onResume() {
			super.onResume();
			UMengHelper.onResume(this);
			UMengHelper.onPageStart(ZhangDanJiaoHuiInfoActivity.class.getSimpleName());
		}

	MyPreference pref;
}
