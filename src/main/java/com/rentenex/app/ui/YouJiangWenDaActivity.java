/*
 * Runs a prize quiz: it loads a question set for the id passed in the launching intent, shows one
 * question at a time with up to five radio choices, collects the chosen answer ids and posts them
 * back. onCreate calls setupView, then getData, then addListener. A successful load stores the set
 * in e, optionally shows a prompt dialog, and then calls setData to show the first question and
 * reveal the Next button. The Next handler records a choice per question in data and advances
 * index until the last question, when the Send button appears and send posts everything collected.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.WenDaAnswerEntity;
import com.rentenex.app.entity.WenDaBQuestionEntity;
import com.rentenex.app.entity.WenDaQuestionEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 有奖问答：逐题作答后提交所选答案
 */
public class YouJiangWenDaActivity extends Activity {
	private TextView tvTop, tvTitle;
	private Button btnBack, btnNext, btnSend;
	private RadioGroup rGroup;
	private RadioButton radioA, radioB, radioC, radioD, radioE;
	/**
	 * Parsed question set; null until getData succeeds with status "0", then read by setData and
	 * the Next handler.
	 */
	private WenDaBQuestionEntity e;
	/**
	 * Chosen answer ids in answer order, one per question; send turns each position into a map
	 * key.
	 */
	private ArrayList<String> data;
	private MyPreference pref;
	/**
	 * Quiz id from the intent extra "id" (null if the extra is absent), sent with both the load
	 * and submit requests.
	 */
	private String id;

