/*
 * Composes a text comment with inline emoticons and posts it to one of two endpoints. The
 * "is_review_for_yezhuzhijia" extra chooses the mode. When true, qid and parentid are read and
 * sendReviewForYeZhuZhiJia posts to Hd/comment. Otherwise cid is read and loadSend posts to
 * Review/insert. The "nickname" extra only affects the title in both modes; in the first mode it
 * also decides the reply prefix. The emoticon grid and the soft keyboard take turns, tracked by
 * phizFlag. Both request handlers share the pd field, creating it in onStart and dismissing it in
 * onFinish. Success ends the activity with a result code the caller can check.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.SmileyParser;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.widget.SmiliesEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class NewInfoActivity extends Activity implements View.OnClickListener {

    SmiliesEditText et;
    /**
     * True while the emoticon grid is showing; every click path that hides or shows the grid
     * updates it.
     */
    public boolean phizFlag;
    MyPreference pref = null;
    private Button btn_return;
    private Button btn_biaoqing;
    private Button public_top_bar_right_btn = null;
    TextView public_top_bar_title;
    TextView tv_zishu = null;
    private GridView gridview = null;
    private String cid = null;
    private String nickname = null;
    /**
     * Parallel to kuaiping_name_array: index i here is the icon for name i, and both arrays hold
     * 21 entries, so reordering one requires reordering the other.
     */
    int[] kuaiping_image_array = { R.drawable.kaixin, R.drawable.xihuan,
            R.drawable.feiwen, R.drawable.guilian, R.drawable.lenhan,
            R.drawable.ciya, R.drawable.yinxian, R.drawable.qinqin,
            R.drawable.zhayan, R.drawable.lianhong, R.drawable.haixiu,
            R.drawable.jiujie, R.drawable.nanguo, R.drawable.shiwang,
            R.drawable.xiangxiang, R.drawable.kulian, R.drawable.chijing,
            R.drawable.daku, R.drawable.haipa, R.drawable.zaogao,
            R.drawable.jingkong };
    /**
     * Emoticon names shown under each grid icon and passed to SmileyParser.replace when inserted.
     */
    String[] kuaiping_name_array = { "开心", "喜欢", "飞吻", "鬼脸", "冷汗",
            "呲牙", "阴险", "亲亲", "眨眼", "脸红", "害羞", "纠结", "难过", "失望",
            "想想", "苦脸", "吃惊", "大哭", "害怕", "糟糕", "惊恐" };
    /**
     * Chooses the endpoint, parameter names and result code used when sending.
     */
    private boolean isReviewForYeZhuZhiJia;
    /**
     * 业主之家评论传的参数
     */
    private String qid=null,parentid=null;
    /**
     * Shared by both request paths; each onStart replaces it and each onFinish dismisses the
     * current one.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_review);

        pref = MyPreference.getInstance(this);
        // Defaults to false when the extra is missing, which selects the cid path.
        isReviewForYeZhuZhiJia=getIntent().getBooleanExtra("is_review_for_yezhuzhijia",false);
        if(isReviewForYeZhuZhiJia){
            qid=getIntent().getStringExtra("qid");
            parentid=getIntent().getStringExtra("parentid");
        }else {
            cid = getIntent().getStringExtra("cid");
        }
        nickname = getIntent().getStringExtra("nickname");

        initView();
        initSet();
    }

    private void initView() {
        et = (SmiliesEditText) findViewById(R.id.new_et);
        // Moves the cursor to the end of any text the layout preset, so typing appends.
        et.setSelection(et.getText().length());
        gridview = (GridView) findViewById(R.id.new_gridview);
        public_top_bar_right_btn = (Button) findViewById(R.id.public_top_bar_right_btn);
        btn_return = (Button) findViewById(R.id.public_top_bar_left_btn);
        public_top_bar_title = (TextView) findViewById(R.id.public_top_bar_title);
        btn_biaoqing = (Button) findViewById(R.id.new_phiz_btn);
    }

    private void initSet() {
        // A non-null nickname makes the title a reply to that user; otherwise the generic comment
        // title is shown.
        if (nickname != null)
            public_top_bar_title.setText("回复  " + nickname);
        else
            public_top_bar_title.setText("评论");

        public_top_bar_right_btn.setVisibility(View.VISIBLE);
        public_top_bar_right_btn.setText("发送");

        gridview.setAdapter(getMenuAdapter(kuaiping_name_array,
                kuaiping_image_array));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A parser is built per tap; the tapped position indexes both arrays, so the
                // inserted text and icon always match.
                SmileyParser sp=new SmileyParser(NewInfoActivity.this);
                et.insertIcon(sp.replace(kuaiping_name_array[arg2]),kuaiping_image_array[arg2]);

            }
        });

        btn_return.setOnClickListener(this);
        btn_biaoqing.setOnClickListener(this);
        et.setOnClickListener(this);
        public_top_bar_right_btn.setOnClickListener(this);

    }

    /**
     * Builds one map per name, keyed "itemImage" and "itemText". These keys map in the same order
     * to item_image and item_text in item_kuaiping. The loop is bounded by the name array, so the
     * image array must be at least as long.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray,
                                         int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
                R.layout.item_kuaiping, new String[] { "itemImage", "itemText" },
                new int[] { R.id.item_image, R.id.item_text });
        return simperAdapter;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the text field hides the grid so it and the keyboard are not both on screen.
            case R.id.new_et:
                gridview.setVisibility(View.GONE);
                phizFlag = false;
                break;

            case R.id.new_phiz_btn:
                if (!phizFlag) {
                    // Hides the keyboard before showing the grid; a second tap only hides the grid
                    // and leaves the keyboard closed.
                    InputMethodManager i = (InputMethodManager) this
                            .getSystemService(NewInfoActivity.INPUT_METHOD_SERVICE);
                    i.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    gridview.setVisibility(View.VISIBLE);
                    phizFlag = true;
                } else {
                    gridview.setVisibility(View.GONE);
                    phizFlag = false;
                }
                break;
            case R.id.public_top_bar_left_btn:
                finish();
                break;
            case R.id.public_top_bar_right_btn:
                // Whitespace-only text counts as empty and sends nothing.
                if (et.getText().toString().trim().equals("")) {
                    ToastUtil.showMessage(this, "评论内容不能为空");
                } else {
                    if(isReviewForYeZhuZhiJia){
                        sendReviewForYeZhuZhiJia();
                    }else{
                        loadSend();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends eid and mid from MyPreference, the fixed rvtype "Inform", and cid only when present.
     * When replying, the content gets a prefix with the nickname. Example: nickname "Tom" and
     * input " hi " give "回复@Tom:hi".
     */
    private void loadSend() {
        RequestParams params = HttpUtils.getParams();
        params.put("eid", pref.getEid());
        params.put("mid", pref.getMid());
        params.put("rvtype", "Inform");
        if (cid != null)
            params.put("cid", cid);
        if (nickname != null)
            params.put("content", "回复@" + nickname + ":"
                    + et.getText().toString().trim());
        else
            params.put("content", et.getText().toString().trim());

        HttpUtils.post(this, "https://app.realty.example:7012/index.php/Review/insert/",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String msg) {
                        super.onFailure(error, msg);
                        ToastUtil.showMessage(NewInfoActivity.this, R.string.commit_data_failure);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (pd != null)
                            pd.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        pd = new ProgressDialog(NewInfoActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setMessage("正在发送，请稍候...");
                        pd.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            Gson g = new Gson();
                            JsonParser p = new JsonParser();
                            JsonObject jobj = (JsonObject) p.parse(content);
                            MsgEntity mEntity = g.fromJson(jobj, MsgEntity.class);
                            // On status "0" the activity returns result code 1 with extra tag =
                            // "ref", letting the caller tell that a comment was posted. Any other
                            // status shows the server message and keeps the screen open for retry.
                            if (mEntity.getStatus().equals("0")) {
                                ToastUtil.showMessage(NewInfoActivity.this,
                                        mEntity.getMsg());
                                System.out.println("--------------------------------->" + mEntity.getMsg());
                                Intent it = new Intent();
                                it.putExtra("tag", "ref");
                                NewInfoActivity.this.setResult(1, it);
                                finish();
                            } else
                                ToastUtil.showMessage(NewInfoActivity.this,
                                        mEntity.getMsg());
                        } catch (Exception e) {
                            ToastUtil.showMessage(NewInfoActivity.this, R.string.commit_data_failure);
                        }
                    }
                });

    }

    /**
     * Posts qid, mid and the text as "comment". Here the reply prefix and parentid depend on
     * parentid being non-null, not on nickname.
     */
    private void sendReviewForYeZhuZhiJia() {
        RequestParams params=HttpUtils.getParams();
        params.put("qid", qid);
        params.put("mid", pref.getMid());
        if(parentid!=null){
            params.put("parentid", parentid);
            params.put("comment", "回复@" + nickname + ":"
                    + et.getText().toString().trim());
        }else {
            params.put("comment", et.getText().toString().trim());
        }
        HttpUtils.post(this, "https://app.realty.example:7012/index.php/Hd/comment/", params, new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
                ToastUtil.showMessage(NewInfoActivity.this, R.string.commit_data_failure);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    Gson gson=new Gson();
                    JsonParser parser=new JsonParser();
                    JsonObject jobj=(JsonObject) parser.parse(content);
                    MsgEntity msgEntity=gson.fromJson(jobj, MsgEntity.class);
                    if(msgEntity!=null){
                        if(msgEntity.getStatus().equals("0")){
                            // The reply may carry a nested "score" object in the same status/msg
                            // shape. If it is absent, getAsJsonObject returns null and Gson yields
                            // null, so the outer message is shown. If it has status "0", its own
                            // message is shown instead.
                            JsonObject jsonObject=jobj.getAsJsonObject("score");
                            MsgEntity entity=gson.fromJson(jsonObject, MsgEntity.class);
                            if(entity!=null&&entity.getStatus().equals("0")){
                                ToastUtil.showMessage(NewInfoActivity.this,
                                        entity.getMsg());
                            }else{
                                ToastUtil.showMessage(NewInfoActivity.this, msgEntity.getMsg());
                            }
                            // -1 is Activity.RESULT_OK, unlike the result code 1 used by loadSend,
                            // so callers of each mode check different codes.
                            setResult(-1);
                            NewInfoActivity.this.finish();
                        }else{
                            ToastUtil.showMessage(NewInfoActivity.this, msgEntity.getMsg());
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(NewInfoActivity.this, R.string.commit_data_failure);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null)
                    pd.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                pd = new ProgressDialog(NewInfoActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("正在发送，请稍候...");
                pd.show();
            }
        });
    }

}
