/*
 * Keeps login state, user identifiers and community details as key/value entries in one private
 * SharedPreferences file, behind a single shared instance. getInstance binds that instance to the
 * application context. Every setter commits synchronously, so the value is readable by any later
 * call as soon as the setter returns. String getters return null for keys never saved, and the int
 * and boolean getters fall back to 0 and false. clear wipes every key at once, including the
 * first-open flag.
 */
package com.rentenex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储类：一个SharedPreferences文件上的单例
 */
public class MyPreference {

	private static final String FILE_NAME = "qiaoguanjia";

	/**
	 * This is the process-wide instance; it is rebuilt only when getInstance receives a different
	 * application context.
	 */
	private static MyPreference instance;

	/**
	 * Holds the application context rather than an Activity, because getInstance always passes
	 * getApplicationContext().
	 */
	private Context context;
	/**
	 * Opened once in the constructor; every read and write below goes through it.
	 */
	private SharedPreferences sp;

	/**
	 * These are the stored key names. Renaming one makes values saved under the old name
	 * unreadable, since the getters look up only the current name.
	 */
	private static final String FIRST_OPEN = "first_open";
	private static final String IS_LOGIN = "is_login";
	private static final String IS_YOUKE = "is_youke";
	private static final String USERID = "userid";
	private static final String PASSWORD = "password";
	private static final String MID = "mid";
	private static final String EID = "eid";
	private static final String HID = "hid";
	private static final String UID = "uid";
	private static final String CTTID = "cttid";
	private static final String ORG_ID = "org_id";
	private static final String IS_YEZHU = "is_yezhu";
	private static final String TAG_YOUKE = "tag_youke";
	private static final String NICKNAME = "nickname";
	private static final String SEX = "sex";
	private static final String ABOUT = "about";
	private static final String M_COMFACE = "m_comface";
	private static final String S_COMFACE = "s_comface";
	private static final String ROOM_ID = "room_id";
	private static final String PHONE = "phone";
	private static final String CITY = "city";
	private static final String XIAOQU = "xiaoqu";
	private static final String BALCONY = "balcony";
	private static final String ROOM = "room";
	private static final String E_NAME = "e_name";
	private static final String E_TEL = "e_tel";
	private static final String E_ADDRESS = "e_address";
	private static final String E_REGCODE = "e_regcode";
	private static final String E_ON_SQUARE = "e_on_square";
	private static final String E_COMPANY = "e_company";
	private static final String E_M_COMFACE = "e_m_comface";
	private static final String E_S_COMFACE = "e_s_comface";
	private static final String E_LAT = "e_lat";
	private static final String E_LNG = "e_lng";
	private static final String E_ZSPHONE = "e_zsphone";

	/**
	 * Private, so that instances come only from getInstance.
	 */
	private MyPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static MyPreference getInstance(Context context) {
		// Normalising to the application context lets calls from different Activities share one
		// instance instead of each creating its own.
		Context app = context.getApplicationContext();
		// The reference check rebuilds the instance only if the application context differs from
		// the one it holds; otherwise the existing instance is reused.
		if (instance == null || instance.context != app) {
			instance = new MyPreference(app);
		}
		return instance;
	}

