/*
 * Collects the house details for registration: city, estate and room, plus agreement to the user
 * terms. The city is picked by opening RegisterCityDataActivity, and the room list screen later
 * starts a fresh copy of this activity with tag "notNull", so initView fills the three fields from
 * MyPreference. The next button moves on to RegisterShenFenActivity2 only when all three fields
 * are non-blank and flag shows the agreement ticked. btnClickListen toggles that flag, and
 * onResume and onPause bracket the page for UMengHelper statistics.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.PhoneEntity;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;

import java.util.List;

//请填写房屋信息页面
public class RegisterFangWuActivity1 extends Activity{

	private MyPreference pref;
	private EditText et_xiaoqu;
	private TextView public_top_bar_title;
	private List<PhoneEntity> phones = null;
	private Button btn_next = null;
    private ImageView iv_check = null;
    Button ib_jiantou = null;
    /**
     * 0 means not agreed and 1 means agreed. Only btnClickListen changes it, and every new
     * instance starts at 0, so the box must be ticked again after the room list reopens this
     * screen.
     */
    private int flag = 0;  //用户协议同意的标识
    private EditText et_room = null;
    private EditText et_city;
    
    private TextView tv_xieyi = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_fangwu_activity);
        pref = MyPreference.getInstance(this);

        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.
        			LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        //初始化控件
        initView();
    }

    private void initView() {
    	
    	// These are read before the views are looked up but are only applied at the end of
    	// initView when the incoming tag is "notNull"; otherwise the fields start empty.
    	String city = pref.getCity();
    	String xiaoqu = pref.getXiaoqu();
    	String room = pref.getRoom();
    	
    	
    	tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
    	// The agreement text is underlined to mark it as a link; tapping it opens
    	// NewBuildInfoActivity with tag "xieyi".
    	tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
    	tv_xieyi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegisterFangWuActivity1.this,NewBuildInfoActivity.class);
				intent.putExtra("tag", "xieyi");
				startActivity(intent);
				
			}
		});
    	
    	//title
    	public_top_bar_title = (TextView)findViewById(R.id.public_top_bar_title);
        public_top_bar_title.setText("注册");


        //下一步按钮
        btn_next = (Button)findViewById(R.id.btn_fangwu_next);
        btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The blank checks run first, so while a field is empty the agreement message is
				// never shown. trim makes whitespace-only input count as empty.
				if(et_city.getText().toString().trim().equals("") ||
						et_room.getText().toString().trim().equals("")||
						et_xiaoqu.getText().toString().trim().equals("")){
					
					ToastUtil.showMessage(RegisterFangWuActivity1.this, "亲，必填项不为空！");
					
				}else if(flag == 0){    //判断用户协议同意没有的标识
					
					ToastUtil.showMessage(RegisterFangWuActivity1.this, "亲，同意本协议可进入下一步！");
					
				}else{
					
					
					// Nothing from the fields is passed along; the next screen reads the room id
					// back from MyPreference, where the room list saved it.
					Intent intent = new Intent(RegisterFangWuActivity1.this,
							RegisterShenFenActivity2.class);
					startActivity(intent);
					
				}
						
				
			}
		});
        
        iv_check = (ImageView)findViewById(R.id.iv_check);
        //左上按钮
        ib_jiantou = (Button)findViewById(R.id.public_top_bar_left_btn);
        ib_jiantou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
        
        //小区
        et_xiaoqu = (EditText)findViewById(R.id.et_xiaoqu);
        et_xiaoqu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出提示，提示先选择城市
				ToastUtil.showMessage(RegisterFangWuActivity1.this, "亲，请先选择城市！");
				
				
			}
		});
        
        //房号
        et_room = (EditText)findViewById(R.id.et_fanhao);
        et_room.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				ToastUtil.showMessage(RegisterFangWuActivity1.this, "亲，请先选择城市！");
				
			}
		});
        
        //城市
        et_city = (EditText)findViewById(R.id.et_city);
        // TYPE_NULL keeps the soft keyboard from opening, so the city can only be set through the
        // list screen opened on click.
        et_city.setInputType(InputType.TYPE_NULL);
        
        et_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到城市列表
	        	Intent intent = new Intent(RegisterFangWuActivity1.this, RegisterCityDataActivity.class);
	        	pref.saveTagYouke("no");
	        	startActivity(intent);
	        	
	        	//注册Activity管理
        		ActivityManger manger = ActivityManger.getInstance();
        		// Pushes this screen onto the shared ActivityManger. RegisterRoomDataActivity
        		// later calls popAllActivityExceptOne on the same manager after starting a fresh
        		// copy of this screen.
        		manger.pushActivity(RegisterFangWuActivity1.this);

				
			}
		});
        
        
        // Every caller must pass a "tag" extra. Only the exact value "notNull" copies the saved
        // city, estate and room into the fields.
        String t = getIntent().getExtras().getString("tag");
    	if(t.equals("notNull")){
    		et_city.setText(city);
        	et_xiaoqu.setText(xiaoqu);
        	et_room.setText(room);
    	}
    	
    }
    
    public void btnClickListen(View view){
    	
    	// Only the checkbox image is handled here. A click swaps its drawable and recolours the
    	// agreement text, keeping both in step with flag.
    	if(view.getId() == R.id.iv_check){
    		
    		if(flag != 0){    //相反操作
    			iv_check.setBackgroundResource(R.drawable.register_queren1);
    			tv_xieyi.setTextColor(Color.parseColor("#C09C7A"));
    			flag = 0;
            }else{
            	iv_check.setBackgroundResource(R.drawable.register_queren);
            	tv_xieyi.setTextColor(Color.parseColor("#8C6B4C"));
            	flag = 1;
            }
    	}
    	
    }
    
    @Override
	public void onPause() {
		super.onPause();
		//友盟统计
		UMengHelper.onPause(this);
		// The page name must match the one given to onPageStart in onResume so the two statistics
		// calls pair up.
		UMengHelper.onPageEnd("RegisterFangWuActivity1");
	}


	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterFangWuActivity1");
	}
}
