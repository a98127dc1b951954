/*
 * Acts as a timed entry screen that decides where the app starts. onCreate shows a fullscreen
 * layout and posts message 0 to a Handler with a 1500 ms delay. When it fires, the stored
 * preferences and the network state choose between the welcome pages, the login screen, or an
 * automatic login through getLogin. getLogin posts the saved credentials and routes on the JSON
 * reply: it either copies member and estate fields into MyPreference and opens MainActivity, or
 * resets the preferences and opens LoginActivity. Every branch finishes this activity after
 * starting the next one.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GotoActivity extends Activity {

    private MyPreference pref;
    private Handler handler;
    private ProgressDialog pd;
    /**
     * Holds the last "status" read from a login reply. It starts at 1 and is overwritten in
     * onSuccess before it is tested, so the initial value is never compared.
     */
    int ret = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar while the splash layout is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_firstgoto);
        pref = MyPreference.getInstance(this);
        // The Handler is created here on the main thread, so its callback also runs there and the
        // branches below can start activities directly.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 0 is handled, since it is the one message sent, at the end of
                // onCreate.
                switch (msg.what) {
                    case 0:
                        // A first-open value of 0 sends the user to WelcomePageActivity; any other
                        // value means the welcome pages were already seen.
                        if (pref.getFirstOpen() == 0) {
                            Intent intent = new Intent(GotoActivity.this, WelcomePageActivity.class);
                            startActivity(intent);
                            ActivityManger manger = ActivityManger.getInstance();
                            // This activity is registered with ActivityManger only on this branch,
                            // just before it finishes.
                            manger.pushActivity(GotoActivity.this);
                            finish();
                        } else {
                            // Without a network the automatic login is not tried, and the login
                            // screen opens straight away.
                            if (!CheckNetworkConnection.isNetworkAvailable(GotoActivity.this)) {
                                Intent intent = new Intent(GotoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Automatic login needs both a stored user id and a stored
                                // password; if either is null the user must sign in by hand.
                                if (pref.getUserid() != null && pref.getPassWord() != null) {

                                    Log.d("ss", pref.getUserid());
                                    // getLogin does not finish this activity itself; each of its
                                    // callbacks does, so the splash stays visible while the
                                    // request runs.
                                    getLogin(pref.getUserid(), pref.getPassWord());
                                } else {
                                    Intent intent = new Intent(GotoActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // adds nothing here.
                return false;
            }
        });

        // The 1500 ms delay keeps the splash on screen before the routing decision in the callback
        // is made.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Sends a login request with the stored credentials and routes on the reply. A transport
     * failure, a non-zero status, or any parse exception ends at LoginActivity; only status 0
     * reaches MainActivity. pwd is kept unhashed so it can be saved again on success.
     */
    public void getLogin(final String username, final String pwd) {

        // ANDROID_ID is sent below as "pid" to identify the device.
        final String devId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        RequestParams params = HttpUtils.getParams();
        params.put("userid", username);
        // The request carries the MD5 hash of pwd, not pwd itself.
        params.put("password", MD5Util.getMD5Str(pwd));
        params.put("phonetype", "android");
        // "version" is the Android OS release string, not the app's own version.
        params.put("version", android.os.Build.VERSION.RELEASE);
        params.put("isRevBKPush", "1");
        params.put("pid", devId);


        HttpUtils.post(this, "https://app.example:7012/index.php/Member/login2", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Intent intent = new Intent(GotoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogUtil.d("LOGIN", content);
                        JSONTokener jsonParser = new JSONTokener(content);
                        try {
                            // The cast assumes the reply is a JSON object. An array or a plain
                            // value throws ClassCastException, which the catch below turns into a
                            // move to LoginActivity.
                            JSONObject object = (JSONObject) jsonParser.nextValue();

                            ret = object.getInt("status");
                            // Status 0 means the login was accepted; every other value is handled
                            // as a rejection.
                            if (ret == 0) {

                                // getJSONObject throws JSONException when "member" is absent or
                                // not an object. A reply without it therefore goes to the catch
                                // and LoginActivity instead of reaching this null check.
                                JSONObject objMember = object.getJSONObject("member");
                                if (objMember != null) {
                                    String id = objMember.getString("id");
                                    String userid = objMember.getString("userid");
                                    String sex = objMember.getString("sex");
                                    String nickname = objMember.getString("nickname");
                                    String eid = objMember.getString("eid");
                                    String is_yezhu = objMember.getString("is_yezhu");
                                    // These values are read and then discarded. The calls still
                                    // throw if the key is missing, which sends the whole login
                                    // into the catch.
                                    objMember.getString("cureid");
                                    objMember.getString("curhid");
                                    objMember.getString("nceid");
                                    String m_comface = objMember.getString("m_comface");
                                    String s_comface = objMember.getString("s_comface");
                                    String about = objMember.getString("about");
                                    objMember.getString("isRevBKPush");
                                    String hid = objMember.getString("hid");
                                    String uid = objMember.getString("uid");
                                    String cttid = objMember.getString("cttid");

                                    pref.saveIsYeZhu(is_yezhu);
                                    String roomid = objMember.getString("address");

                                    // pwd is saved again together with the userid returned by the
                                    // server, so the next launch can log in automatically with
                                    // those values.
                                    pref.savePassWord(pwd);
                                    pref.saveUserid(userid);
                                    pref.saveEid(eid);
                                    pref.saveMid(id);
                                    pref.saveMComface(m_comface);
                                    pref.saveSComface(s_comface);
                                    pref.saveSex(sex);
                                    pref.saveRoomId(roomid);
                                    pref.saveAbout(about);
                                    pref.saveNickName(nickname);

                                    // Marks the session as logged in; other screens, such as
                                    // JiFenDuiHuanActivity, check this flag.
                                    pref.saveIsLogin(true);

                                    pref.saveHid(hid);
                                    pref.saveUid(uid);
                                    pref.saveCttid(cttid);
                                }

                                JSONObject objEstate = object.getJSONObject("estate");
                                if (objEstate != null) {
                                    String id = objEstate.getString("id");
                                    String name = objEstate.getString("name");
                                    String company = objEstate.getString("company");
                                    String on_square = objEstate.getString("on_square");
                                    String Em_comface = objEstate.getString("m_comface");
                                    String Es_comface = objEstate.getString("s_comface");
                                    String orgID = objEstate.getString("OrgID");
                                    String address = objEstate.getString("address");
                                    String tel = objEstate.getString("tel");
                                    String regcode = objEstate.getString("regcode");
                                    String lng = objEstate.getString("lng");
                                    String lat = objEstate.getString("lat");
                                    String zsphone = objEstate.getString("zsphone");
                                    LogUtil.d("orgid", orgID);

                                    // This overwrites the eid saved from the member object above,
                                    // so after a successful login the stored eid is the estate's
                                    // "id" field.
                                    pref.saveEid(id);
                                    pref.saveLatitude(lat);
                                    pref.saveLongitude(lng);
                                    pref.saveEName(name);
                                    pref.saveETel(tel);
                                    pref.saveAddress(address);
                                    pref.saveRegcode(regcode);
                                    pref.saveOnSquare(on_square);
                                    pref.saveCompany(company);
                                    pref.saveEMComface(Em_comface);
                                    pref.saveESComface(Es_comface);
                                    pref.saveOrgID(orgID);
                                    pref.saveZSPhone(zsphone);
                                }
                                // MainActivity is reached only when the status is 0 and both the
                                // member and estate objects parsed fully.
                                Intent intent = new Intent(GotoActivity.this, MainActivity.class);

                                startActivity(intent);
                                finish();
                            } else {

                                String msg = object.getString("msg");
                                ToastUtil.showMessage(GotoActivity.this, msg);
                                ActivityManger manger = ActivityManger.getInstance();
                                // Closes every tracked activity except GotoActivity before the
                                // preferences are wiped, so no screen keeps running on the cleared
                                // state.
                                manger.popAllActivityExceptOne(GotoActivity.class);

                                // keep the user id and first-open flag across the reset
                                String name = pref.getUserid();
                                int firstOpen = pref.getFirstOpen();
                                // clear() also drops the stored password, so on the next launch
                                // handleMessage finds it null and goes to manual login.
                                pref.clear();

                                pref.saveUserid(name);
                                // Putting firstOpen back keeps a returning user from seeing
                                // WelcomePageActivity again.
                                pref.saveFirstOpen(firstOpen);


                                Intent intent = new Intent(GotoActivity.this, LoginActivity.class);

                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Intent intent = new Intent(GotoActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                });
    }
}
