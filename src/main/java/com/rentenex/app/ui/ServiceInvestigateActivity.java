/*
 * Shows one service-survey question passed in through the launching Intent and lets the user like
 * it, or rate it and comment on it. onCreate reads the question, findViews binds the widgets and
 * fills in the question text, and setListener wires the rating group and one click dispatcher for
 * the four buttons. The like and comment buttons post to the server through HttpUtils and parse a
 * MsgEntity reply. Flags on the activity stop repeated likes and track whether the comment panel
 * is open. The back key is swallowed, so the screen is left through the close button or after a
 * comment is accepted.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ServiceIntgQuestionData;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ServiceInvestigateActivity extends Activity {
	/**
	 * Set while a like request is in flight and cleared in that request's onFinish, so taps in
	 * between are ignored.
	 */
	private boolean isZanFlag;
	/**
	 * Tracks whether commentLL is currently shown; the comment button flips it each time it is
	 * tapped.
	 */
	private boolean isShowFlag;
	private ProgressBar loadPb;
    private ImageButton zanIBtn;
    private ImageButton commentIBtn;
    private ImageButton closeIBtn;
    private RadioGroup checkRG;  //评论RG按钮
    private RadioButton veryPleasedRb;
    private TextView questionTv;  //问题内容
    private EditText contentEt;       //评论内容编辑框
    private LinearLayout commentLL;
    private ImageButton sendIBtn;
    private MyPreference pref;
    private ServiceIntgQuestionData questionData;
    /**
     * Rating sent as the assess parameter: 0, 1 or 2, depending on which of the three radio
     * buttons is checked.
     */
    private int assessInt = 2; //默认为很满意
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.service_investigate);
    	pref = MyPreference.getInstance(this);
    	// The launching Intent must carry a Serializable ServiceIntgQuestionData under "data";
    	// with no extras, getExtras() returns null and this line throws.
    	questionData = (ServiceIntgQuestionData) getIntent().getExtras().getSerializable("data");
    	findViews();
    	setListener();
    }
    private void findViews(){
    	questionTv = (TextView) findViewById(R.id.service_intg_question_tv);
    	zanIBtn = (ImageButton) findViewById(R.id.service_intg_zan_btn);
    	commentIBtn = (ImageButton) findViewById(R.id.service_intg_pinglun_btn);
    	checkRG = (RadioGroup) findViewById(R.id.service_intg_radiogroup);
    	veryPleasedRb = (RadioButton) findViewById(R.id.service_intg_radiobutton_3);
    	contentEt = (EditText) findViewById(R.id.service_intg_pinglun_content_et);
    	commentLL = (LinearLayout)findViewById(R.id.service_intg_comment_content_ll);
    	sendIBtn = (ImageButton) findViewById(R.id.service_intg_submit_btn);
    	loadPb = (ProgressBar) findViewById(R.id.service_intg_load_pb);
    	closeIBtn = (ImageButton)findViewById(R.id.service_intg_close_ibtn);
    	// Needs questionData, so findViews must run after onCreate has read the extra.
    	questionTv.setText(questionData.getContent());
    }
    private void  setListener(){
    	checkRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button maps to one assess value; any other id leaves assessInt
				// unchanged.
				if(checkedId == R.id.service_intg_radiobutton_1)
				{
					assessInt = 0;
				}
				else if(checkedId == R.id.service_intg_radiobutton_2)
				{
					assessInt = 1;
				}
				else if(checkedId == R.id.service_intg_radiobutton_3)
				{
					assessInt = 2;
				}
			}
		});
    	zanIBtn.setOnClickListener(new buttonOnClickListener());
    	commentIBtn.setOnClickListener(new buttonOnClickListener());
    	sendIBtn.setOnClickListener(new buttonOnClickListener());
    	closeIBtn.setOnClickListener(new buttonOnClickListener());
    	// Checked after the listener is attached, so onCheckedChanged runs and sets assessInt to
    	// 2, matching the preselected button.
    	veryPleasedRb.setChecked(true);
    }
    /**
     * Each button gets its own instance; the clicked view's id picks the action.
     */
    class buttonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.service_intg_zan_btn:
				if(!isZanFlag){  //请求结束前不重复点赞
					isZanFlag = true;
					postZan();
				}
				break;
			case R.id.service_intg_pinglun_btn:
				// Toggles the comment panel between GONE and VISIBLE and keeps isShowFlag in step
				// with what is on screen.
				if(isShowFlag){
					commentLL.setVisibility(View.GONE);
					isShowFlag = false;
				}else{
					commentLL.setVisibility(View.VISIBLE);
					isShowFlag = true;
				}
				break;
			case R.id.service_intg_submit_btn:
				// Each tap sends a request; a success status in the reply then finishes the
				// screen.
				postComment();
				break;
			case R.id.service_intg_close_ibtn:
				finish();
				break;
			default:
				break;
			}
		}
    	
    }
    private void postZan(){
    	RequestParams params = HttpUtils.getParams();
    	// The stored user id and the question's id identify who liked which question.
    	params.put("userid",pref.getUserid());
    	params.put("seid",questionData.getId());
    	HttpUtils.post(this, StaticData.SERVICE_INTG_ZAN, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
	    		// Clearing the flag in onFinish rather than in onSuccess lets the user try again
	    		// after a failed or unparsable reply too.
	    		isZanFlag = false;
	    		loadPb.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				super.onStart();
				loadPb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// After cutJsonHead a body that is not a JSON object goes to onFailure.
				content = CutJsonHead.cutJsonHead(content);
	    		Gson gson = new Gson();
	    		com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
	    		JsonObject obj;
	    		try {
	    			obj = (JsonObject) parser.parse(content);
	    		} catch (Exception e) {
	    			onFailure(e, content);
	    			return;
	    		}
	    		MsgEntity mEntity = gson.fromJson(obj, MsgEntity.class);
				// Status "0" is success; any other status shows the server's msg text.
				if(mEntity.getStatus().equals("0")){   //点赞成功
					// The count is computed locally from the value passed in: a question with 4
					// likes reports 5. questionData itself is not updated.
					int zan = questionData.getZan()+1;
					ToastUtil.showMessage(ServiceInvestigateActivity.this, "点赞成功，已有"+zan+"位业主点赞！",
							Toast.LENGTH_LONG);
					closeIBtn.setVisibility(View.VISIBLE);  //点赞成功后关闭按钮显示出来
				}
				else{
				 ToastUtil.showMessage(ServiceInvestigateActivity.this, mEntity.getMsg());
				}
			}
    		
    	});
    }
    
    private void postComment(){
    	// The text is trimmed; an empty box sends an empty comment string along with the rating.
    	String contentStr = contentEt.getText().toString().trim();
    	RequestParams params = HttpUtils.getParams();
    	params.put("userid",pref.getUserid());
    	params.put("seid",questionData.getId());
    	params.put("assess",""+assessInt);
    	params.put("comment",contentStr);
    	HttpUtils.post(this, StaticData.SERVICE_INTG_COMMENT, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
	    		loadPb.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				super.onStart();
				loadPb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Parses the reply the same way as postZan: strip the head, then parse a JSON
				// object or hand off to onFailure.
				content = CutJsonHead.cutJsonHead(content);
	    		Gson gson = new Gson();
	    		com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
	    		JsonObject obj;
	    		try {
	    			obj = (JsonObject) parser.parse(content);
	    		} catch (Exception e) {
	    			onFailure(e, content);
	    			return;
	    		}
	    		MsgEntity mEntity = gson.fromJson(obj, MsgEntity.class);
	    		// The server message is shown for success and failure alike; only status "0"
	    		// closes the activity.
	    		ToastUtil.showMessage(ServiceInvestigateActivity.this, mEntity.getMsg());
				if(mEntity.getStatus().equals("0")){   //评论成功
					finish();
				}
			}
    		
    	});
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it cannot dismiss this screen; other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
