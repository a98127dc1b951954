/*
 * Lets the user edit a nickname and submit it along with the stored mid and userid. setupView must
 * run before addListener and addControler, because both use the views and the pref that it
 * assigns. On a reply whose status is "0", it sends a "change_name" broadcast, saves the new name
 * to preferences and closes the screen. Any other status, or any exception while handling the
 * reply, only shows a failure toast and leaves the screen open for another try.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.InputLengthControler;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ChangeNameActivity extends Activity {
	private Button btnBack;
	private Button btnOk;
	private TextView tvTitle;
	private TextView tvInPut;
	private EditText edData;
	private String buttom;
	private MyPreference pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_notifation_public_small);
		ActivityManger.getInstance().pushActivity(this);
		setupView();
		addListener();
		addControler();
	}

	public void setupView() {
		// pref is assigned here rather than in onCreate, so the submit handler depends on
		// setupView having run first.
		pref = MyPreference.getInstance(this);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvInPut = (TextView) findViewById(R.id.tv_mine_notifation_public_small_input);
		edData = (EditText) findViewById(R.id.ed_mine_notifation_public_small);
		btnOk = (Button) findViewById(R.id.public_top_bar_right_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		btnOk.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnOk.setText("提交");
		tvTitle.setText("修改昵称");
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				RequestParams params = HttpUtils.getParams();
				params.put("mid", pref.getMid());
				params.put("userid", pref.getUserid());
				// The field is read when the button is tapped, so whatever text it holds at that
				// moment is what gets sent.
				params.put("nickname", edData.getText().toString());
				LogUtil.d("pams", params.toString());

				HttpUtils.post(ChangeNameActivity.this,
						"https://api.host.example:7012/index.php/Member/update2",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String arg0) {
								super.onSuccess(arg0);
								LogUtil.d("HEADJSON", arg0);

								Gson gson = new Gson();
								JsonParser parser = new JsonParser();
								try {
								JsonObject o = (JsonObject) parser.parse(arg0);
								MsgEntity entity = gson.fromJson(o,
										MsgEntity.class);
								if (entity.getStatus().equals("0")) {
									// The broadcast carries no data, so receivers of "change_name"
									// only learn that a change happened and must read the new name
									// from somewhere else, such as the saved preference.
									Intent intent = new Intent("change_name");
									sendBroadcast(intent);
									// edData is read again here rather than reusing the value that
									// was sent, so this saves whatever the field holds when the
									// reply arrives.
									pref.saveNickName(edData.getText()
											.toString());
									Toast.makeText(ChangeNameActivity.this,
											"修改成功", 2000).show();
									finish();
								} else {
									Toast.makeText(ChangeNameActivity.this,
											"修改失败", 2000).show();
								}
								} catch (Exception e) {
									Toast.makeText(ChangeNameActivity.this,
											"修改失败", 2000).show();
								}

							}

						});
			}
		});
	}

	public void addControler() {
		InputLengthControler controler = new InputLengthControler();
		// Hands edData, the limit 6 and tvInPut to InputLengthControler, which decides how the
		// limit is enforced and shown.
		controler.config(edData, 6, tvInPut);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("ChangeNameActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("ChangeNameActivity");
	}

}
