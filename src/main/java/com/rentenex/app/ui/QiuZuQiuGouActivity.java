/*
 * A screen with a two-segment toggle between the rent-request and buy-request buttons. Tapping one
 * gives it the checked drawable and white text and returns the other to its unchecked look. No
 * selection is stored beyond the buttons' appearance, and the starting look comes from the layout.
 * The back button finishes the activity, and onResume/onPause report page timing to the analytics
 * helper.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

public class QiuZuQiuGouActivity extends Activity implements View.OnClickListener {
	Button btn_back;

	MyPreference pref;
	
	Button btn_xiugai = null;
	TextView tv_title = null;
	private Button btn_qiuzhu = null;
	private Button btn_qiugou = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzuqiugou_activity);
		initView();
		initSet();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		btn_back = (Button) findViewById(R.id.public_top_bar_left_btn);
		btn_xiugai = (Button) findViewById(R.id.btn_xiugai);
		btn_qiuzhu = (Button) findViewById(R.id.btn_qiuzhu);
		btn_qiugou = (Button) findViewById(R.id.btn_qiugou);
	}

	private void initSet() {
		btn_back.setOnClickListener(this);
		tv_title.setText("求租求购");
		btn_xiugai.setOnClickListener(this);
		btn_qiuzhu.setOnClickListener(this);
		btn_qiugou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		
		case R.id.btn_xiugai:
			break;
			
		case R.id.btn_qiuzhu:
			// The left and right segments use separate drawables for the rounded left and right
			// ends, each with its own checked variant.
			btn_qiuzhu.setBackgroundResource(R.drawable.alert_circular_bead_two_left_checked);
			btn_qiugou.setBackgroundResource(R.drawable.alert_circular_bead_two_right);
			
			btn_qiuzhu.setTextColor(Color.parseColor("#FFFFFF"));
			btn_qiugou.setTextColor(Color.parseColor("#000000"));
			break;
			
		case R.id.btn_qiugou:
			btn_qiugou.setBackgroundResource(R.drawable.alert_circular_bead_two_right_checked);
			btn_qiuzhu.setBackgroundResource(R.drawable.alert_circular_bead_two_left);
			
			btn_qiugou.setTextColor(Color.parseColor("#FFFFFF"));
			btn_qiuzhu.setTextColor(Color.parseColor("#000000"));
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the resume and page-start calls below, so time on this screen is recorded
		// under its class name.
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("QiuZuQiuGouActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("QiuZuQiuGouActivity");
	}
}