	// 下一道题的
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youjiangwenda);
		id = getIntent().getStringExtra("id");
		// setupView must run first because getData reads pref and addListener attaches to the
		// views it looks up.
		setupView();
		getData();
		addListener();
	}

	/**
	 * Finds the views and hides Next and every choice, so Next cannot be pressed before a question
	 * set has been loaded into e.
	 */
	public void setupView() {
		data = new ArrayList<String>();
		tvTop = (TextView) findViewById(R.id.public_top_bar_title);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		pref = MyPreference.getInstance(this);
		tvTitle = (TextView) findViewById(R.id.tv_youjiangwenda_title);
		tvTop.setText("有奖问答");
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setVisibility(View.GONE);
		btnSend = (Button) findViewById(R.id.btn_wenda_send);
		rGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioA = (RadioButton) findViewById(R.id.radioA);
		radioB = (RadioButton) findViewById(R.id.radioB);
		radioC = (RadioButton) findViewById(R.id.radioC);
		radioD = (RadioButton) findViewById(R.id.radioD);
		radioE = (RadioButton) findViewById(R.id.radioE);
		radioA.setVisibility(View.GONE);
		radioB.setVisibility(View.GONE);
		radioC.setVisibility(View.GONE);
		radioD.setVisibility(View.GONE);
		radioE.setVisibility(View.GONE);
	}

	/**
	 * Posts the quiz id and the member id from preferences; only onSuccess is overridden, so a
	 * failed request leaves the screen with no question.
	 */
	public void getData() {
		RequestParams params = HttpUtils.getParams();
		params.put("id", id);
		params.put("mid", pref.getMid());
		LogUtil.d("pams", params.toString());
		HttpUtils.post(this, "https://app.example:7012/index.php/Question/index", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("QUESTION", content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject o;
						try {
							// A reply that is not a JSON object throws here, and the catch
							// shows that there are no questions.
							o = (JsonObject) parser.parse(content);
							if (o != null) {
								MsgEntity entity = gson.fromJson(o,
										MsgEntity.class);
								// The same JSON object is read twice: first as MsgEntity to check
								// the status, then as the full question set when the status is
								// "0".
								if (entity.getStatus().equals("0")) {
									e = gson.fromJson(o,
											WenDaBQuestionEntity.class);
									LogUtil.d("KAISHI", e.getContent());
									// 没有提示内容时直接显示题目
									if (e.getContent() == null
											|| e.getContent().equals("")) {
										btnNext.setVisibility(View.VISIBLE);
										setData();
									} else {
										// With prompt text, the questions only appear after the OK
										// button is pressed.
										Dialog dialog = new AlertDialog.Builder(
												YouJiangWenDaActivity.this)
												.setTitle("提示")
												.setMessage(e.getContent())
												.setInverseBackgroundForced(
														true)
												.setIcon(R.drawable.logo)
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																btnNext.setVisibility(View.VISIBLE);
																setData();

															}
														}).create();
										dialog.show();
									}
								} else if (entity.getStatus().equals("402")) {
									Toast.makeText(YouJiangWenDaActivity.this,
											"您已经答过题了", 2000).show();
								}
							} else {
								Toast.makeText(YouJiangWenDaActivity.this,
										"暂无题目", 2000).show();
							}
						} catch (Exception e) {
							// Also reached if the status field is absent, because
							// getStatus().equals then throws and lands here with the same "no
							// questions" toast.
							Toast.makeText(YouJiangWenDaActivity.this,
									"暂无题目", 2000).show();
						}
					}
				});
	}

	/**
	 * Always renders volist.get(0), which matches index starting at 1: the Next handler reads the
	 * answer from question index - 1, so the first press reads question 0.
	 */
	public void setData() {
		if (e.getVolist() != null && e.getVolist().size() != 0) {
			WenDaQuestionEntity question = e.getVolist().get(0);
			tvTitle.setText("题目 : "
					+ e.getVolist().get(0).getTitle());
			// The answer count picks how many of A–E are visible and which texts are set; e.g.
			// three answers show A, B and C and hide D and E.
			if (question.getAnswer() == null || question.getAnswer().size() == 0) {
				radioA.setVisibility(View.GONE);
				radioB.setVisibility(View.GONE);
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
			} else if (question.getAnswer().size() == 1) {
				radioA.setVisibility(View.VISIBLE);
				radioB.setVisibility(View.GONE);
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				radioA.setText("A "
						+ question
								.getAnswer().get(0).getTitle());
			} else if (question.getAnswer().size() == 2) {
				radioA.setVisibility(View.VISIBLE);
				radioB.setVisibility(View.VISIBLE);
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				radioA.setText("A: "
						+ question
								.getAnswer().get(0).getTitle());
				radioB.setText("B: "
						+ question
								.getAnswer().get(1).getTitle());
			} else if (question.getAnswer().size() == 3) {
				radioA.setVisibility(View.VISIBLE);
				radioB.setVisibility(View.VISIBLE);
				radioC.setVisibility(View.VISIBLE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				radioA.setText("A: "
						+ question
								.getAnswer().get(0).getTitle());
				radioB.setText("B: "
						+ question.getAnswer().get(1)
								.getTitle());
				radioC.setText("C: "
						+ question.getAnswer().get(2)
								.getTitle());
			} else if (question.getAnswer().size() == 4) {
				radioA.setVisibility(View.VISIBLE);
				radioB.setVisibility(View.VISIBLE);
				radioC.setVisibility(View.VISIBLE);
				radioD.setVisibility(View.VISIBLE);
				radioE.setVisibility(View.GONE);
				radioA.setText("A: "
						+ question
								.getAnswer().get(0).getTitle());
				radioB.setText("B: "
						+ question
								.getAnswer().get(1).getTitle());
				radioC.setText("C: "
						+ question
								.getAnswer().get(2).getTitle());
				radioD.setText("D: "
						+ question
								.getAnswer().get(3).getTitle());
			} else if (question.getAnswer().size() == 5) {
				radioA.setVisibility(View.VISIBLE);
				radioB.setVisibility(View.VISIBLE);
				radioC.setVisibility(View.VISIBLE);
				radioD.setVisibility(View.VISIBLE);
				radioE.setVisibility(View.VISIBLE);
				radioA.setText("A: "
						+ question
								.getAnswer().get(0).getTitle());
				radioB.setText("B: "
						+ question
								.getAnswer().get(1).getTitle());
				radioC.setText("C: "
						+ question
								.getAnswer().get(2).getTitle());
				radioD.setText("D: "
						+ question
								.getAnswer().get(3).getTitle());
				radioE.setText("E: "
						+ question
								.getAnswer().get(4).getTitle());

			}
		}
		
	}

	public void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The selection is only read when Next is pressed, so this listener does nothing.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了下一题
				int checkedId = rGroup.getCheckedRadioButtonId();
				if (checkedId == R.id.radioA) {
					data.add(e.getVolist().get(index - 1).getAnswer().get(0)
							.getId());
				} else if (checkedId == R.id.radioB) {
					data.add(e.getVolist().get(index - 1).getAnswer().get(1)
							.getId());
				} else if (checkedId == R.id.radioC) {
					data.add(e.getVolist().get(index - 1).getAnswer().get(2)
							.getId());
				} else if (checkedId == R.id.radioD) {
					data.add(e.getVolist().get(index - 1).getAnswer().get(3)
							.getId());
				} else if (checkedId == R.id.radioE) {
					data.add(e.getVolist().get(index - 1).getAnswer().get(4)
							.getId());
				} else {
					Toast.makeText(YouJiangWenDaActivity.this, "请选择一项", 2000)
							.show();
					return;
				}
				// 判断是否在最后一道题
				if (index == e.getVolist().size()) {
					rGroup.setVisibility(View.GONE);
					tvTitle.setText("恭喜您答完所有的题目，点击按钮提交");
					btnNext.setVisibility(View.GONE);
					btnSend.setVisibility(View.VISIBLE);
				} else {
					// index is still the 1-based number of the question just answered, so it is
					// also the 0-based position of the next question to show.
					tvTitle.setText("题目 : "
							+ e.getVolist().get(index).getTitle());
					if (e.getVolist().get(index)
							.getAnswer() != null) {
						if (e.getVolist().get(index)
								.getAnswer().size() == 0) {
							radioA.setVisibility(View.GONE);
							radioB.setVisibility(View.GONE);
							radioC.setVisibility(View.GONE);
							radioD.setVisibility(View.GONE);
							radioE.setVisibility(View.GONE);
						} else if (e.getVolist()
								.get(index).getAnswer().size() == 1) {
							radioA.setVisibility(View.VISIBLE);
							radioB.setVisibility(View.GONE);
							radioC.setVisibility(View.GONE);
							radioD.setVisibility(View.GONE);
							radioE.setVisibility(View.GONE);
							radioA.setText("A: "
									+ e.getVolist()
											.get(index).getAnswer().get(0)
											.getTitle());
						} else if (e.getVolist()
								.get(index).getAnswer().size() == 2) {
							radioA.setVisibility(View.VISIBLE);
							radioB.setVisibility(View.VISIBLE);
							radioC.setVisibility(View.GONE);
							radioD.setVisibility(View.GONE);
							radioE.setVisibility(View.GONE);
							radioA.setText("A: "
									+ e.getVolist()
											.get(index).getAnswer().get(0)
											.getTitle());
							radioB.setText("B: "
									+ e.getVolist()
											.get(index).getAnswer().get(1)
											.getTitle());
						} else if (e.getVolist()
								.get(index).getAnswer().size() == 3) {
							radioA.setVisibility(View.VISIBLE);
							radioB.setVisibility(View.VISIBLE);
							radioC.setVisibility(View.VISIBLE);
							radioD.setVisibility(View.GONE);
							radioE.setVisibility(View.GONE);
							radioA.setText("A: "
									+ e.getVolist()
											.get(index).getAnswer().get(0)
											.getTitle());
							radioB.setText("B: "
									+ e.getVolist()
											.get(index).getAnswer().get(1)
											.getTitle());
							radioC.setText("C: "
									+ e.getVolist()
											.get(index).getAnswer().get(2)
											.getTitle());
						} else if (e.getVolist()
								.get(index).getAnswer().size() == 4) {
							radioA.setVisibility(View.VISIBLE);
							radioB.setVisibility(View.VISIBLE);
							radioC.setVisibility(View.VISIBLE);
							radioD.setVisibility(View.VISIBLE);
							radioE.setVisibility(View.GONE);
							radioA.setText("A: "
									+ e.getVolist()
											.get(index).getAnswer().get(0)
											.getTitle());
							radioB.setText("B: "
									+ e.getVolist()
											.get(index).getAnswer().get(1)
											.getTitle());
							radioC.setText("C: "
									+ e.getVolist()
											.get(index).getAnswer().get(2)
											.getTitle());
							radioD.setText("D: "
									+ e.getVolist()
											.get(index).getAnswer().get(3)
											.getTitle());
						} else if (e.getVolist()
								.get(index).getAnswer().size() == 5) {
							radioA.setVisibility(View.VISIBLE);
							radioB.setVisibility(View.VISIBLE);
							radioC.setVisibility(View.VISIBLE);
							radioD.setVisibility(View.VISIBLE);
							radioE.setVisibility(View.VISIBLE);
							radioA.setText("A: "
									+ e.getVolist()
											.get(index).getAnswer().get(0)
											.getTitle());
							radioB.setText("B: "
									+ e.getVolist()
											.get(index).getAnswer().get(1)
											.getTitle());
							radioC.setText("C: "
									+ e.getVolist()
											.get(index).getAnswer().get(2)
											.getTitle());
							radioD.setText("D: "
									+ e.getVolist()
											.get(index).getAnswer().get(3)
											.getTitle());
							radioE.setText("E: "
									+ e.getVolist()
											.get(index).getAnswer().get(4)
											.getTitle());
						}
					}
					// Incremented only after the next question is drawn, since the drawing code
					// uses the old value as the position.
					index = index + 1;
					// 重置radio
					rGroup.clearCheck();
				}

			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Builds a map from each answer's position to its id and posts it as JSON along with the quiz
	 * id and member id.
	 */
	public void send() {
		LogUtil.d("WENJUAN", data.toString());
		// The keys carry the order, so HashMap's iteration order does not matter; e.g. data ["5",
		// "9"] becomes {"0":"5","1":"9"} because Gson writes Integer keys as strings.
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < data.size(); i++) {
			map.put(i, data.get(i));
		}
		Gson gson = new Gson();
		String jsonStr = gson.toJson(map);
		RequestParams params = HttpUtils.getParams();
		params.put("id", id);
		params.put("mid", pref.getMid());
		// The whole answer map travels as one JSON string in the "aid" parameter.
		params.put("aid", jsonStr);
		LogUtil.d("pams", params.toString());
		HttpUtils.post(this, "https://app.example:7012/index.php/Question/submit", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("HEADJSON", content);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject o;
						try {
							// A reply that is not a JSON object is handed to onFailure with the
							// exception and the raw text, and no toast is shown.
							o = (JsonObject) parser.parse(content);
						} catch (Exception e) {
							onFailure(e, content);
							return;
						}
						if (o != null) {
							MsgEntity entity = gson.fromJson(o,
									MsgEntity.class);
							// The server's message is shown whatever status it carries; this
							// screen stays open after submitting.
							Toast.makeText(YouJiangWenDaActivity.this,
									entity.getMsg(), 2000).show();
						}
					}
				});
	}


}
