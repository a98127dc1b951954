/*
 * Central table of server endpoints and app-wide keys. Nearly every URL is APP_URL with a path
 * appended, so changing that one base string redirects all requests, while images come from the
 * separate APP_IMAGE_URL host. Concatenation is literal, so a trailing slash is sent exactly as
 * written. Several names share a target, such as ZHAOCHA_INFO and REVIEWLIST, or
 * ZHAOCHA_PUBLISH_RE and SENDREVIEW.
 */
package com.rentenex.app.config;

import android.os.Environment;

import java.io.File;

/**
 * Final strings built only from literals are compile-time constants that the compiler copies into
 * callers. APP_FILE_PATH, by contrast, calls Environment during class initialization, which runs
 * the first time a non-constant field here is read.
 */
public class StaticData {
	/**
	 * 请求总连接
	 */
	 public static final String APP_URL = "https://app.estate-service.example:7012/";
	 
	 /**
	  * ZhaoChaInfoAdapter prefixes this to relative avatar paths, while ZhangHaoListAdapter passes
	  * its avatar value without it.
	  */
	 public static final String APP_IMAGE_URL = "https://image.estate-service.example:7012/";
	
	/**
	 * 当前包
	 */
	public static final String APP_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator +"QiaoGuanJia"+ File.separator;
	
	/**
	 * 登陆
	 */
	public static final String LOGIN = APP_URL + "index.php/Member/login2" ; 
	/**
	 * 注册---验证手机号
	 */
	public static final String REGISTER_ONE = APP_URL + "index.php/Member/reg1" ; 
	/**
	 * 注册----第二步--验证验证码
	 */
	public static final String REGISTER_TWO = APP_URL + "index.php/Member/reg2" ; 
	/**
	 * 注册----第三步---设置登录名
	 */
	public static final String REGISTER_THREE = APP_URL + "index.php/Member/reg3" ; 
	/**
	 * 注册----第四步---
	 */
	public static final String REGISTER_FOUR = APP_URL + "index.php/Member/reg4" ; 
	/**
	 * 注册----第五步---完善信息
	 */
	public static final String REGISTER_FIVE = APP_URL + "index.php/Member/reg5" ; 
	/**
	 *  忘记密码第那个一步-----验证手机号
	 */
	public static final String CHECK_ONE = APP_URL + "index.php/Member/check1" ; 
	/**
	 *  忘记密码第那个二步-----验证验证码
	 */
	public static final String CHECK_TWO = APP_URL + "index.php/Member/check2" ; 
	/**
	 *  忘记密码第那个三步-----重置密码
	 */
	public static final String CHECK_THREE = APP_URL + "index.php/Member/check3" ; 
	/**
	 *  获取手机验证码 getPhoneCode(发送验证手机短信) 
	 */
	public static final String FIND_PASSWORD = APP_URL + "index.php/Member/getPhoneCode" ; 
	/**
	 * 忘记密码设置新密码
	 */
	public static final String RESET_PASSWORD = APP_URL + "index.php/Member/resetPassword" ; 
	/**
	 * sign 签到
	 */
	public static final String QIANDAO = APP_URL + "index.php/Member/signIn/" ; 
	/**
	 * 房源分享生成二维码数据
	 */
	public static final String FANGKEERWEIMA = APP_URL + "index.php/System/createQRcode/" ; 
	/**
	 * 生活服务地址 
	 */
	public static final String SHENGHUOFUWU = APP_URL + "index.php/Jzylife/index/"; 
	/**
	 * 精致优惠地址
	 */
	public static final String JIFENDUIHUAN_LIST = APP_URL + "index.php/Relationshop/index2/"; 
	
	/**
	 * 精致优惠我得地址
	 */
	public static final String JIFENDUIHUAN_MY = APP_URL + "index.php/Relationshop/my/"; 
	
	/**
	 * 精致优惠兑换地址
	 */
	public static final String JIFENDUIHUAN_DUIHUAN = APP_URL + "index.php/Home/Relationshop/receive/"; 
	/**
	 * 生活buner地址 
	 */
	public static final String LIFE_BANNERS = APP_URL + "index.php/Advert/getlist/"; 
	
	  
	/**
	 * 公告地址
	 */
		public static final String GONGGAOLIST = APP_URL + "index.php/Inform/getlist2/" ;
	/**
	 * Detail counterpart of GONGGAOLIST, on the same Inform controller path.
	 */
	public static final String GONGGAOINFO = APP_URL + "index.php/Inform/index/" ; 
	
	
	///////////////新增房源////////////////////
	/**
	 * 新增房源
	 */
	public static final String SEND_HOUSE = APP_URL + "index.php/House/sendhouse" ; 
    /**
     * 修改
     */
	public static final String EDIT_HOUSE = APP_URL + "index.php/House/edithouse" ; 
	/**
	 * 删除房源
	 */
	public static final String DEL_HOUSE = APP_URL + "index.php/House/delhouse" ; 
	/**
	 * Calls House/myhouse2, while MY_HOUSE points to Member/getNewEstateList and MY_SEND_HOUSE to
	 * House/myhouse.
	 */
	public static final String MY_HOUSE2 = APP_URL + "index.php/House/myhouse2" ; 
	/**
	 * Both new-build URLs end in a slash, unlike the House endpoints above them.
	 */
	public static final String NEW_BUILD = APP_URL + "index.php/NewBuild/getList/" ; 
	public static final String NEW_BUILD_KANFANG = APP_URL + "index.php/NewBuild/can/" ; 
	/**
	 * 个人中心的房源
	 */
	public static final String MY_SEND_HOUSE = APP_URL + "index.php/House/myhouse" ; 
	/**
	 * Same URL as MY_SEND_HOUSE; either name reaches House/myhouse.
	 */
	public static final String WODE_FANGYUAN = APP_URL + "index.php/House/myhouse" ; 
	/**
	 * 获取房源详情
	 */
	public static final String HOUSE_DETAIL = APP_URL + "index.php/House/housedetail" ; 
	/**
	 * 获取我已发出的房源信息
	 */
	public static final String MY_HOUSE = APP_URL + "index.php/Member/getNewEstateList/" ;  
	/**
	 * 房源列表
	 */
	public static final String HOUSE_LIST = APP_URL + "index.php/House/houselist" ;  
	/**
	 * 查小区
	 */
	public static final String GETXIAOQU = APP_URL + "index.php/House/getxiaoqu" ;
	
