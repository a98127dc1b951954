/*
 * Lists the resident's service requests fetched from a SOAP web service, either all of them or one
 * month chosen by the "type" extra. getData runs the call on a worker thread and passes the result
 * to handler on the main thread. The handler parses the JSON, flattens the per-month groups into
 * entities and refreshes the adapter, then clears the pull-to-refresh and loading indicators. The
 * same getData path runs at start, on pull-to-refresh and whenever the Data.FUWUSHENQING broadcast
 * arrives. Tapping a row opens its detail screen with the entry's id.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.FuWuShenQingListAdapter;
import com.rentenex.app.config.Data;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.User_GetServiceByMonth;
import com.rentenex.app.entity.WoDeShenQingEntity;
import com.rentenex.app.entity.WoDeShenQingListEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 我的申请：住户提交过的服务申请列表，新申请发布成功（"fuwushenqing"广播）后重新加载
 */
public class WoDeShenQingActivity extends Activity {
	/**
	 * Also prefixed to the method name to form the SOAP action passed to ht.call.
	 */
	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";//命名空间
	//	 地址
	private static String SERVICE_URL = "http://203.0.113.10:7011/NetApp/CstService.asmx";

	private Button btnBack, btnAdd;
	private TextView tvTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lvShenQing;
	private View loadingView;
	private MyPreference pref;
	private FuWuShenQingListAdapter adapter;
	/**
	 * Replaced by a new list on every successful parse; the adapter gets that list and the click
	 * listener reads this field, so both refer to the same data.
	 */
	private ArrayList<WoDeShenQingListEntity> entities = new ArrayList<WoDeShenQingListEntity>();
	/** "all" 查全部，否则为查询的月份（yyyy-MM） */
	private String type;
	private MyBrodCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeshenqing);
		ActivityManger.getInstance().pushActivity(this);
		// Required extra: getData calls equals on it.
		type = getIntent().getStringExtra("type");
		setupView();
		regReceiver();
		// The loading view appears only when a network is available; without one the request still
		// runs and ends in the failure toast.
		showLoadingView();
		getData();
		setData();
		addListener();
	}

	public void setupView() {
		receiver = new MyBrodCastReceiver();
		pref = MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnAdd = (Button) findViewById(R.id.btn_wodeshenqing_add);
		loadingView = findViewById(R.id.loadingView_wodeshenqing);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_wodeshenqing);
		lvShenQing = mPullToRefreshListView.getRefreshableView();
		adapter = new FuWuShenQingListAdapter(this, entities);
		lvShenQing.setAdapter(adapter);
	}

	public void setData() {
		tvTitle.setText("我的申请");
	}

	/**
	 * 显示进度条
	 */
	private void showLoadingView() {
		if (CheckNetworkConnection.isNetworkAvailable(this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 联网请求申请列表
	 */
	public void getData() {
		final String month;
		// For "all", an empty string is sent as both month bounds; otherwise the same month string
		// goes in p3 and p4.
		if (type.equals("all")) {
			month = "";
		} else {
			month = type;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// arg1 starts at 1 (failure) and becomes 0 only after a non-null response, so any
				// exception or empty response reaches the handler as a failure.
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				try {
					String methodName = "GetService";
					HttpTransportSE ht = new HttpTransportSE(
							SERVICE_URL);
					SoapObject soapObject = new SoapObject(SERVICE_NAMESPACE,
							methodName);
					// Parameters are positional: p0 names the server-side query, p1, p2 and p5
					// come from stored preferences, p3 and p4 carry the month, and p6 and p7 are
					// sent empty.
					soapObject.addProperty("p0", "User_GetServiceByMonth");
					soapObject.addProperty("p1", pref.getUid());
					soapObject.addProperty("p2", pref.getHid());
					soapObject.addProperty("p3", month);
					soapObject.addProperty("p4", month);
					soapObject.addProperty("p5", pref.getOrgID());
					soapObject.addProperty("p6", "");
					soapObject.addProperty("p7", "");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = soapObject;
					// dotNet mode makes ksoap2 encode the request in the form an ASP.NET service
					// expects.
					envelope.dotNet = true;
					ht.call(SERVICE_NAMESPACE + methodName, envelope);
					if (envelope.getResponse() != null) {
						// The first property of the response body holds the JSON text, handed to
						// the main thread in msg.obj.
						String str = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
						LogUtil.d("WODESHENQING", str);
						msg.arg1 = 0;
						msg.obj = str;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on success and on failure alike, so the handler always clears the
				// indicators.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created as a field initializer on the main thread, so its callback runs on the UI thread,
	 * where views may be touched.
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
					WoDeShenQingEntity e = gson.fromJson(o, WoDeShenQingEntity.class);
					// 每次加载都换成新的列表，刷新或广播重载不会重复
					entities = new ArrayList<WoDeShenQingListEntity>();
					// The response is grouped by month, and each group's list is appended in
					// order, skipping null lists; two months with 3 and 2 entries give a flat list
					// of 5.
					if (e.getUser_GetServiceByMonth() != null) {
						for (int i = 0; i < e.getUser_GetServiceByMonth().size(); i++) {
							User_GetServiceByMonth month = e.getUser_GetServiceByMonth().get(i);
							if (month.getList() != null) {
								entities.addAll(month.getList());
							}
						}
					}
					// The adapter receives the new list before being notified, so it no longer
					// shows the previous one.
					adapter.getEntities(entities);
					adapter.notifyDataSetChanged();
					// An empty result still counts as success: the list is emptied and a toast
					// says there is no data. A parse error only prints the stack trace, and the
					// indicators are still cleared below.
					if (entities.size() == 0) {
						ToastUtil.showMessage(WoDeShenQingActivity.this, "暂无数据");
					}
				} catch (Exception ev) {
					ev.printStackTrace();
				}
				break;
			case 1:
				ToastUtil.showMessage(WoDeShenQingActivity.this, R.string.get_data_failure);
				break;
			}
			// Runs after both cases so neither the pull gesture nor the initial loading view stays
			// visible.
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.GONE);
			}
			return false;
		}
	});

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoDeShenQingActivity.this,
						FuWuShenQingActivity.class);
				startActivity(intent);
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
		lvShenQing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带下拉刷新头部，位置需减一
				if (position - 1 >= 0 && position - 1 < entities.size()) {
					Intent intent = new Intent(WoDeShenQingActivity.this,
							FuWuShenQingInfoActivity.class);
					intent.putExtra("id", entities.get(position - 1).getID());
					startActivity(intent);
				}
			}
		});
	}

	public void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Data.FUWUSHENQING);
		// Registered in onCreate and paired with unregisterReceiver in onDestroy, so reloads
		// happen for the activity's whole life, even while it is in the background.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("WoDeShenQingActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("WoDeShenQingActivity");
	}

	class MyBrodCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only this action triggers a reload, which replaces the whole list.
			if (intent.getAction().equals(Data.FUWUSHENQING)) {
				getData();
			}
		}
	}
}
