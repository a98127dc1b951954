/*
 * Lists the signed-in user's own listings in a grid. onCreate runs setupView, which loads the
 * preferences and views. It then runs setData, which gives the adapter a list that getData fills
 * later from the server, and finally hooks up the back button.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.adapter.FangYuanAdapter;
import com.rentenex.app.entity.FangYuanEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FangYuanMainActivity extends Activity {

	private MyPreference pref;
	private Button btnBack;
	private TextView tvTitle;
	private GridView gView;
	private FangYuanAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangyuan);
		setupView();
		setData();
		addListener();
	}

	/**
	 * Must run before setData, since getData reads the user id from pref.
	 */
	public void setupView() {
		pref = MyPreference.getInstance(this);
		LogUtil.d("mid", "" + pref.getUid());
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		gView = (GridView) findViewById(R.id.gv_fangyuan);
	}

	public void setData() {
		tvTitle.setText("我的房源");
		// The adapter holds the very list getData returns, which is still empty here; the response
		// handler later fills it and calls notifyDataSetChanged on this adapter.
		adapter = new FangYuanAdapter(this, getData());
		gView.setAdapter(adapter);
	}

	public ArrayList<FangYuanEntity> getData() {
		// Returned at once and filled asynchronously, so callers see it empty until the response
		// arrives.
		final ArrayList<FangYuanEntity> entities = new ArrayList<FangYuanEntity>();
		RequestParams params = HttpUtils.getParams();
		params.put("mid", pref.getUid());
		// Always requests page "0"; no further pages are fetched.
		params.put("page", "0");
		HttpUtils.post(this, "https://app.estate.example:7012/index.php/House/myhouse",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JsonObject o;
						Gson g = new Gson();
						JsonParser parser = new JsonParser();
						try {
							o = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							// A body that does not parse as a JSON object is routed to onFailure,
							// and nothing is added.
							onFailure(e, content);
							return;
						}
						MsgEntity entity = g.fromJson(o,
								MsgEntity.class);
						LogUtil.d("e", entity.toString());
						// Only status "0" adds the entries of the "vo" array, each converted to a
						// FangYuanEntity; any other status leaves the grid empty.
						if (entity.getStatus().equals("0")) {
							JsonArray array = o.getAsJsonArray("vo");
							for (int i = 0; i < array.size(); i++) {
								entities.add(g.fromJson(array.get(i), FangYuanEntity.class));
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		return entities;
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("FangYuanMainActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("FangYuanMainActivity");

	}
}
