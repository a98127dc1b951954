/*
 * Fetches a list of phone numbers for the stored uid and returns the one the user taps to the
 * caller as a result. onCreate starts the asynchronous request in getphone before initView looks
 * up the views. This works because lv_data is only used inside the response callback, which runs
 * after onCreate has returned. The response fills pList, which backs both the adapter and the item
 * click handler, so a tapped position indexes straight into it. Both a tap and the back button
 * finish with result code 1 and a "result" extra, which is empty for back.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.adapter.ChanQuanPhoneAdapter;
import com.rentenex.app.entity.PhoneEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChanQuanDataActivity extends Activity {
	private TextView tv_title;
	private ListView lv_data = null;
	private MyPreference pref;
	private Button btn_back = null;
	/**
	 * Replaced, not appended to, on each successful response; the click handler reads rows from it
	 * by position, so it must stay the same list the adapter was built from.
	 */
	private List<PhoneEntity> pList = new ArrayList<PhoneEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_city_info);
		pref = MyPreference.getInstance(this);
		getphone();
		initView();
		initSet();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		btn_back = (Button) findViewById(R.id.public_top_bar_left_btn);
		lv_data = (ListView) findViewById(R.id.lv_data);
	}

	/**
	 * Posts the stored uid and, when status is 0, turns each string in the "phone" array into a
	 * PhoneEntity; for example {"status":0,"phone":["a","b"]} gives two rows. Any other status
	 * leaves the list and screen unchanged with no message.
	 */
	private void getphone() {
		RequestParams params = HttpUtils.getParams();
		params.put("uid", pref.getUid());
		HttpUtils.post(this,
				"https://api.host.example:7012/index.php/Member/check1", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ToastUtil.showMessage(ChanQuanDataActivity.this,
								R.string.get_data_failure);
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						JSONTokener tokener = new JSONTokener(arg0);
						try {
							JSONObject object = (JSONObject) tokener
									.nextValue();
							int ret = object.getInt("status");
							if (ret == 0) {
								object.getString("msg");
								JSONArray jArray = object
										.getJSONArray("phone");
								// A fresh list is built here so the adapter and the click handler
								// share this one instance.
								pList = new ArrayList<PhoneEntity>();
								for (int i = 0; i < jArray.length(); i++) {
									String phone = jArray.getString(i);
									System.out.println("产权手机号码--------------->"
											+ phone);
									PhoneEntity pe = new PhoneEntity();
									pe.setPhone(phone);
									pList.add(pe);
								}
								// Setting the adapter inside the callback is what first fills the
								// screen; by now initView has assigned lv_data.
								lv_data.setAdapter(new ChanQuanPhoneAdapter(
										pList, ChanQuanDataActivity.this));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showMessage(ChanQuanDataActivity.this,
									R.string.getdata_exception);
						}
					}
				});
	}

	/**
	 * 设置界面
	 */
	private void initSet() {
		tv_title.setText("选择号码");
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(ChanQuanDataActivity.this,
						RegisterChanQuanActivity4.class);
				Bundle b = new Bundle();
				// arg2 is the tapped row position, which equals the index in pList because the
				// adapter was built from that same list.
				b.putString("result",
						pList.get(arg2).getPhone().toString());
				intent.putExtras(b);
				// Result code 1 is used for both a choice and back, so the caller can tell them
				// apart only by whether the "result" string is empty.
				setResult(1, intent);
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChanQuanDataActivity.this,
						RegisterChanQuanActivity4.class);
				Bundle b = new Bundle();
				b.putString("result", "");
				intent.putExtras(b);
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause ends the analytics page that onResume starts, so the two must keep the same page
		// name.
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ChanQuanDataActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ChanQuanDataActivity");
	}
}