	/**
	 * 水电费
	 */
	 public static final String  GETFEE = APP_URL + "index.php/Alifuwu/getFee"; 
	 
    /** 
     * 支付宝支付
     */
	public static final String  ALIPAY = APP_URL +"alifuwu/Alipay/alipayto.php"; 
	
	
	/**
	 * 业主之家删除接口
	 */
	public static final String YEZHUZHIJIA_DELETE = APP_URL + "index.php/Hd/hddel/" ; 
	/**
	 * 业主之家点赞接口
	 */
	public static final String YEZHUZHIJIA_LIST_ZAN_URL = APP_URL + "index.php/Hd/zan/" ; 
	/**
	 * 业主之家发表评论后进行举报
	 */
	public static final String YEZHUZHIJIA_JUBAO = APP_URL + "index.php/Hd/report/" ; 
	
	/**
	 * 这是业主之家的地址
	 */
	public static final String YEZHUZHIJIA = APP_URL + "index.php/Hd/getHdList/" ; 
	/**
	 * 业主之家的评论列表
	 */
	public static final String YEZHUZHIJIA_COMMENT_LSIT = APP_URL + "index.php/Hd/getHdCmt/" ;
	/**
	 * 业主之家的评论
	 */
	public static final String YEZHUZHIJIA_COMMENT = APP_URL + "index.php/Hd/comment/" ;
	/**
	 * 业主之家的发布
	 */
	public static final String YEZHUFABU = APP_URL + "index.php/Hd/post/" ;
	/**
	 * 业主发帖规则页面
	 */
	public static final String YEZHU_FABU_GUIZE = APP_URL + "Uploads/htm/tiezi.html" ;
	/**
	 * 修改个人头像
	 */
	 public static final String USER_UPDATE_HEAD = APP_URL +"index.php/Member/comfaceupdate";
	 /**
	  * 修改个人昵称
	  */
	 public static final String USER_NICKNAME = APP_URL +"index.php/Member/update2";
	
	/**
	 *获取天气
	 */
	public static final String WEATHER = APP_URL + "index.php/System/weather";
	
	/**
	 *获取用户信息
	 */
	public static final String USER_INFO = APP_URL +"index.php/Member/my/"; 
	/**
	 * Not a URL but a plain key string, unlike the endpoints around it.
	 */
	public static final String ISMENUOPEN = "is_menu_open"; 
	
	/**
	 * Also a plain key string, not built from APP_URL.
	 */
	public static final String CHANGENAME = "change_name"; 

	/**
	 * 首页
	 */
	public static final String SHOUYE = APP_URL + "index.php/System/indexV1/";
	
	/**
	 * 账号管理列表
	 */
	public static final String ZHANGHAOGUANLI = APP_URL + "index.php/Member/getHouseMember/" ;
	/**
	 * 账号管理删除成员
	 */
	public static final String ZHANGHAOGUANLI_FINISH = APP_URL + "index.php/Member/mlogout/" ;
	
	/**
	 * 找茬列表
	 */
	public static final String ZHAOCHA_LIST = APP_URL + "index.php/Suggest/getlist/" ;
	/**
	 * 找茬发布
	 */
	public static final String ZHAOCHA_PUBLISH = APP_URL + "index.php/Suggest/insert/" ;
	/**
	 * 找茬详情（回复列表）
	 */
	public static final String ZHAOCHA_INFO = APP_URL + "index.php/Review/getlist/" ;
	/**
	 * 找茬追问
	 */
	public static final String ZHAOCHA_PUBLISH_RE = APP_URL + "index.php/Review/insert/" ;
	/**
	 * 评论列表
	 */
	public static final String REVIEWLIST = APP_URL + "index.php/Review/getlist/" ;
	/**
	 * 发送评论
	 */
	public static final String SENDREVIEW = APP_URL + "index.php/Review/insert/" ;
	
	/**
	 * 有奖问答
	 */
	public static final String YOUJIANGWENDA = APP_URL + "index.php/Question/index" ;
	/**
	 * 有奖问答提交
	 */
	public static final String YOUJIANGWENDA_PUBLISH = APP_URL + "index.php/Question/submit" ;
	
	/**
	 * 服务调研
	 */
	public static String IS_HAVE_SERVICE_INTG = APP_URL + "index.php/Research/index" ;
	/**
	 * Like IS_HAVE_SERVICE_INTG, this is not final, so it can be reassigned at runtime. It is read
	 * from this class on each use instead of being copied into callers.
	 */
	public static String SERVICE_INTG_ZAN = APP_URL + "index.php/Research/zan" ;
	/**
	 * Shares the Research path with SERVICE_INTG_ZAN and IS_HAVE_SERVICE_INTG and is not final
	 * either.
	 */
	public static String SERVICE_INTG_COMMENT = APP_URL + "index.php/Research/comment" ;

}
