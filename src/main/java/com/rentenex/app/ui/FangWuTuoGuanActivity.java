/*
 * Shows one form for four tag modes: new rental or sale listings, new rent or buy requests, and
 * editing either kind. onCreate reads tag, loads the HouseEntity from the Intent only in the two
 * edit modes, and derives isqiu, then looks up views, fills text and wires listeners, in that
 * order. Submitting validates the required fields and posts every field, to the edit URL when a
 * listing was passed in and to the send URL otherwise. On a "0" status it returns result code 2
 * with tag "ref" and closes.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.HouseEntity;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 房屋托管 / 求租求购 的发布与修改。
 * tag: "fabu" 发布出租出售，"qiuzhu" 发布求租求购，"xiugai" 修改房屋委托，"xqz" 修改求租求购（后两者带 houseEntry）
 */
public class FangWuTuoGuanActivity extends Activity {
	private Button btnBack, btnCommit;
	private TextView tvTitle, tvPriceUnit;
	private RadioGroup rgTypes;
	private RadioButton rbTypes0, rbTypes1, rbClient0, rbClient1;
	private EditText etTitle, etXiaoqu, etAddress, etRoom, etHall, etWei,
			etArea, etPrice, etPaytype, etChaoxiang, etZhuangxiu, etMobile,
			etPeizhi;
	private MyPreference pref;
	/**
	 * Created in onStart of each request and dismissed in onFinish; a second submit replaces the
	 * reference.
	 */
	private ProgressDialog pd;
	/**
	 * A required extra, since onCreate calls equals on it; an unrecognised value behaves as a new
	 * listing with isqiu "0" but shows the request-edit title.
	 */
	private String tag;
	/**
	 * Set only in the two edit modes; whether it is present, not tag, decides between the edit and
	 * send URLs and whether id is posted.
	 */
	private HouseEntity houseEntry;
	/** "0" 出租出售，"1" 求租求购 */
	private String isqiu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangwutuoguan);
		ActivityManger.getInstance().pushActivity(this);
		pref = MyPreference.getInstance(this);
		tag = getIntent().getStringExtra("tag");
		// Edit modes must arrive with a serialized houseEntry; without it the form behaves like a
		// new listing.
		if (tag.equals("xiugai") || tag.equals("xqz")) {
			houseEntry = (HouseEntity) getIntent().getSerializableExtra("houseEntry");
		}
		// Request modes send isqiu "1"; fabu, xiugai and any other tag send "0".
		if (tag.equals("qiuzhu") || tag.equals("xqz")) {
			isqiu = "1";
		} else {
			isqiu = "0";
		}
		// Order matters: setData and addListener use the views that setupView looks up.
		setupView();
		setData();
		addListener();
	}

	public void setupView() {
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		rgTypes = (RadioGroup) findViewById(R.id.rg_fangwutuoguan_types);
		rbTypes0 = (RadioButton) findViewById(R.id.rb_fangwutuoguan_types0);
		rbTypes1 = (RadioButton) findViewById(R.id.rb_fangwutuoguan_types1);
		rbClient0 = (RadioButton) findViewById(R.id.rb_fangwutuoguan_client0);
		rbClient1 = (RadioButton) findViewById(R.id.rb_fangwutuoguan_client1);
		etTitle = (EditText) findViewById(R.id.et_fangwutuoguan_title);
		etXiaoqu = (EditText) findViewById(R.id.et_fangwutuoguan_xiaoqu);
		etAddress = (EditText) findViewById(R.id.et_fangwutuoguan_address);
		etRoom = (EditText) findViewById(R.id.et_fangwutuoguan_room);
		etHall = (EditText) findViewById(R.id.et_fangwutuoguan_hall);
		etWei = (EditText) findViewById(R.id.et_fangwutuoguan_wei);
		etArea = (EditText) findViewById(R.id.et_fangwutuoguan_area);
		etPrice = (EditText) findViewById(R.id.et_fangwutuoguan_price);
		tvPriceUnit = (TextView) findViewById(R.id.tv_fangwutuoguan_price_unit);
		etPaytype = (EditText) findViewById(R.id.et_fangwutuoguan_paytype);
		etChaoxiang = (EditText) findViewById(R.id.et_fangwutuoguan_chaoxiang);
		etZhuangxiu = (EditText) findViewById(R.id.et_fangwutuoguan_zhuangxiu);
		etMobile = (EditText) findViewById(R.id.et_fangwutuoguan_mobile);
		etPeizhi = (EditText) findViewById(R.id.et_fangwutuoguan_peizhi);
		btnCommit = (Button) findViewById(R.id.btn_fangwutuoguan_commit);
	}

	public void setData() {
		if (tag.equals("fabu")) {
			tvTitle.setText("房屋托管");
		} else if (tag.equals("qiuzhu")) {
			tvTitle.setText("求租求购");
		} else if (tag.equals("xiugai")) {
			tvTitle.setText("修改房屋委托");
		} else {
			tvTitle.setText("修改求租求购");
		}
		// The same two radio buttons are relabelled, so types "0" and "1" mean rent or sale, or
		// want-to-rent or want-to-buy, depending on isqiu.
		if (isqiu.equals("1")) {
			rbTypes0.setText("求租");
			rbTypes1.setText("求购");
		} else {
			rbTypes0.setText("出租");
			rbTypes1.setText("出售");
		}
		// 修改时填入原来的内容
		if (houseEntry != null) {
			// Only "1" checks the second button and any other value checks the first, for client
			// as well, so both flags resubmit as "0" or "1".
			if (houseEntry.getTypes().equals("1")) {
				rbTypes1.setChecked(true);
			} else {
				rbTypes0.setChecked(true);
			}
			if (houseEntry.getClient().equals("1")) {
				rbClient1.setChecked(true);
			} else {
				rbClient0.setChecked(true);
			}
			etTitle.setText(houseEntry.getTitle());
			etXiaoqu.setText(houseEntry.getXiaoqu());
			etAddress.setText(houseEntry.getAddress());
			etRoom.setText(houseEntry.getRoom());
			etHall.setText(houseEntry.getHall());
			etWei.setText(houseEntry.getWei());
			etArea.setText(houseEntry.getArea());
			etPrice.setText(houseEntry.getPrice());
			etPaytype.setText(houseEntry.getPaytype());
			etChaoxiang.setText(houseEntry.getChaoxiang());
			etZhuangxiu.setText(houseEntry.getZhuangxiu());
			etMobile.setText(houseEntry.getMobile());
			etPeizhi.setText(houseEntry.getPeizhi());
		}
		// Runs after the prefill so the unit matches a saved sale; when the second type button is
		// not checked it shows yuan.
		setPriceUnit();
	}

	/**
	 * 租：价格单位元；买卖：万元
	 */
	private void setPriceUnit() {
		if (rbTypes1.isChecked()) {
			tvPriceUnit.setText("万元");
		} else {
			tvPriceUnit.setText("元");
		}
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Keeps the unit label in step with the selected type each time the choice changes.
		rgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setPriceUnit();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// verifyIsNull returns true at the first missing field, so only that field's
				// message shows and nothing is posted.
				if (!verifyIsNull()) {
					postData();
				}
			}
		});
	}

	/**
	 * 必填项为空时提示并返回true
	 */
	private boolean verifyIsNull() {
		// Input is trimmed, so whitespace-only text counts as empty; address, paytype, chaoxiang,
		// zhuangxiu and peizhi are not checked and may be blank.
		if (etTitle.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "标题不能为空");
			return true;
		} else if (etXiaoqu.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "小区不能为空");
			return true;
		} else if (etRoom.getText().toString().trim().equals("")
				|| etHall.getText().toString().trim().equals("")
				|| etWei.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "请填写户型");
			return true;
		} else if (etArea.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "面积不能为空");
			return true;
		} else if (etPrice.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "价格不能为空");
			return true;
		} else if (etMobile.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(this, "联系电话不能为空");
			return true;
		}
		return false;
	}

	private void postData() {
		// Starts from HttpUtils' base parameters and adds the form values, sending the same
		// trimmed text that verifyIsNull checked.
		RequestParams params = HttpUtils.getParams();
		String url;
		// Editing sends the original id to EDIT_HOUSE; a new listing goes to SEND_HOUSE without an
		// id.
		if (houseEntry != null) {
			url = StaticData.EDIT_HOUSE;
			params.put("id", houseEntry.getId());
		} else {
			url = StaticData.SEND_HOUSE;
		}
		params.put("mid", pref.getMid());
		params.put("eid", pref.getEid());
		params.put("isqiu", isqiu);
		// Button state is mapped back to "1" or "0"; for example, a checked second type button
		// posts types "1", priced in ten-thousand yuan.
		params.put("types", rbTypes1.isChecked() ? "1" : "0");
		params.put("client", rbClient1.isChecked() ? "1" : "0");
		params.put("title", etTitle.getText().toString().trim());
		params.put("xiaoqu", etXiaoqu.getText().toString().trim());
		params.put("address", etAddress.getText().toString().trim());
		params.put("room", etRoom.getText().toString().trim());
		params.put("hall", etHall.getText().toString().trim());
		params.put("wei", etWei.getText().toString().trim());
		params.put("area", etArea.getText().toString().trim());
		params.put("price", etPrice.getText().toString().trim());
		params.put("paytype", etPaytype.getText().toString().trim());
		params.put("chaoxiang", etChaoxiang.getText().toString().trim());
		params.put("zhuangxiu", etZhuangxiu.getText().toString().trim());
		params.put("mobile", etMobile.getText().toString().trim());
		params.put("peizhi", etPeizhi.getText().toString().trim());
		HttpUtils.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(FangWuTuoGuanActivity.this, R.string.commit_data_failure);
			}

			@Override
			public void onStart() {
				super.onStart();
				pd = new ProgressDialog(FangWuTuoGuanActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("正在提交，请稍候...");
				pd.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The null check covers the case where no dialog was ever assigned.
				if (pd != null)
					pd.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("HOUSE", content);
				Gson g = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj;
				try {
					// The cast throws when the body is a JSON array or primitive, and the catch
					// routes that, like a syntax error, to onFailure.
					obj = (JsonObject) parser.parse(content);
				} catch (Exception e) {
					onFailure(e, content);
					return;
				}
				// Gson picks status and msg out of the parsed tree and ignores all other keys.
				MsgEntity mEntity = g.fromJson(obj, MsgEntity.class);
				// Both branches show the server's msg; only status "0" also closes the screen.
				if (mEntity.getStatus().equals("0")) {
					ToastUtil.showMessage(FangWuTuoGuanActivity.this, mEntity.getMsg());
					// 房屋服务列表按 tag "ref" 刷新
					Intent intent = new Intent();
					intent.putExtra("tag", "ref");
					// Result code 2 is what the caller receives; the back button instead finishes
					// without setting any result.
					setResult(2, intent);
					finish();
				} else {
					ToastUtil.showMessage(FangWuTuoGuanActivity.this, mEntity.getMsg());
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("FangWuTuoGuanActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		// Uses the same page name as onPause, so the start and end calls pair up.
		UMengHelper.onPageStart("FangWuTuoGuanActivity");
	}
}
