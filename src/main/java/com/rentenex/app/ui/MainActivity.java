/*
 * Hosts the home screen: a content area showing FragmentShouyeMain, a left sliding menu holding
 * LeftMenuFragment, and a top bar whose title and right buttons switchContent reconfigures when a
 * new fragment is chosen. onCreate runs initView before initSet, because initSet uses the buttons
 * that initView looks up. For a logged-in user it then requests a survey, opening
 * ServiceInvestigateActivity when parseServiceIntgQuestionJson yields a question. It also queues
 * push tag and alias registration through the handler, whose callbacks requeue the same message a
 * minute later on code 6002. A second Back press within two seconds clears the activity stack and
 * ends the process.
 */
package com.rentenex.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.rentenex.app.R;
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.ServiceIntgQuestionData;
import com.rentenex.app.fragment.FragmentShouyeMain;
import com.rentenex.app.fragment.LeftMenuFragment;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 主页面
 */
@SuppressLint({ "NewApi" })
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private ImageButton ib_dianhua_right = null;
    private Button ib_dianhua_right_woyaofabu = null;
	private SlidingMenu leftRightSlidingMenu = null;
	private Fragment mContent = null;
	private TextView tv_title = null;
	private ImageButton ib_set_left;
	private String type;
	/** 双击退出 **/
	private long mExitTime = 0;
	// Assigned in onCreate before initView runs, because initView reads the estate name from it
	// for the title.
	MyPreference pref;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.shouye_right_fragment);
		/**友盟统计**/
		MobclickAgent.openActivityDurationTrack(false);
		/** 自动更新 **/
		UmengUpdateAgent.update(this);
		// Registering with ActivityManger lets onKeyDown later pop every other tracked activity
		// through popAllActivityExceptOne.
		ActivityManger.getInstance().pushActivity(this);
		pref = MyPreference.getInstance(this);

		pref.saveFirstOpen(1);
		initView();
		initSet();
		if (type == "" && !type.equals("youke")) {
			ActivityManger manger = ActivityManger.getInstance();
			manger.pushActivity(this);
		}
		
		// The survey request and push registration only happen when the stored login flag is set,
		// since all three send the stored user id.
		if (pref.getIsLogin()) {
			/**服务满意度调查*/
			isHasServiceIntg();
			/**极光推送[设置标签]*/
			setTag();
			/**极光推送[设置别名]*/
			setAlias();
		}
	}
	
	/**
	 * 极光推送[设置标签] 把一个所有企业的id设置为一个标签，给用户同时设置上标签
	 */
	private void setTag() {

		// Concatenating with an empty string turns the stored org id into text. A comma-separated
		// value such as "12,34" yields the two tags "12" and "34".
		String tag = pref.getOrgID() + "";

		String[] sArray = tag.split(",");
		// LinkedHashSet drops duplicates but keeps their order, so "5,5,7" becomes {5, 7}.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);// 根据企业ID，添加标签
		}

		// Registration goes through the handler so that the first attempt and the delayed retries
		// from mTagsCallback take the same message path.
		handler.sendMessage(handler.obtainMessage(JPUSH_SETTINGS_TAGS,
				tagSet));// 设置JPush 标签

	}
	
	/**
	 * 极光推送[设置别名] 以用户账号作为别名
	 */
	private void setAlias() {
		// The stored user id becomes the push alias, carried as the message object.
		handler.sendMessage(handler.obtainMessage(JPUSH_SETTINGS_ALIAS,
				pref.getUserid()));// 设置JPush 别名
	}
	
	private void initSet() {
		// initView hid this button; the home screen shows it as the phone button.
		ib_dianhua_right.setVisibility(View.VISIBLE);
		ib_dianhua_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UMengHelper.onEvent(MainActivity.this, "callProperty");
				/************************ 拨打电话 *******************************/
				Uri number = Uri.parse("tel:" + pref.getETel());
				Intent dial = new Intent("android.intent.action.DIAL", number);
				startActivity(dial);
			}
		});
		// 设置滑动菜单的属性值
		setBehindContentView(R.layout.main_left_layout);// 设置左菜单
		leftRightSlidingMenu = getSlidingMenu();
		leftRightSlidingMenu.setMode(SlidingMenu.LEFT);
		leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		leftRightSlidingMenu.setFadeDegree(0.35f);
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置是否边缘渐变
		leftRightSlidingMenu.setFadeEnabled(true);
		// 设置菜单打开的时候，主体部分的缩放系数
		leftRightSlidingMenu.setBehindScrollScale(0.333f);
		// 侧滑菜单打开后发送广播通知
		leftRightSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				Intent intent = new Intent("is_menu_open");
				// Sends a broadcast with action "is_menu_open" every time the menu finishes
				// opening, for any receiver registered for that action.
				sendBroadcast(intent);
			}
		});
		// This later setTouchModeAbove call replaces the earlier TOUCHMODE_NONE, so the menu can
		// be swiped open from anywhere on the content.
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置fragment 用户界面
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		LeftMenuFragment mFrag = new LeftMenuFragment();
		t.replace(R.id.main_left_fragment, mFrag);
		// Both fragments are placed in one transaction, so the menu and the home content appear
		// together.
		t.replace(R.id.content_frame, new FragmentShouyeMain());
		t.commit();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ib_set_left = (ImageButton) findViewById(R.id.public_top_main_bar_left_btn);
		ib_set_left
				.setBackgroundResource(R.drawable.shouye_right_shezhi_selector);
		ib_set_left.setOnClickListener(this);
		ib_dianhua_right = (ImageButton) findViewById(R.id.public_top_main_bar_right_btn);
		ib_dianhua_right.setOnClickListener(this);
		ib_dianhua_right.setVisibility(View.GONE);
		ib_dianhua_right_woyaofabu = (Button) findViewById(R.id.public_top_main_bar_right_btn_woyaofabu);
		ib_dianhua_right_woyaofabu.setOnClickListener(this);
		ib_dianhua_right_woyaofabu.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.public_top_main_bar_title);
		tv_title.setText(pref.getEName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_top_main_bar_left_btn:
            // n is 0 while the menu is showing, so the left button toggles between closing and
            // opening it.
            int n=this.getSlidingMenu().isMenuShowing() ? 0 : 1;
				if (n == 0) {// 点击菜单
					this.getSlidingMenu().showContent();
					n=1;
				} else if (n == 1) {// 点击主页面
					this.getSlidingMenu().showMenu();
				}
		    break;
		case R.id.public_top_main_bar_right_btn_woyaofabu:
			// The trimmed button text picks which toast appears; switchContent sets that text when
			// num is 1.
			if (ib_dianhua_right_woyaofabu.getText().toString().trim().equals("兑换记录")) {
				ToastUtil.showMessage(MainActivity.this, "兑换记录");
			}else{
				ToastUtil.showMessage(MainActivity.this, "其他");
			}
		default:
			break;
		}

	}

	/**
	 * 切换界面
	 * 
	 * @param fragment
	 * @param strTitle
	 * @param pic_visibility
	 * @param resouse
	 * @param text
	 * @param num
	 */
	public void switchContent(Fragment fragment, String strTitle,
			int pic_visibility, int resouse, String text, int num) {

		// Fields not covered: the new fragment replaces the content frame and the menu closes
		// before the top bar is updated.
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
		// 主页的切换动作
		tv_title.setText(strTitle);
		// num picks the right-hand control. With 0, the image button takes pic_visibility and the
		// resource, and text is ignored. With 1, the text button shows text on that background. In
		// both cases the other button is hidden; any other num changes only the title.
		if (num == 0) {
			ib_dianhua_right.setVisibility(pic_visibility);
			ib_dianhua_right.setBackgroundResource(resouse);
			ib_dianhua_right_woyaofabu.setVisibility(View.GONE);				
		}
		if (num == 1) {
			ib_dianhua_right_woyaofabu.setText(text);
			ib_dianhua_right_woyaofabu.setBackgroundResource(resouse);
			ib_dianhua_right_woyaofabu.setVisibility(pic_visibility);
			ib_dianhua_right.setVisibility(View.GONE);
		}
	}

	public SlidingMenu getsliding() {
		return leftRightSlidingMenu;
	}

	/**
	 * 响应双击退出事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press stores its time. For example, with a press at 10000 ms, a second
			// press at 11500 ms (gap 1500) exits, but one at 12500 ms (gap 2500) shows the toast
			// again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showMessage(MainActivity.this, "再按一次退出巧管家");
				mExitTime = System.currentTimeMillis();
			} else {
				ActivityManger manger = ActivityManger.getInstance();
				manger.popAllActivityExceptOne(MainActivity.class);
				finish();
				// Killing its own process after finish ends the whole app, not just this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Returning true consumes Back so the default finish does not run; other keys return
			// false and are not handled here.
			return true;
		}
		return false;
	}
	
	
	/**
     * JPush推送别名的处理
     */
    private static final int JPUSH_SETTINGS_ALIAS = 0;
    
    /**
     * JPush推送标签的处理
     */
    private static final int JPUSH_SETTINGS_TAGS = 1;
    @SuppressLint("HandlerLeak") 
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case JPUSH_SETTINGS_ALIAS:
                // Passing null tags sets only the alias in this call.
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                System.out.print("调用 JPush 接口来设置别名");
                break;

            case JPUSH_SETTINGS_TAGS:
                JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                System.out.print("调用 JPush 接口来设置标签");
                break;

            default:
                break;
            }

        }
    };
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 6002:
                // Only code 6002 triggers a retry, queued 60,000 ms later with the same alias; any
                // other code, success included, ends the attempt. The retry repeats every minute
                // for as long as 6002 keeps coming back.
                handler.sendMessageDelayed(handler.obtainMessage(JPUSH_SETTINGS_ALIAS, alias), 1000 * 60);
                System.out.println("------------------->failed");
                break;
            }
        }

    };
    
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 6002:
                // Retries only on code 6002, re-sending the same tag set after 60,000 ms.
                handler.sendMessageDelayed(handler.obtainMessage(JPUSH_SETTINGS_TAGS, tags), 1000 * 60);
                break;
            }
        }
    };
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so Umeng records the session for this screen.
		UMengHelper.onPause(MainActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(MainActivity.this);
	}
	
	/**
	 * 服务满意度调查
	 */
	
	private void isHasServiceIntg() {
		// Sends the stored user id and estate id; the response has its head removed by CutJsonHead
		// before parsing.
		RequestParams requestParams = HttpUtils.getParams();
		requestParams.put("userid", pref.getUserid());
		requestParams.put("eid", pref.getEid());
		
		HttpUtils.post(MainActivity.this, StaticData.IS_HAVE_SERVICE_INTG, requestParams,
				new AsyncHttpResponseHandler() {				
					
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						String result = CutJsonHead.cutJsonHead(arg0);
						ServiceIntgQuestionData data = parseServiceIntgQuestionJson(result);
						// A null result (no survey, bad status or parse error) leaves the user on
						// the home screen.
						if(data != null){
							Intent mIntent = new Intent(MainActivity.this, ServiceInvestigateActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("data", data);
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
						}
					}
					
				});
	}
	
	/**
	 * 解析服务调查问卷数据
	 */
	
    public ServiceIntgQuestionData parseServiceIntgQuestionJson(String content) {
		// Builds the whole "list" array when status is 1 but returns only its first entry. It
		// returns null when content is null, when status is anything else, or on any exception.
		// This includes an empty list, where get(0) throws and the catch sets null.
		ArrayList<ServiceIntgQuestionData> listData = null;
		ServiceIntgQuestionData questionData = null;
		if (content == null) {
			return null;
		} else {
			try {
				JSONTokener jsonParser = new JSONTokener(content);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				int status = person.getInt("status");
				if (status == 1) {
					listData = new ArrayList<ServiceIntgQuestionData>();
					JSONArray jsonArray = person.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						questionData = new ServiceIntgQuestionData();
						String id = jsonArray.getJSONObject(i).getString("id");
						String content2 = jsonArray.getJSONObject(i).getString(
								"content");
						int zan = jsonArray.getJSONObject(i).getInt("zan");
						questionData.setId(id);
						questionData.setContent(content2);
						questionData.setZan(zan);
						listData.add(questionData);
					}
					// For a list of three questions, this returns the one at index 0 with its id,
					// content and zan.
					questionData = listData.get(0);
				}else {
					questionData = null;
				}

			} catch (Exception e) {
				questionData = null;
				e.printStackTrace();
			}
			return questionData;
		}
	}
	
	
}
