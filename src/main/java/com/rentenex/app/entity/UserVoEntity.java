/*
 * Holds fifteen string values for one user, each with a plain getter and setter. Nothing is
 * computed or validated. A toString prints every field in declaration order. All values, including
 * sex, start as null and stay text, so callers must compare them as strings.
 */
package com.rentenex.app.entity;

public class UserVoEntity {
    /**
     * id and userid are separate fields. Neither setter touches the other, so keeping the two
     * consistent is up to the caller.
     */
    private String id;

    private String userid;

    private String nickname;

    private String balcony;

    private String address;

    private String sex;

    /**
     * s_comface and m_comface keep their underscores in the accessor names, as in getS_comface and
     * setM_comface.
     */
    private String s_comface;

    private String m_comface;

    private String qianming;

    private String hangye;

    private String xingzuo;

    private String jiaxiang;

    private String qinggan;

    private String xingqu;

    private String shuoming;
    
    
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getBalcony() {
		return balcony;
	}


	public void setBalcony(String balcony) {
		this.balcony = balcony;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}


	public String getS_comface() {
		return s_comface;
	}


	public void setS_comface(String s_comface) {
		this.s_comface = s_comface;
	}


	public String getM_comface() {
		return m_comface;
	}


	public void setM_comface(String m_comface) {
		this.m_comface = m_comface;
	}


	public String getQianming() {
		return qianming;
	}


	public void setQianming(String qianming) {
		this.qianming = qianming;
	}


	public String getHangye() {
		return hangye;
	}


	public void setHangye(String hangye) {
		this.hangye = hangye;
	}


	public String getXingzuo() {
		return xingzuo;
	}


	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}


	public String getJiaxiang() {
		return jiaxiang;
	}


	public void setJiaxiang(String jiaxiang) {
		this.jiaxiang = jiaxiang;
	}


	public String getQinggan() {
		return qinggan;
	}


	public void setQinggan(String qinggan) {
		this.qinggan = qinggan;
	}


	public String getXingqu() {
		return xingqu;
	}


	public void setXingqu(String xingqu) {
		this.xingqu = xingqu;
	}


	public String getShuoming() {
		return shuoming;
	}


	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}


	@Override
	public String toString() {
		// Concatenation turns each unset field into the text null, so this never throws on a
		// partly filled object. A new field shows up in the output only if it is added to this
		// expression by hand.
		return "UserVoEntity [id=" + id + ", userid=" + userid + ", nickname="
				+ nickname + ", balcony=" + balcony + ", address=" + address
				+ ", sex=" + sex + ", s_comface=" + s_comface + ", m_comface="
				+ m_comface + ", qianming=" + qianming + ", hangye=" + hangye
				+ ", xingzuo=" + xingzuo + ", jiaxiang=" + jiaxiang
				+ ", qinggan=" + qinggan + ", xingqu=" + xingqu + ", shuoming="
				+ shuoming + "]";
	}
    
    
    
}
