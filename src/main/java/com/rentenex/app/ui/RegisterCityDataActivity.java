/*
 * Fetches every city together with its estates in a single request and lists the cities for
 * selection. getCityXiaoqu shows a progress dialog when the request starts and closes it when the
 * request finishes. On status 0 it builds CityEntity objects, each holding its XiaoQuEntity list,
 * in clist and binds them to the list. Tapping a city saves its name in preferences and passes
 * that city's estate list to RegisterXiaoquDataActivity. Clicks index clist by row, so row
 * positions match the order of the server list.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.adapter.RegisterFangWuCityAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.CityEntity;
import com.rentenex.app.entity.XiaoQuEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterCityDataActivity extends Activity {
		
	/**
	 * Created empty in initView and only appended to on success; the adapter and the click handler
	 * both read it by position.
	 */
	List<CityEntity> clist = null;
	
	private ListView lv_data = null;
	/**
	 * Created in the request's onStart and dismissed in onFinish, which runs after either success
	 * or failure.
	 */
	private ProgressDialog pd;
	private TextView tv_title;
	private MyPreference pref = null;
	
	private Button public_top_bar_left_btn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_city_info);
		pref=MyPreference.getInstance(this);
		initView();
		initSet();
		getCityXiaoqu();
	}
	
	private void initView() {
		public_top_bar_left_btn = (Button) findViewById(R.id.public_top_bar_left_btn);
		
		clist = new ArrayList<CityEntity>();
		lv_data = (ListView) findViewById(R.id.lv_data);
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
	}	
	
	
	
	private void initSet() {
		tv_title.setText("选择城市");
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The city name is saved before moving on, so the next screens can read it from
				// preferences.
				pref.saveCity(clist.get(position).getCity());
				
				Bundle b = new Bundle();
				// Only the tapped city's estates are passed, under the key "xlist", cast so the
				// Bundle can store them as Serializable.
				b.putSerializable("xlist", (Serializable) clist.get(position).getxList());
				
				ActivityManger activityManger = ActivityManger.getInstance();
				// This screen is registered with the shared ActivityManger before the estate
				// screen starts, and it stays open.
				activityManger.pushActivity(RegisterCityDataActivity.this);
				
				Intent intent = new Intent(RegisterCityDataActivity.this, RegisterXiaoquDataActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		
		public_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		
	}
	
	/**
	 * Posts only the base parameters from HttpUtils.getParams; the response holds all cities at
	 * once.
	 */
	private void getCityXiaoqu() {
		RequestParams params = HttpUtils.getParams();
		
		HttpUtils.post(this, "https://api.example:7012/index.php/Member/reg1", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(RegisterCityDataActivity.this, R.string.get_data_failure);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (pd!=null) {
					pd.dismiss();
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				pd = new ProgressDialog(RegisterCityDataActivity.this);
				pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
				pd.setMessage("数据载入中，请稍候...");
				pd.show();
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				
				try {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// Any status other than 0 leaves clist empty and sets no adapter, so the
					// screen shows nothing.
					int ret = object.getInt("status");
					if (ret == 0) {
						JSONArray array = object.getJSONArray("list");
					
						// Example: an entry {"city":"A","list":[{"id":"3","name":"B"}]} becomes a
						// CityEntity with city A and one XiaoQuEntity with id 3 and shequ B.
						for (int i = 0; i < array.length(); i++) {

							CityEntity city = new CityEntity();
							
							List<XiaoQuEntity> xqlist = new ArrayList<XiaoQuEntity>();
							city.setCity(array.getJSONObject(i).getString("city"));
							JSONObject xlist = array.getJSONObject(i);
							// getString returns the nested array as JSON text, and it is parsed
							// again into a JSONArray on the next line.
							String xiaoqu = xlist.getString("list");
							 JSONArray ar = new JSONArray(xiaoqu);
							 for (int j = 0; j < ar.length(); j++) {
								 XiaoQuEntity shequ = new XiaoQuEntity();
								 JSONObject obj = ar.getJSONObject(j);
								 String id = obj.getString("id");
								 String xiao = obj.getString("name");
								 shequ.setId(id);
								 shequ.setShequ(xiao);
								 xqlist.add(shequ);
							}
							
							city.setxList(xqlist);
							
							// Cities are appended in server order, which keeps rows and clist
							// indexes aligned.
							clist.add(city);
						}
						// The adapter is set once, after every city has been built.
						lv_data.setAdapter(new RegisterFangWuCityAdapter(clist, RegisterCityDataActivity.this));
					}
						
				} catch (JSONException e) {
					// A missing key or a wrong type anywhere stops the parsing; cities already
					// appended stay in clist but are not shown, and an error toast appears.
					e.printStackTrace();
					ToastUtil.showMessage(RegisterCityDataActivity.this, R.string.getdata_exception);
				}
			}
			
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("RegisterCityDataActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterCityDataActivity");
	}

}