	private void saveString(String key, String value) {
		// commit writes synchronously before returning, and its boolean result is discarded.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 清空全部存储
	 */
	public void clear() {
		// Removes every key in the file, so afterwards getFirstOpen returns 0 and getIsLogin
		// returns false again.
		sp.edit().clear().commit();
	}

	/**
	 * 是否第一次打开，0为第一次
	 */
	public void saveFirstOpen(int firstOpen) {
		sp.edit().putInt(FIRST_OPEN, firstOpen).commit();
	}

	public int getFirstOpen() {
		// Returns 0 when the flag was never saved, which the setter's note treats as the first
		// open.
		return sp.getInt(FIRST_OPEN, 0);
	}

	/**
	 * 是否已登录
	 */
	public void saveIsLogin(boolean isLogin) {
		sp.edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public boolean getIsLogin() {
		// Returns false on a fresh install or after clear, so both read as logged out.
		return sp.getBoolean(IS_LOGIN, false);
	}

	/**
	 * 是否游客身份进入
	 */
	public void saveIsYouKe(boolean isYouKe) {
		sp.edit().putBoolean(IS_YOUKE, isYouKe).commit();
	}

	public boolean getIsYouKe() {
		return sp.getBoolean(IS_YOUKE, false);
	}

	/**
	 * 用户名（手机号）
	 */
	public void saveUserid(String value) {
		saveString(USERID, value);
	}

	public String getUserid() {
		// Returns null until saveUserid has run; the String getters below follow the same rule.
		return sp.getString(USERID, null);
	}

	/**
	 * 登录密码
	 */
	public void savePassWord(String value) {
		saveString(PASSWORD, value);
	}

	public String getPassWord() {
		return sp.getString(PASSWORD, null);
	}

	/**
	 * 会员id
	 */
	public void saveMid(String value) {
		saveString(MID, value);
	}

	public String getMid() {
		return sp.getString(MID, null);
	}

	/**
	 * 小区id
	 */
	public void saveEid(String value) {
		saveString(EID, value);
	}

	public String getEid() {
		return sp.getString(EID, null);
	}

	/**
	 * 房屋id
	 */
	public void saveHid(String value) {
		saveString(HID, value);
	}

	public String getHid() {
		return sp.getString(HID, null);
	}

	/**
	 * 业主id
	 */
	public void saveUid(String value) {
		saveString(UID, value);
	}

	public String getUid() {
		return sp.getString(UID, null);
	}

	/**
	 * 合同id
	 */
	public void saveCttid(String value) {
		saveString(CTTID, value);
	}

	public String getCttid() {
		return sp.getString(CTTID, null);
	}

	/**
	 * 物业机构id
	 */
	public void saveOrgID(String value) {
		saveString(ORG_ID, value);
	}

	public String getOrgID() {
		return sp.getString(ORG_ID, null);
	}

	/**
	 * 是否业主，"1"是，"0"否
	 */
	public void saveIsYeZhu(String value) {
		// Stored as the text "1" or "0" rather than a boolean, so callers compare strings.
		saveString(IS_YEZHU, value);
	}

	public String getIsYeZhu() {
		return sp.getString(IS_YEZHU, null);
	}

	/**
	 * 游客标记："ok"游客进入选小区，"no"注册进入
	 */
	public void saveTagYouke(String value) {
		// Stored as the text "ok" or "no"; the getter returns null until a value is first saved.
		saveString(TAG_YOUKE, value);
	}

	public String getTagYouke() {
		return sp.getString(TAG_YOUKE, null);
	}

	/**
	 * 昵称
	 */
	public void saveNickName(String value) {
		saveString(NICKNAME, value);
	}

	public String getNickName() {
		return sp.getString(NICKNAME, null);
	}

	/**
	 * 性别
	 */
	public void saveSex(String value) {
		saveString(SEX, value);
	}

	/**
	 * 个人简介
	 */
	public void saveAbout(String value) {
		saveString(ABOUT, value);
	}

	/**
	 * 头像中图
	 */
	public void saveMComface(String value) {
		saveString(M_COMFACE, value);
	}

	/**
	 * 头像小图
	 */
	public void saveSComface(String value) {
		saveString(S_COMFACE, value);
	}

	/**
	 * 当前房屋门牌
	 */
	public void saveRoomId(String value) {
		saveString(ROOM_ID, value);
	}

	public String getRoomId() {
		return sp.getString(ROOM_ID, null);
	}

	/**
	 * 产权登记手机号
	 */
	public void savePhone(String value) {
		saveString(PHONE, value);
	}

	/**
	 * 注册选择的城市
	 */
	public void saveCity(String value) {
		// City, xiaoqu, balcony and room are saved under separate keys, and clear removes them
		// together with the login state.
		saveString(CITY, value);
	}

	public String getCity() {
		return sp.getString(CITY, null);
	}

	/**
	 * 注册选择的小区
	 */
	public void saveXiaoqu(String value) {
		saveString(XIAOQU, value);
	}

	public String getXiaoqu() {
		return sp.getString(XIAOQU, null);
	}

	/**
	 * 注册选择的楼栋
	 */
	public void saveBalcony(String value) {
		saveString(BALCONY, value);
	}

	public String getBalcony() {
		return sp.getString(BALCONY, null);
	}

	/**
	 * 注册选择的房间
	 */
	public void saveRoom(String value) {
		saveString(ROOM, value);
	}

	public String getRoom() {
		return sp.getString(ROOM, null);
	}

	/**
	 * 小区名称
	 */
	public void saveEName(String value) {
		saveString(E_NAME, value);
	}

	public String getEName() {
		return sp.getString(E_NAME, null);
	}

	/**
	 * 物业电话
	 */
	public void saveETel(String value) {
		saveString(E_TEL, value);
	}

	public String getETel() {
		return sp.getString(E_TEL, null);
	}

	/**
	 * 小区地址
	 */
	public void saveAddress(String value) {
		saveString(E_ADDRESS, value);
	}

	/**
	 * 小区编码
	 */
	public void saveRegcode(String value) {
		saveString(E_REGCODE, value);
	}

	/**
	 * 小区是否开通广场
	 */
	public void saveOnSquare(String value) {
		saveString(E_ON_SQUARE, value);
	}

	/**
	 * 物业公司
	 */
	public void saveCompany(String value) {
		saveString(E_COMPANY, value);
	}

	/**
	 * 小区中图
	 */
	public void saveEMComface(String value) {
		saveString(E_M_COMFACE, value);
	}

	/**
	 * 小区小图
	 */
	public void saveESComface(String value) {
		saveString(E_S_COMFACE, value);
	}

	/**
	 * 小区纬度
	 */
	public void saveLatitude(String value) {
		// Coordinates are kept as strings and their getters return null when unset, so callers
		// parse and null-check them before use.
		saveString(E_LAT, value);
	}

	public String getLatitude() {
		return sp.getString(E_LAT, null);
	}

	/**
	 * 小区经度
	 */
	public void saveLongitude(String value) {
		saveString(E_LNG, value);
	}

	public String getLongitude() {
		return sp.getString(E_LNG, null);
	}

	/**
	 * 招商电话
	 */
	public void saveZSPhone(String value) {
		saveString(E_ZSPHONE, value);
	}

	public String getZSPhone() {
		return sp.getString(E_ZSPHONE, null);
	}
}
