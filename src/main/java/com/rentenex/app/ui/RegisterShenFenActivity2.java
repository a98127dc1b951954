/*
 * Verifies the user as an owner of the chosen room by having them type the middle four digits of a
 * phone number on record. onCreate posts the saved room id as "hid" and fills phones from every
 * owner's phone array, also saving each owner's uid and cttid. When the request ends, getOwner
 * shows digits 0–3 and 8–10 of the first phone. Tapping the frame steps through the other phones,
 * and the TextWatcher moves focus across the four boxes. btnClick rebuilds the full number and
 * continues to RegisterZhangHaoActivity3 only if it matches a fetched phone.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.OwnerEntity;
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
import org.json.JSONObject;
import org.json.JSONTokener;

//身份验证页面
public class RegisterShenFenActivity2 extends Activity implements
		OnClickListener {

	private ProgressDialog pd;
	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7;
	Button btn_next = null;
	private TextView public_top_bar_title = null;
	private Button ib = null;
	private FrameLayout fl = null;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4 = null;
	private List<OwnerEntity> owners = null;
	/**
	 * This list is shared: every OwnerEntity receives this same instance, and all owners' numbers
	 * are appended to it in response order.
	 */
	private List<PhoneEntity> phones = new ArrayList<PhoneEntity>();
	private MyPreference pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_shenfen_activity);
		pref = MyPreference.getInstance(this);
		// 加载数据之前获取用户所有手机号信息
		getOwnerData();

		initView();

	}

	private RequestParams getMd5() {
		// Starts from the common params supplied by HttpUtils and adds the room id saved when the
		// room was picked.
		RequestParams params = HttpUtils.getParams();
		String hid = pref.getHid();
		System.out.println(hid + "-----------------房间id");
		params.put("hid", hid);
		return params;
	}

	private void getOwnerData() {

		RequestParams params = getMd5();
		HttpUtils.post(RegisterShenFenActivity2.this,
				"https://api.example:7012/index.php/Member/reg3", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ToastUtil.showMessage(RegisterShenFenActivity2.this,
								R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null) {
							pd.dismiss();// 关闭掉对话框
						}
						// onFinish runs after both success and failure, so a failed request also
						// reports the empty number list.
						if (phones.size() > 0) {

						} else {

							ToastUtil.showMessage(RegisterShenFenActivity2.this,
									"号码为空，请联系物业");

						}
						getOwner();

					}

					@Override
					public void onStart() {
						super.onStart();
						pd = new ProgressDialog(RegisterShenFenActivity2.this);
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setMessage("数据载入中，请稍候...");
						pd.show();
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						JSONTokener tokener = new JSONTokener(arg0);
						try {
							// Expects an object with status, msg and list. A missing key or a
							// non-object reply throws and lands in the catch below, which shows
							// the data exception message.
							JSONObject obj = (JSONObject) tokener.nextValue();
							int ret = obj.getInt("status");
							String msg = obj.getString("msg");
							JSONArray ownerArray = obj.getJSONArray("list");

							owners = new ArrayList<OwnerEntity>();

							// Only status 0 is treated as success; any other value shows the
							// server's msg instead.
							if (ret == 0) {
								for (int i = 0; i < ownerArray.length(); i++) {
									JSONObject objId = ownerArray
											.getJSONObject(i);

									objId.getString("phone");
									JSONArray ar = objId.getJSONArray("phone");

									if (ar.length() > 0) {
										for (int j = 0; j < ar.length(); j++) {
											String phone = ar.get(j).toString();
											PhoneEntity pEntity = new PhoneEntity();
											pEntity.setPhone(phone);
											System.out.println("业主预留号码：------------>"
													+ phone);
											phones.add(pEntity);
										}
									}

									OwnerEntity oEntity = new OwnerEntity();

									String eid = objId.getString("eid");
									String hid = objId.getString("hid");
									String uid = objId.getString("uid");
									String cttid = objId.getString("cttid");

									oEntity.setEid(eid);
									oEntity.setHid(hid);
									oEntity.setUid(uid);
									oEntity.setCttid(cttid);

									// These are overwritten on each pass of the loop, so
									// preferences end up holding the uid and cttid of the last
									// owner in the list.
									pref.saveUid(uid);
									pref.saveCttid(cttid);

									oEntity.setPhones(phones);

									owners.add(oEntity);
								}
							} else {
								ToastUtil.showMessage(RegisterShenFenActivity2.this, msg);
							}

						} catch (Exception e) {
							ToastUtil.showMessage(RegisterShenFenActivity2.this,
									R.string.getdata_exception);
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Index of the phone currently displayed. getOwner always shows index 0, and num starts at 0
	 * to match.
	 */
	private int num = 0;

	// 获取业主手机号码
	private void getOwner() {

		if (phones.size() > 0) {

			String phonesOne = phones.get(0).getPhone();

			// Reading indexes 0 to 3 and 8 to 10 requires each phone to have at least 11
			// characters; indexes 4 to 7 are left for the user to type.
			tv_1.setText("" + phonesOne.charAt(0));
			tv_2.setText("" + phonesOne.charAt(1));
			tv_3.setText("" + phonesOne.charAt(2));
			tv_4.setText("" + phonesOne.charAt(3));

			tv_5.setText("" + phonesOne.charAt(8));
			tv_6.setText("" + phonesOne.charAt(9));
			tv_7.setText("" + phonesOne.charAt(10));

		}
	}

	// 初始化控件
	private void initView() {

		btn_next = (Button) findViewById(R.id.btn_next);
		ib = (Button) findViewById(R.id.public_top_bar_left_btn);

		et1 = (EditText) findViewById(R.id.et_1);

		et1.addTextChangedListener(tw);
		et2 = (EditText) findViewById(R.id.et_2);

		et2.addTextChangedListener(tw);
		et3 = (EditText) findViewById(R.id.et_3);

		et3.addTextChangedListener(tw);
		et4 = (EditText) findViewById(R.id.et_4);
		et4.addTextChangedListener(tw);

		public_top_bar_title = (TextView) findViewById(R.id.public_top_bar_title);
		public_top_bar_title.setText("注册");

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_7 = (TextView) findViewById(R.id.tv_7);

		fl = (FrameLayout) findViewById(R.id.fl_shenfen);
		fl.setOnClickListener(this);

		ib.setOnClickListener(this);
	}

	// 为控件设置点击事件监听
	public void btnClick(View view) {

		switch (view.getId()) {
		case R.id.btn_next:

			String p1 = tv_1.getText().toString();
			String p2 = tv_2.getText().toString();
			String p3 = tv_3.getText().toString();
			String p4 = tv_4.getText().toString();

			String e1 = et1.getText().toString();
			String e2 = et2.getText().toString();
			String e3 = et3.getText().toString();
			String e4 = et4.getText().toString();

			String p5 = tv_5.getText().toString();
			String p6 = tv_6.getText().toString();
			String p7 = tv_7.getText().toString();

			// Rebuilds the number in its original order: shown head, typed middle, shown tail. For
			// example, with phone 13812345678 the screen shows 1381 and 678, and the user must
			// type 2345.
			final String Ophone = p1 + "" + p2 + "" + p3 + "" + p4 + "" + e1
					+ "" + e2 + "" + e3 + "" + e4 + "" + p5 + "" + p6 + ""
					+ p7;

			// The number is saved before the blank and match checks, so a rejected number is also
			// stored.
			pref.savePhone(Ophone);
			// 保存手机号

			// 判断是否为空

			if (et1.getText().toString().trim().equals("")
					|| et2.getText().toString().trim().equals("")
					|| et3.getText().toString().trim().equals("")
					|| et4.getText().toString().trim().equals("")) {

				ToastUtil.showMessage(RegisterShenFenActivity2.this, "请补全号码！");

			} else {
				
				boolean t = false;
				if(phones != null){
					
					// Compares against every fetched phone, not just the displayed one; any exact
					// match lets the user move on.
					for(int i = 0; i < phones.size(); i++){
						if (phones.get(i).getPhone().equals(Ophone)) {
							t = true;
						}
					}
					if(t){
						Intent intent = new Intent(RegisterShenFenActivity2.this,
								RegisterZhangHaoActivity3.class);

						Bundle b = new Bundle();
						b.putString("Ophone", Ophone);

						intent.putExtras(b);
						startActivity(intent);
					}else{
						ToastUtil.showMessage(RegisterShenFenActivity2.this, "输入有误，与房屋业主号码不符！");
					}
				}else{
					ToastUtil.showMessage(RegisterShenFenActivity2.this, "如显示手机号码错误或验证失败，请联系物业服务中心更新相关业主信息");
				}
				
				
			}

			break;

		}
	}

	TextWatcher tw = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			// Only a length of exactly one moves focus, so clearing a box back to empty, as the
			// frame tap does, leaves focus where it is. The else branch covers et4 and any case
			// where none of the first three boxes has focus.
			if (s.toString().length() == 1) {

				if (et1.isFocused()) {

					et1.clearFocus();
					et2.requestFocus();

				} else if (et2.isFocused()) {

					et2.clearFocus();
					et3.requestFocus();
				} else if (et3.isFocused()) {

					et3.clearFocus();
					et4.requestFocus();
				} else {
					// 最后一位输入完毕，清除焦点
					et4.clearFocus();
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	};

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.public_top_bar_left_btn:

			finish();
			break;

		case R.id.fl_shenfen:

			// 获取预留电话

			if (phones.size() > 0) {

				int len = phones.size();// 手机集合的长度
				// Advances and wraps around. With two phones, successive taps show index 1, then
				// 0, then 1. With one phone, num goes to 1 and straight back to 0, so the same
				// number is shown again.
				num++;
				if (num == len) {
					num = 0;
				}
				String phonesOne = phones.get(num).getPhone();

				System.out.println(phonesOne + "--------------> 业主预留手机号");

				tv_1.setText("" + phonesOne.charAt(0));
				tv_2.setText("" + phonesOne.charAt(1));
				tv_3.setText("" + phonesOne.charAt(2));
				tv_4.setText("" + phonesOne.charAt(3));
				// The typed middle digits are cleared whenever the displayed number changes, so
				// old input never pairs with a new head and tail.
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				tv_5.setText("" + phonesOne.charAt(8));
				tv_6.setText("" + phonesOne.charAt(9));
				tv_7.setText("" + phonesOne.charAt(10));

				if (len == 1) {

					// With a single phone, this writes the same first-phone digits that were just
					// set above.
					getOwner();
				}

			} else {
				ToastUtil.showMessage(RegisterShenFenActivity2.this, "号码为空！");
			}

			break;

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("RegisterShenFenActivity2");
	}


	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterShenFenActivity2");
	}
}
