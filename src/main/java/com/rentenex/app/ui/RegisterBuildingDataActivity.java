/*
 * Loads the buildings for the estate id saved in preferences and lists them so the user can pick
 * one. getBuildingInfo posts the eid; on success parseData decodes the JSON on a worker thread
 * into bList and sends message 0 to handler. The handler runs on the main thread, closes the
 * progress dialog and binds bList to the list. Tapping a row saves that building and passes its
 * room list to RegisterRoomDataActivity. The click handler reads bList by position, so it relies
 * on the list bound to the adapter.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rentenex.app.R;
import com.rentenex.app.adapter.BuildingAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.BuildingEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.RoomEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegisterBuildingDataActivity extends Activity{
		
	private ListView lv_data = null;
	
	/**
	 * Set to an empty list when the request succeeds, then replaced by the parsed list on the
	 * worker thread; the click handler indexes it by row position.
	 */
	private List<BuildingEntity> bList = null;
	private List<RoomEntity> rList = null; 
	/**
	 * Only created when a network is reported available, so every dismiss is guarded by a null
	 * check.
	 */
	private ProgressDialog pd = null;
	
	private Button public_top_bar_left_btn = null;
	private TextView tv_title = null;
	
	
	private MyPreference pref = null;
	/**
	 * Created on the main thread in onCreate, so its callback runs there; the worker thread uses
	 * it to hand back the parsed list because views may only be changed on the main thread.
	 */
	Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_city_info);
		pref=MyPreference.getInstance(this);
		initView();
		initSet();
		getBuildingInfo();
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// What 0 is the only message parseData sends and means bList now holds the parsed
				// buildings.
				switch (msg.what) {
				case 0:
					if (pd!=null) {
						pd.dismiss();
					}
					lv_data.setAdapter(new BuildingAdapter(bList, RegisterBuildingDataActivity.this));
					break;

				default:
					break;
				}
				// Returning false lets the Handler also call its own handleMessage, which does
				// nothing extra here.
				return false;
			}
		});
		
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		lv_data = (ListView) findViewById(R.id.lv_data);
		public_top_bar_left_btn = (Button) findViewById(R.id.public_top_bar_left_btn);
	}
	
	private void initSet() {
		tv_title.setText("选择楼栋");
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Bundle b = new Bundle();
				// The chosen building's room list goes to the next screen under the key "rList";
				// the cast lets the Bundle store it as Serializable.
				b.putSerializable("rList", (Serializable) bList.get(position).getList());
				// Stores the building's build value through saveBalcony so later steps can read
				// the chosen building from preferences.
				pref.saveBalcony(bList.get(position).getBuild());
				Intent intent = new Intent(RegisterBuildingDataActivity.this, RegisterRoomDataActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				ActivityManger activityManger = ActivityManger.getInstance();
				// This screen is registered with the shared ActivityManger but is not finished, so
				// it stays on the back stack.
				activityManger.pushActivity(RegisterBuildingDataActivity.this);
			}
		});
		
		public_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// With no network no dialog is shown, but getBuildingInfo still sends the request.
		if (CheckNetworkConnection.isNetworkAvailable(this)) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			pd.setMessage("数据载入中，请稍候...");
			pd.show();
		}
		
	}
	
	
	
	private void getBuildingInfo() {
		
		
		RequestParams params = HttpUtils.getParams();
		
		// The stored eid is the only field added to the base parameters and selects which
		// buildings come back.
		String eid = pref.getEid();
		params.put("eid", eid);
		
		HttpUtils.post(this, "https://api.example:7012/index.php/Member/reg2", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				bList = new ArrayList<BuildingEntity>();
				
				parseData(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(RegisterBuildingDataActivity.this, R.string.get_data_failure);
				if (pd!=null) {
					pd.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Parsing runs off the main thread; its only outputs are the new bList and message 0.
	 */
	private void parseData(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					JsonParser jsonParser = new JsonParser();
					JsonObject object = (JsonObject) jsonParser.parse(data);
					//获取提示消息体信息
					MsgEntity mEntity  = gson.fromJson(object, MsgEntity.class);
					// Only status "0" leads to the list being shown; another status or any
					// exception ends the thread without sending a message, so the dialog stays
					// open and no adapter is set.
					if (mEntity.getStatus().equals("0")) {
						JsonArray ar = object.getAsJsonArray("list");
						System.out.println("----------------list1:"+ar); 
						// The anonymous TypeToken subclass keeps the generic type
						// ArrayList<BuildingEntity>, so Gson builds BuildingEntity elements
						// instead of untyped maps.
						Type bType = new TypeToken<ArrayList<BuildingEntity>>(){}.getType();
						
						bList = gson.fromJson(ar, bType);
						handler.sendMessage(handler.obtainMessage(0));
						
					}
						
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page under the same name that onResume uses to start it, so the two calls
		// always form a pair.
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("RegisterBuildingDataActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterBuildingDataActivity");
	}

}
